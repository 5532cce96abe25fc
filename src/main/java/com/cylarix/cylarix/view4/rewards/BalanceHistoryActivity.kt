/*
 * Shows the balance history screen from data passed in the launching intent. It reads a balance
 * and a list of BankTransaction items under the companion's keys, hands them to
 * BalanceHistoryScreen, and routes gift-card resend requests to RewardsViewModel.
 */
package com.cylarix.cylarix.view4.rewards

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class BalanceHistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val rewardsViewModel by viewModel<RewardsViewModel>()
            val resendGiftCard: (String) -> Unit = { orderId -> rewardsViewModel.resendGiftCard(orderId) }
            // The screen is drawn only when the transactions extra is present; without it the
            // content stays empty.
            if (intent.hasExtra(EXTRA_BANK_TRANSACTIONS)) {
                val bankBalance = intent.getIntExtra(EXTRA_BANK_BALANCE, 0)
                val bankTransactions =
                    intent.getParcelableArrayListExtra<BankTransaction>(EXTRA_BANK_TRANSACTIONS)
                // A missing list becomes an empty one.
                BalanceHistoryScreen(bankTransactions ?: arrayListOf(),
                    resendGiftCard,
                    bankBalance)
            }
        }
    }

    companion object {
        const val EXTRA_BANK_BALANCE = "EXTRA_BANK_BALANCE"
        const val EXTRA_BANK_TRANSACTIONS = "EXTRA_BANK_TRANSACTIONS"
    }

}
