/*
 * Loads, once in init and on the IO scope, the reward system's currency name and then the
 * program's detail. It publishes both together in data on the UI scope, so the Compose sheet
 * recomposes when data changes. Until then data holds its empty default.
 */
package com.cylarix.cylarix.view4.challengeDescription

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

/** What the challenge description sheet shows: the program's detail (null while loading) and the reward currency. */
data class ChallengeDescriptionData(
    val challengeDetailResponse: V3DetailResponse? = null,
    val currencyName: String = ""
)

/**
 * Loads the detail of one program (programId of ownerId) for the challenge description sheet, and
 * the name of the company's reward currency.
 */
class ChallengeDescriptionViewModel(
    application: Application,
    private val programId: String,
    private val ownerId: String,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val rewardSystemRepository: RewardSystemRepository,
    val appDataRepository: AppDataRepository
) : BaseViewModel(application) {

    val data: MutableState<ChallengeDescriptionData> = mutableStateOf(ChallengeDescriptionData())

    init {
        ioScope.launch {
            try {
                // A missing reward system or currency name leaves the name blank rather than
                // failing the load.
                val currencyName = rewardSystemRepository.getRewardSystem()?.currencyName ?: ""
                // Fetched after the currency name. If either step throws, data keeps its default
                // with no detail, so the sheet stays in its loading state.
                val detail = cylaRixServiceKotlin.getChallengeDetail(programId, ownerId)
                // Compose state is written from the UI scope, not from the IO thread.
                uiScope.launch { data.value = ChallengeDescriptionData(detail, currencyName) }
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                Timber.d("Error loading the challenge description: ${e.message}")
            }
        }
    }
}
