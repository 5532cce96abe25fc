/*
 * Lays out the balance history as a single lazy list whose rows follow the given transactions in
 * their given order; nothing is sorted or filtered here. The resend action only passes the order
 * id upward and leaves the network call to the caller. displayDate is shared with the Rewards
 * tab's summary list.
 */
package com.cylarix.cylarix.view4.rewards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.util.DateFormat
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonTextStyles

import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The balance history: the header, the available balance, then each transaction (points earned
 * or spent); an ordered gift card can be sent again (resendGiftCard with its order id).
 */
@Composable
fun BalanceHistoryScreen(transactions: ArrayList<BankTransaction>, resendGiftCard: (String) -> Unit, balance: Int) {
    // The formatter uses the device locale's grouping, so 12345 shows as 12,345 in an English
    // locale.
    val numbers = NumberFormat.getIntegerInstance()
    LazyColumn(modifier = Modifier.fillMaxSize().background(Color.White)) {
        item(content = `ComposableSingletons$RewardsScreenKt`.`lambda-1`)
        item {
            Text(stringResource(R.string.balance_history_balance, numbers.format(balance)), style = CommonTextStyles.large,
                modifier = Modifier.padding(horizontal = 20.dp))
        }
        // The empty message sits below the balance, which is shown even when there are no
        // transactions.
        if (transactions.isEmpty()) {
            item {
                Text(stringResource(R.string.balance_history_empty), style = CommonTextStyles.medium, modifier = Modifier.padding(20.dp))
            }
        }
        items(transactions) { transaction ->
            Column(modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(transaction.description ?: "", style = CommonTextStyles.medium)
                        Text(displayDate(transaction.transactionDate), style = CommonTextStyles.small.copy(color = CommonColors.secondaryGray))
                    }
                    // Positive amounts get an explicit plus, negative amounts keep the formatter's
                    // minus and turn red, and zero shows as a bare 0 in the normal text color. For
                    // example, 150 gives +150 and -75 gives -75.
                    Text((if (transaction.amount > 0) "+" else "") + numbers.format(transaction.amount),
                        style = CommonTextStyles.large.copy(color = if (transaction.amount < 0) CommonColors.cancelRed else CommonColors.textColor))
                }
                val orderId = transaction.orderId
                // orderId is copied into a local val, so after the null check the click lambda can
                // use it as a non-null String.
                if (transaction.isGiftCard && orderId != null) {
                    TextButton(onClick = { resendGiftCard(orderId) }) {
                        Text(stringResource(R.string.balance_history_resend), color = CommonColors.primaryBlue)
                    }
                }
                Divider(color = CommonColors.tertiaryGray, modifier = Modifier.padding(top = 12.dp))
            }
        }
    }
}

/** A server date (yyyy-MM-dd) as the app shows dates; as given when it does not parse. */
internal fun displayDate(date: String): String = try {
    // LocalDate.parse expects ISO yyyy-MM-dd; anything else throws, and the catch returns the text
    // unchanged.
    LocalDate.parse(date).format(DateTimeFormatter.ofPattern(DateFormat.StandardDisplay.formatString))
} catch (e: Exception) {
    date
}
