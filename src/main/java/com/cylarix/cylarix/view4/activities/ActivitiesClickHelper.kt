/*
 * Routes a tap on a program entry to one of three screens: a description bottom sheet for an
 * individual challenge that has not been started, a quick-track bottom sheet chosen by the
 * program's sub type, or the program detail activity. The file has two parallel pairs of
 * functions. Each click handler logs the tap, applies the same gating rules and then calls its
 * matching modal opener or opens the detail screen. The bottom-navigation pair passes a
 * BottomNavViewModel, sends Pendo events for some sheet types and works with it; the bookmarks
 * pair passes a BookmarksViewModel and sends no Pendo events. Every path that opens the detail
 * screen first sets QuickTrackCongratulationsHelper.lastQTChallenge to null.
 */
package com.cylarix.cylarix.view4.activities

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.ProgramDateStatusEnum
import com.cylarix.cylarix.network2.ProgramSubTypeEnum
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view3.tracking.AlternativeChallengeBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.BaseQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.CountQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.FitnessQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.MeasurementQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.MultiFitnessQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.WeightQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.YesNoQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view4.bookmarks.BookmarksViewModel
import com.cylarix.cylarix.view4.bottomNav.BottomNavViewModel
import com.cylarix.cylarix.view4.challengeDescription.ChallengeDescriptionBottomSheetDialog
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper

import java.time.LocalDateTime

import timber.log.Timber

/**
 * Handles a tap from the bottom-navigation side and leads to the description sheet, the
 * quick-track opener or the detail screen, in that order of precedence.
 */
fun activitiesClickHandler(
    program: StubProgram,
    appDataRepository: AppDataRepository,
    context: Context,
    supportFragmentManager: FragmentManager,
    viewModel: BottomNavViewModel
) {

    // Records the program name with an empty detail string; the bookmarks handler logs the
    // identical message text, so the log does not show which caller handled the tap.
    LoggingHelper.addEvent(
        Event(
            LoggingEventType.Info,
            LocalDateTime.now(),
            "activitiesClickHandler: ${program.name}", ""
        )
    )

    // The description sheet opens only when all of these hold: the program is not a group,
    // peer-to-peer or event; it has not ended; progressPercent is at most 0; and no get-started
    // flag is stored for this id. For example, an individual challenge at 0 percent with no flag
    // gets the sheet, while the same challenge at 0.1 percent goes to the else branch.
    if (!program.isGroup && !program.isPeer2Peer && !program.isEvent
        && !program.challengeHasEnded()
        && program.progressPercent <= 0F
        && !appDataRepository.getChallengeGetStartedFlag(program.id)
    ) {

        // The style and program are set inside apply, before show attaches the sheet to the
        // fragment manager under its tag.
        ChallengeDescriptionBottomSheetDialog().apply {
            setStyle(0, R.style.CylaRixBottomSheetDialog)
            setProgram(program)
        }.show(supportFragmentManager, "ChallengeDescriptionBottomSheetDialog")

    } else {
        // The quick-track route needs a program that can be tracked here. It must not be
        // device-only, web-only, coach-only or peer-to-peer, must not be an unjoined group, and
        // must already have started. An AlternativeChallenge skips every one of those checks; the
        // opener then sends one that has not started yet to the detail screen.
        if ((!program.isDeviceOnly
                    && !program.isWebOnly
                    && !program.isCoachOnly
                    && !program.isPeer2Peer
                    && !program.hasNotJoinedGroup()
                    && program.programDateStatus != ProgramDateStatusEnum.PriorToStart
                    )
            || program.programSubType == ProgramSubTypeEnum.AlternativeChallenge
        ) {
            openQuickTrackChallengeModal(
                program,
                appDataRepository,
                context,
                supportFragmentManager,
                viewModel
            )
        } else {
            QuickTrackCongratulationsHelper.lastQTChallenge = null
            ProgramDetailActivity.openChallengeDetail(
                program,
                context,
                null,
                false,
                null,
                null
            )
        }
    }


}

