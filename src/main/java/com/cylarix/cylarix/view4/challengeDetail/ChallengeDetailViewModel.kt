package com.cylarix.cylarix.view4.challengeDetail

import android.app.Application
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.view3.tracking.QuickTrackViewModel

/**
 * The challenge detail's view model. Forward class written by [quick-track]: only the tracking
 * that the Progress tab's helpers (TrackerHelperFactory) call, which it shares with the
 * quick-track sheets; [challenge-detail] completes it (program, tabs, joining, teams...).
 */
class ChallengeDetailViewModel(
    application: Application,
    cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    authenticateV3Repository: AuthenticateV3Repository
) : QuickTrackViewModel(application, cylaRixServiceKotlin, authenticateV3Repository) {

    /** Reloads the tracker on screen with its entries. */
    fun refreshTrackers() {
        tracker.value?.let { getTracker(it.data.trackerId) }
    }
}
