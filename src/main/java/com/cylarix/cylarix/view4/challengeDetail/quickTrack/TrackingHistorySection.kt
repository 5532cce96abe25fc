/*
 * A tappable row that starts the tracker's entry list screen. It passes the program settings, the
 * tracker stub, the challenge, and the signed-in user and entity as intent extras. It uses
 * startActivity, so nothing comes back from the list screen.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import android.content.Intent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry.TrackerEntryTypeEnum
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewAbstractV4
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewFitnessV4
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewStandardV4
import com.cylarix.cylarix.view4.GenericRowWithChevron
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailActivity
import org.koin.compose.koinInject
import org.parceler.Parcels

/**
 * The "Tracking History" row under a Progress-tab section: opens the tracker's entry list (the
 * fitness list for a fitness tracker), as coach-only or with tracking turned off when the program
 * says so, on entryDate when one is given. Forward composable written by [quick-track] for its
 * sections; [challenge-detail] completes it.
 */
@Composable
fun TrackingHistorySection(
    programStartDate: String,
    isCoachOnly: Boolean,
    isDisableTracking: Boolean,
    trackerStub: TrackerStub,
    isSeedTracker: Boolean,
    programType: V3Program.TypeEnum,
    entryDate: String? = null
) {
    val context = LocalContext.current
    // Read while composing, so the ids sent are those held when the row was last drawn, not when
    // it was tapped.
    val authenticateResult = koinInject<AuthenticateV3Repository>().getAuthenticateResult()
    // On a tap, the program is taken from the hosting activity. Outside ChallengeDetailActivity it
    // is null, and so are the challenge id and program extras.
    GenericRowWithChevron(Icons.Filled.History, stringResource(R.string.quick_track_tracking_history)) {
        // The challenge of the detail showing this row, for the progress update after an entry.
        val program = (context as? ChallengeDetailActivity)?.viewModel?.uiState?.challengeDetail?.program
        // Fitness trackers open the fitness list; every other type opens the standard list.
        val screen = if (trackerStub.type == TrackerEntryTypeEnum.Fitness) {
            TrackerEntryListViewFitnessV4::class.java
        } else {
            TrackerEntryListViewStandardV4::class.java
        }
        val intent = Intent(context, screen)
            .putExtra(TrackerEntryListViewAbstractV4.EXTRA_COACH_ONLY, isCoachOnly)
            .putExtra(TrackerEntryListViewAbstractV4.EXTRA_DISABLE_TRACKING, isDisableTracking)
            .putExtra(TrackerEntryListViewAbstractV4.EXTRA_CHALLENGE_START_DATE, programStartDate)
            .putExtra(TrackerEntryListViewAbstractV4.EXTRA_TRACKER_STUB, Parcels.wrap(trackerStub))
            .putExtra("EXTRA_CHALLENGE_ID", program?.challengeId)
            .putExtra("EXTRA_USER_ID", authenticateResult?.data?.user?.id)
            .putExtra("EXTRA_ENTITY_ID", authenticateResult?.data?.entity?.id)
            .putExtra("EXTRA_PROGRAM", Parcels.wrap(program))
        // The date extra is left out entirely when entryDate is null.
        entryDate?.let { intent.putExtra("EntryDate", it) }
        // Each tap starts a new screen, and no result is expected.
        context.startActivity(intent)
    }
}
