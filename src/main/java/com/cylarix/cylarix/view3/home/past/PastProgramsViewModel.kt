/*
 * Fetches the plan year and reward system for the past-programs screen and publishes them as
 * LiveData for the activity to observe. refreshData starts _refreshData on ioScope, which calls
 * the two repositories one after the other. When both results are non-null, it posts a
 * HomeChallengeData to homeData. Whether the fetch succeeds, returns null or throws, it then sets
 * both hide signals to dismiss the spinner and loading indicator.
 */
package com.cylarix.cylarix.view3.home.past

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import com.cylarix.cylarix.view3.home.SelectedPlanYear
import kotlinx.coroutines.launch
import timber.log.Timber

class PastProgramsViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val rewardSystemRepository: RewardSystemRepository,
    private val programsRepository: ProgramsRepository
) : BaseViewModel(application) {

    var selectedPlanYear: SelectedPlanYear = SelectedPlanYear.Present

    var homeData = MutableLiveData<HomeChallengeData>()


    /**
     * Launches the data fetch on the IO scope
     */
    fun refreshData() {
        ioScope.launch {
            _refreshData()
        }
    }

    /**
     * Fetches the plan year and reward system and publishes the home data
     */
    suspend fun _refreshData() {
        try {
            // Get the current plan years and rewards system
            val stubPlanYear = programsRepository.getStubPlanYearFromApi()
            val rewardSystem = rewardSystemRepository.getRewardSystemFromApi()
            // If either fetch returns null, homeData is left untouched, so the screen keeps its
            // previous data and only the spinner and indicator are hidden.
            if (null == stubPlanYear || null == rewardSystem) {
                uiScope.launch {
                    _handleHideRefreshSpinner.value = true
                    _handleHideLoadingIndicator.value = true
                }
            } else {
                uiScope.launch {
                    homeData.value = HomeChallengeData(stubPlanYear, rewardSystem)
                }

                // Hide the refresh spinner and loading indicator
                uiScope.launch {
                    _handleHideRefreshSpinner.value = true
                    _handleHideLoadingIndicator.value = true
                }
            }
        } catch (exception: Exception) {
            // Any exception from either repository call lands here, and the hide signals are still
            // sent so the loading UI is released.
            ViewModelErrorHelper.handleError(exception)
            Timber.d("Error: ${exception.localizedMessage}")
            uiScope.launch {
                _handleHideRefreshSpinner.value = true
                _handleHideLoadingIndicator.value = true
            }
        }
    }

    var errorMessage: MutableLiveData<String> = MutableLiveData()
    private val _handleInvalidEntity = MutableLiveData<Boolean>()
    val handleInvalidEntity: LiveData<Boolean>
        get() = _handleInvalidEntity
    /**
     * Setting true again still notifies observers even when the value is unchanged, which lets
     * these act as repeatable hide signals.
     */
    private val _handleHideRefreshSpinner = MutableLiveData<Boolean>()
    val handleHideRefreshSpinner: LiveData<Boolean>
        get() = _handleHideRefreshSpinner
    private val _handleHideLoadingIndicator = MutableLiveData<Boolean>()
    val handleHideLoadingIndicator: LiveData<Boolean>
        get() = _handleHideLoadingIndicator

}
