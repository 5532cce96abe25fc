/*
 * Owns the tab's state as one immutable UIState that is replaced whole. Loading starts in init and
 * runs again through clearData. The two requests run in parallel on the IO scope, and the combined
 * result is published on the UI scope. loadJob tracks the whole round, so a refresh cannot overlap
 * a load in flight.
 */
package com.cylarix.cylarix.view4.rewards

import android.app.Application
import android.widget.Toast

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.ixreria.cylarix.R
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The Rewards/Summary tab: the user's reward system (points, levels, currency, mall) and balance
 * history, loaded when made and again after clearData.
 */
class RewardsViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val rewardSystemRepository: RewardSystemRepository
) : BaseViewModel(application) {

    /**
     * The defaults describe the loading state, so UIState() both starts the screen and resets it
     * in clearData.
     */
    data class UIState(
        val loading: Boolean = true,
        val rewardSystem: RewardSystem2? = null,
        val transactions: ArrayList<BankTransaction> = arrayListOf(),
        val loadFailed: Boolean = false
    )

    var uiState by mutableStateOf(UIState())
        private set

    private var loadJob: Job? = null

    init {
        loadData()
    }

    /** Drops what is shown and loads again (the tab calls it when RewardsRefreshHelper asks); no-op while loading. */
    fun clearData() {
        // A refresh asked for during a load is dropped, not queued.
        if (loadJob?.isActive == true) return
        uiState = UIState()
        loadData()
    }

    private fun loadData() {
        loadJob = ioScope.launch {
            try {
                // Both requests start before either is awaited, so the wait lasts as long as the
                // slower request, not the two added together.
                val rewardSystem = async { rewardSystemRepository.getRewardSystemFromApi() }
                val transactions = async { cylaRixServiceKotlin.getRewardTransactions().data }
                val state = UIState(false, rewardSystem.await(), transactions.await())
                // join keeps loadJob active until the new state is set, so clearData cannot slip
                // in between the fetch and the update.
                uiScope.launch {
                    uiState = state
                    RewardsRefreshHelper.rewardsPageRefreshed()
                }.join()
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                Timber.d("Error getting rewards: " + e.localizedMessage)
                // A failure leaves rewardSystem null and transactions empty, and the screen shows
                // its general error line.
                uiScope.launch { uiState = UIState(loading = false, loadFailed = true) }.join()
            }
        }
    }

    /** Sends an ordered gift card to the user again; a toast says whether it went. */
    fun resendGiftCard(orderId: String) {
        ioScope.launch {
            // The try expression yields a string resource id: the success text, or general_error
            // when the call throws.
            val message = try {
                cylaRixServiceKotlin.resendGiftCard(orderId)
                R.string.balance_history_gift_card_resent
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                R.string.general_error
            }
            // A Toast must be shown from the main thread, hence the hop to uiScope; it uses the
            // application context.
            uiScope.launch { Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show() }
        }
    }
}
