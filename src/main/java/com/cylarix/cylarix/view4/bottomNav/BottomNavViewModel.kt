/*
 * Loads the bottom navigation state in the background when the model is created, exposes it as
 * Compose state, and resolves a tracker's type for a program and broadcasts it over EventBus. The
 * initial load reads the authenticate result, reward system and profile image URL, builds a
 * BottomNavUIState, then hands only the assignment to uiScope.
 */
package com.cylarix.cylarix.view4.bottomNav

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.RewardSystemType
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class BottomNavViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository,
    private val rewardSystemRepository: RewardSystemRepository
) :BaseViewModel(application){

    // View
    var uiState: BottomNavUIState by mutableStateOf(BottomNavUIState())

    init {
        // Starts loading as soon as the model is constructed; callers can call getInitialState
        // again to reload.
        getInitialState()
    }

    // region GET INITIAL STATE
    fun getInitialState(
    ) {
        ioScope.launch {
            _getInitialState()
        }
    }

    private suspend fun _getInitialState(){
        try {
            // Runs before any fetch, so it is reached even when a later step returns early or
            // throws.
            BottomNavRefreshHelper.bottomNavRefreshed()
            val authenticateResult = authenticateV3Repository.getAuthenticateResult()
            val rewardSystem = rewardSystemRepository.getRewardSystem()
            val profileURI = cylaRixServiceKotlin.getProfileImageUrl()

            // Either missing leaves uiState untouched (the defaults on first load); a null profile
            // URI alone is allowed and passes through.
            if (authenticateResult == null || rewardSystem == null){
                Timber.d("Something was null")
                return
            }

            // A reward system whose type is None yields hasRewards false; any other type turns
            // rewards on.
            val hasRewards = rewardSystem.typeEnum != RewardSystemType.None
            val user = authenticateResult.data.user
            // The !! throws when the user, its details or the flag is null; the catch below logs
            // it and uiState keeps its old value.
            val showUniversity = user?.userDetails?.isShowUniversity!!

            val uiState = BottomNavUIState(
                showUniversity = showUniversity,
                hasRewards = hasRewards,
                profilePicURI = profileURI
            )

            // The state object is built on the IO coroutine, and only the write to the
            // Compose-observed property is launched on uiScope.
            uiScope.launch {
                this@BottomNavViewModel.uiState = uiState
            }
        } catch (e: Exception) {
            // Errors go to the shared handler and are logged, never rethrown to the launching
            // scope.
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error in BottomNav ViewModel: ${e.message}")
        }
    }

    // endregion GET INITIAL STATE

    // region GET TRACKING TYPE
    fun getTrackingChallengeType(
        trackerID: String,
        program: StubProgram
    ){
        ioScope.launch {
            _getTrackingChallengeType(trackerID, program)
        }

    }

    suspend fun _getTrackingChallengeType(trackerID: String, program: StubProgram){
        try {
            // Without an authenticate result the call returns quietly: nothing is posted and no
            // error is handled.
            val authenticateResult = authenticateV3Repository.getAuthenticateResult() ?: return
            val tracker = getTrackerDefinition(authenticateResult, cylaRixServiceKotlin, trackerID)
            // Posted from the IO coroutine; which thread receives it depends on the subscriber's
            // EventBus thread mode.
            EventBus.getDefault().post(BottomNavActivity.TrackingChallengeData(tracker.data.trackerType, program))
        }catch (e: Exception){
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error: ${e.localizedMessage}")
        }
    }
    // endregion GET TRACKING TYPE
}
