/*
 * Looks up a tracker's definition on a background coroutine and posts its type, with the program,
 * as BottomNavActivity.TrackingChallengeData on the default EventBus. BottomNavActivity, while
 * registered, turns that event into a quick-track sheet or the program's detail.
 */
package com.cylarix.cylarix.view4.bookmarks

import android.app.Application
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Forward class for the bookmarks list (no screen of it is in the project yet): the tracker-type
 * lookup that ActivitiesClickHelper's bookmark routing calls for a Tracking program, posting the
 * type as the bottom navigation's lookup does.
 */
class BookmarksViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository
) : BaseViewModel(application) {

    fun getTrackingChallengeType(trackerID: String, program: StubProgram) {
        ioScope.launch {
            try {
                // Without an authentication result the lookup stops quietly: no event is posted
                // and no error is reported.
                val authenticateResult = authenticateV3Repository.getAuthenticateResult() ?: return@launch
                val tracker = getTrackerDefinition(authenticateResult, cylaRixServiceKotlin, trackerID)
                EventBus.getDefault().post(BottomNavActivity.TrackingChallengeData(tracker.data.trackerType, program))
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                Timber.d("Error: ${e.localizedMessage}")
            }
        }
    }
}
