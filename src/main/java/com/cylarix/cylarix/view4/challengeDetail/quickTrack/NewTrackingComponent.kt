/*
 * Builds the quick-tracking area of a challenge detail screen. NewTrackingComponent chooses
 * between a tracker section, when a helper is supplied, and a self-report Submit button for
 * self-report challenges. NewTrackingSection then picks a stub for the tracker and branches on the
 * tracker's type, drawing a type-specific section only when the helper's runtime class matches
 * that type. Yes/no and count sections get a copy of the entry list, while the fitness section
 * gets the live SnapshotStateList along with extra program and device context.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.CountTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.FitnessTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.QuickTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.YesNoTrackerHelper
import com.cylarix.cylarix.view4.selfReport.SelfReportDataModel

/**
 * A non-null helper takes precedence over the self-report branch. If there is no helper and the
 * program is not a self-report challenge, nothing is drawn. In the helper branch, the program's
 * startDate is force-unwrapped, so a null start date throws here.
 */
@Composable
fun NewTrackingComponent(
    v3Program: V3Program,
    tracker: Tracker?,
    helper: QuickTrackerHelper?,
    hasEnded: Boolean,
    showGracePeriodMessage: Boolean,
    showSelfReportModal: () -> Unit,
    trackerEntries: SnapshotStateList<GetTrackerEntriesResponseData>,
    trackerStubs: ArrayList<TrackerStub>,
    distanceTypeString: String,
    isDeviceConnected: Boolean,
    isProgressTabFullyLoaded: Boolean,
    model: SelfReportDataModel?
) {
    when {
        helper != null -> {
            NewTrackingSection(
                v3Program.startDate!!,
                tracker,
                helper,
                v3Program.isCoachOnly(),
                v3Program.isDeviceOnly(),
                v3Program.isDisableTracking(),
                trackerEntries,
                v3Program.trackerIds,
                v3Program.challengeId,
                v3Program.programSubType,
                trackerStubs,
                distanceTypeString,
                isDeviceConnected,
                v3Program.typeEnum,
                isProgressTabFullyLoaded
            )
        }
        v3Program.typeEnum == V3Program.TypeEnum.Challenge_SelfReport -> {
            // A null model counts as zero accepted submissions. For example, with 2 accepted, 1
            // pending and 3 required, 3 < 3 fails and no button appears. With 1 accepted, 1
            // pending and 3 required, the button shows if the challenge has not ended or the
            // grace-period message is shown.
            val acceptedPlusPendingCount: Int =
                (model?.details?.acceptedSubmissionCount ?: 0) + v3Program.selfReportStats.pending
            // Submit is offered while more submissions are needed and the challenge is open or in its grace period
            if (acceptedPlusPendingCount < v3Program.selfReportStats.required &&
                (!hasEnded || showGracePeriodMessage)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    WideBrandingColorButton(
                        text = stringResource(id = R.string.general_submit),
                        true
                    ) {
                        // The analytics event is recorded before the modal callback runs, so it
                        // fires on every tap.
                        PendoHelper.trackEvent(PendoEvent.Submit_Button_SelfReportChallenge)
                        showSelfReportModal()
                    }
                }
            }
        }
    }
}

/**
 * Unpacks program flags into plain parameters so each type-specific section gets only what it
 * needs. A null tracker returns before anything is drawn.
 */
@Composable
fun NewTrackingSection(
    programStartDate: String,
    tracker: Tracker?,
    quickTrackHelper: QuickTrackerHelper,
    isCoachOnly: Boolean,
    isDeviceOnly: Boolean,
    isDisableTracking: Boolean,
    trackerEntries: SnapshotStateList<GetTrackerEntriesResponseData>,
    trackerIds: ArrayList<String>,
    challengeId: String,
    programSubType: String,
    trackerStubs: ArrayList<TrackerStub>,
    distanceTypeString: String,
    isDeviceConnected: Boolean,
    programTypeEnum: V3Program.TypeEnum,
    isProgressTabFullyLoaded: Boolean
) {
    if (tracker == null) return
    // The first stub whose trackerId matches is used, so duplicates after it are ignored. If none
    // matches, a stub is built from the tracker's own id, name, type and icon, with an empty
    // string for the last field.
    val trackerStub = trackerStubs.firstOrNull { it.trackerId == tracker.data.trackerId } ?:
        TrackerStub(tracker.data.trackerId, tracker.data.trackerName, tracker.data.trackerType, tracker.data.trackerIcon, "")
    // If the tracker type and the helper's class disagree, for example a Count tracker with a
    // YesNoTrackerHelper, the matching branch draws nothing and shows no message.
    when (tracker.data.type) {
        TrackerEntry.TrackerEntryTypeEnum.YesNo -> {
            if (quickTrackHelper is YesNoTrackerHelper) {
                // ArrayList(trackerEntries) hands this section a snapshot of the entries taken
                // during this composition. Later changes to the state list reach it only through
                // recomposition.
                NewYesNoTrackingSection(
                    programStartDate,
                    tracker,
                    quickTrackHelper,
                    isCoachOnly,
                    isDisableTracking,
                    trackerStub,
                    quickTrackHelper.refreshData,
                    ArrayList(trackerEntries),
                    programTypeEnum,
                    isProgressTabFullyLoaded
                )
            }
        }
        TrackerEntry.TrackerEntryTypeEnum.Count -> {
            if (quickTrackHelper is CountTrackerHelper) {
                NewCountTrackingSection(
                    programStartDate,
                    tracker,
                    quickTrackHelper,
                    isCoachOnly,
                    isDisableTracking,
                    trackerStub,
                    quickTrackHelper.refreshData,
                    ArrayList(trackerEntries),
                    programTypeEnum,
                    isProgressTabFullyLoaded
                )
            }
        }
        TrackerEntry.TrackerEntryTypeEnum.Fitness -> {
            if (quickTrackHelper is FitnessTrackerHelper) {
                // Unlike the other two sections, this one gets the live entry list and the full
                // stub list, plus the device-only flag, tracker ids, challenge id, sub-type,
                // distance type and connection status.
                FitnessTrackingSection(
                    programStartDate,
                    tracker,
                    quickTrackHelper,
                    isCoachOnly,
                    isDeviceOnly,
                    isDisableTracking,
                    trackerStub,
                    quickTrackHelper.refreshData,
                    trackerIds,
                    challengeId,
                    programSubType,
                    trackerEntries,
                    trackerStubs,
                    distanceTypeString,
                    isDeviceConnected,
                    programTypeEnum,
                    isProgressTabFullyLoaded
                )
            }
        }
        else -> {
            // Any type other than YesNo, Count or Fitness shows this plain diagnostic text with
            // the enum's name instead of a tracking control.
            Text("No handling for tracker type ${tracker.data.type.name}")
        }
    }
}