/**
 * Builds and shows a quick-track bottom sheet for the program's sub type, with the program and
 * sometimes a saved tracker id as its arguments. Any exception in this body is caught and logged,
 * and no sheet is shown.
 */
fun openQuickTrackChallengeModal(
    program: StubProgram,
    appDataRepository: AppDataRepository,
    context: Context,
    supportFragmentManager: FragmentManager,
    viewModel: BottomNavViewModel
) {
    try {

        // Tracking and every other sub type not in this list skip the sheet and fall through to
        // the branches below.
        var QTChallengeType = listOf(
            ProgramSubTypeEnum.YesNo,
            ProgramSubTypeEnum.Count,
            ProgramSubTypeEnum.Measurement,
            ProgramSubTypeEnum.Weight,
            ProgramSubTypeEnum.Fitness,
            ProgramSubTypeEnum.AlternativeChallenge
        ).contains(program.programSubType)

        if (QTChallengeType) {

            var quickTrackBottomSheetDialog: BaseQuickTrackBottomSheetDialog? = null

            var trackerId: String? = null

            // Pendo events are sent for YesNo, Count, Weight and Fitness only; Measurement and
            // AlternativeChallenge open their sheets without one.
            when (program.programSubType) {
                ProgramSubTypeEnum.YesNo -> {
                    PendoHelper.trackEvent(PendoEvent.YesNo_Quick_Track_Modal)
                    quickTrackBottomSheetDialog = YesNoQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Count -> {
                    PendoHelper.trackEvent(PendoEvent.Count_Quick_Track_Modal)
                    quickTrackBottomSheetDialog = CountQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Measurement -> {
                    quickTrackBottomSheetDialog = MeasurementQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Weight -> {
                    PendoHelper.trackEvent(PendoEvent.Weight_Quick_Track_Modal)
                    quickTrackBottomSheetDialog = WeightQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Fitness -> {
                    PendoHelper.trackEvent(PendoEvent.Fitness_Quick_Track_Modal)
                    // A trackerIds list of exactly one entry gets the single-tracker sheet; any
                    // other size, including 0 or 3, gets the multi-tracker sheet. A null list
                    // throws here, and the catch block logs it.
                    if (program.trackerIds!!.size == 1) {
                        quickTrackBottomSheetDialog = FitnessQuickTrackBottomSheetDialog()
                    } else {  // Multiple trackers
                        // The stored last tracker id for this program is looked up so the multi
                        // sheet can receive it; when it is null, no extra argument is added below.
                        trackerId = appDataRepository.getLastTrackerId(program.id)
                        quickTrackBottomSheetDialog = MultiFitnessQuickTrackBottomSheetDialog()
                    }
                }
                ProgramSubTypeEnum.AlternativeChallenge -> {
                    // An alternative challenge that has not started opens the detail screen, and
                    // return skips building the bundle and showing a sheet.
                    if (program.programDateStatus == ProgramDateStatusEnum.PriorToStart) {
                        QuickTrackCongratulationsHelper.lastQTChallenge = null
                        ProgramDetailActivity.openChallengeDetail(
                            program,
                            context,
                            null,
                            false,
                            null,
                            null
                        )
                        return
                    } else {
                        quickTrackBottomSheetDialog = AlternativeChallengeBottomSheetDialog()
                    }
                }
                else -> {}
            }

            // Covers the when's empty else branch, where no sheet was created.
            if (quickTrackBottomSheetDialog == null)
                return

            val bundle = Bundle()

            // The program goes into the arguments bundle as a Parcelable, and setArguments is
            // called before show.
            bundle.putParcelable(BaseQuickTrackBottomSheetDialog.EXTRA_PROGRAM_STUB, program)

            // The saved tracker id is added only for the multi-fitness sheet and only when a last
            // tracker id was found.
            if (trackerId != null && quickTrackBottomSheetDialog is MultiFitnessQuickTrackBottomSheetDialog)
                bundle.putString(
                    BaseQuickTrackBottomSheetDialog.EXTRA_SAVED_MULT_FITNESS_TRACKER_ID,
                    trackerId
                )

            quickTrackBottomSheetDialog.setArguments(bundle)

            // Every sheet type shares the tag "ModalBottomSheet".
            quickTrackBottomSheetDialog.show(
                supportFragmentManager,
                "ModalBottomSheet"
            )

        } else if (program.programSubType == ProgramSubTypeEnum.Tracking) {
            // A Tracking program with no tracker ids does nothing. With several, only the first is
            // passed to the view model; for example, ["a", "b"] sends "a".
            val trackingType = !program.trackerIds.isNullOrEmpty()
            if (trackingType) {
                val trackerId = program.trackerIds!![0]
                viewModel.getTrackingChallengeType(trackerId, program)
            }
        } else {
            // Sub types outside the quick-track list and Tracking open the detail screen.
            QuickTrackCongratulationsHelper.lastQTChallenge = null
            ProgramDetailActivity.openChallengeDetail(program, context, null, false, null, null)
        }
    } catch (e: Exception) {
        Timber.d("Ex: ${e.message}")
        LoggingHelper.addEvent(
            Event(
                LoggingEventType.Error,
                LocalDateTime.now(),
                "openQuickTrackChallengeModal.Error: ${program.name}", e.message
            )
        )
    }
}

/**
 * Applies the same gating as activitiesClickHandler but forwards to the bookmarks opener with a
 * BookmarksViewModel. Changes to either gate should be made in both places to keep the two entry
 * points behaving alike.
 */
fun activitiesClickHandlerForBookmarks(
    program: StubProgram,
    appDataRepository: AppDataRepository,
    context: Context,
    supportFragmentManager: FragmentManager,
    viewModel: BookmarksViewModel
) {

    LoggingHelper.addEvent(
        Event(
            LoggingEventType.Info,
            LocalDateTime.now(),
            "activitiesClickHandler: ${program.name}", ""
        )
    )

    // Same description-sheet conditions as the bottom-navigation handler: not group, peer-to-peer
    // or event, not ended, no progress, and no get-started flag.
    if (!program.isGroup && !program.isPeer2Peer && !program.isEvent
        && !program.challengeHasEnded()
        && program.progressPercent <= 0F
        && !appDataRepository.getChallengeGetStartedFlag(program.id)
    ) {

        ChallengeDescriptionBottomSheetDialog().apply {
            setStyle(0, R.style.CylaRixBottomSheetDialog)
            setProgram(program)
        }.show(supportFragmentManager, "ChallengeDescriptionBottomSheetDialog")

    } else {
        // Same quick-track eligibility test, with the AlternativeChallenge bypass, as the
        // bottom-navigation handler.
        if ((!program.isDeviceOnly
                    && !program.isWebOnly
                    && !program.isCoachOnly
                    && !program.isPeer2Peer
                    && !program.hasNotJoinedGroup()
                    && program.programDateStatus != ProgramDateStatusEnum.PriorToStart
                    )
            || program.programSubType == ProgramSubTypeEnum.AlternativeChallenge
        ) {
            openQuickTrackChallengeModalForBookmarks(
                program,
                appDataRepository,
                context,
                supportFragmentManager,
                viewModel
            )
        } else {
            QuickTrackCongratulationsHelper.lastQTChallenge = null
            ProgramDetailActivity.openChallengeDetail(
                program,
                context,
                null,
                false,
                null,
                null
            )
        }
    }


}

/**
 * Matches openQuickTrackChallengeModal step for step, except that no Pendo events are sent and a
 * Tracking program's first tracker id goes to the BookmarksViewModel.
 */
fun openQuickTrackChallengeModalForBookmarks(
    program: StubProgram,
    appDataRepository: AppDataRepository,
    context: Context,
    supportFragmentManager: FragmentManager,
    viewModel: BookmarksViewModel
) {
    try {

        var QTChallengeType = listOf(
            ProgramSubTypeEnum.YesNo,
            ProgramSubTypeEnum.Count,
            ProgramSubTypeEnum.Measurement,
            ProgramSubTypeEnum.Weight,
            ProgramSubTypeEnum.Fitness,
            ProgramSubTypeEnum.AlternativeChallenge
        ).contains(program.programSubType)

        if (QTChallengeType) {

            var quickTrackBottomSheetDialog: BaseQuickTrackBottomSheetDialog? = null

            var trackerId: String? = null

            when (program.programSubType) {
                ProgramSubTypeEnum.YesNo -> {
                    quickTrackBottomSheetDialog = YesNoQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Count -> {
                    quickTrackBottomSheetDialog = CountQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Measurement -> {
                    quickTrackBottomSheetDialog = MeasurementQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Weight -> {
                    quickTrackBottomSheetDialog = WeightQuickTrackBottomSheetDialog()
                }
                ProgramSubTypeEnum.Fitness -> {
                    // Exactly one tracker id gives the single-tracker sheet; any other count gives
                    // the multi sheet. A null list throws and is logged by the catch below.
                    if (program.trackerIds!!.size == 1) {
                        quickTrackBottomSheetDialog = FitnessQuickTrackBottomSheetDialog()
                    } else {  // Multiple trackers
                        trackerId = appDataRepository.getLastTrackerId(program.id)
                        quickTrackBottomSheetDialog = MultiFitnessQuickTrackBottomSheetDialog()
                    }
                }
                ProgramSubTypeEnum.AlternativeChallenge -> {
                    // A not-yet-started alternative challenge opens the detail screen and returns
                    // before any sheet is built.
                    if (program.programDateStatus == ProgramDateStatusEnum.PriorToStart) {
                        QuickTrackCongratulationsHelper.lastQTChallenge = null
                        ProgramDetailActivity.openChallengeDetail(
                            program,
                            context,
                            null,
                            false,
                            null,
                            null
                        )
                        return
                    } else {
                        quickTrackBottomSheetDialog = AlternativeChallengeBottomSheetDialog()
                    }
                }
                else -> {}
            }

            if (quickTrackBottomSheetDialog == null)
                return

            val bundle = Bundle()

            bundle.putParcelable(BaseQuickTrackBottomSheetDialog.EXTRA_PROGRAM_STUB, program)

            // The saved tracker id is passed only to the multi-fitness sheet and only when one is
            // stored.
            if (trackerId != null && quickTrackBottomSheetDialog is MultiFitnessQuickTrackBottomSheetDialog)
                bundle.putString(
                    BaseQuickTrackBottomSheetDialog.EXTRA_SAVED_MULT_FITNESS_TRACKER_ID,
                    trackerId
                )

            quickTrackBottomSheetDialog.setArguments(bundle)

            quickTrackBottomSheetDialog.show(
                supportFragmentManager,
                "ModalBottomSheet"
            )

        } else if (program.programSubType == ProgramSubTypeEnum.Tracking) {
            // A Tracking program with no tracker ids does nothing; otherwise only the first id is
            // handed to the bookmarks view model.
            val trackingType = !program.trackerIds.isNullOrEmpty()
            if (trackingType) {
                val trackerId = program.trackerIds!![0]
                viewModel.getTrackingChallengeType(trackerId, program)
            }
        } else {
            QuickTrackCongratulationsHelper.lastQTChallenge = null
            ProgramDetailActivity.openChallengeDetail(program, context, null, false, null, null)
        }
    } catch (e: Exception) {
        Timber.d("Ex: ${e.message}")
        // The error message text names openQuickTrackChallengeModal even here, so the log does not
        // show which opener failed.
        LoggingHelper.addEvent(
            Event(
                LoggingEventType.Error,
                LocalDateTime.now(),
                "openQuickTrackChallengeModal.Error: ${program.name}", e.message
            )
        )
    }
}
