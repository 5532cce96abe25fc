/*
 * Hosts the challenge detail Compose screen for a StubProgram passed in the launching intent, and
 * reacts to EventBus messages posted elsewhere. onCreate registers with EventBus, hands the
 * program to the view model, then sets content. The camera picker result and camera visibility are
 * passed in as Compose state, so updating them recomposes the screen. Every subscriber runs on the
 * main thread and forwards to view model calls (refresh, fitness list edits, loading flag, group
 * modal), starts the fitness entry screen, or shows snackbars and dialogs. Most handlers catch and
 * log exceptions so one failed event does not end the activity.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.mutableStateOf
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup
import com.cylarix.cylarix.network2.NewTrackerEntriesResponse
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.view1.program.CompletedProgramDialog
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view3.SnackBarHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.challengeDetail.fitness.AddFitnessEntryActivity
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.OpenFitnessEntry
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.filePicker.Scenario
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.parceler.Parcels
import timber.log.Timber

class ChallengeDetailActivity: AppCompatActivity() {
    companion object {
        /**
         * Intent extra keys; each value is the same text as its constant's name.
         */
        val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        val EXTRA_PROGRAM_NAME = "EXTRA_PROGRAM_NAME"
        val EXTRA_FAQS_SCREEN_DATA = "EXTRA_FAQS_SCREEN_DATA"
        val EXTRA_REWARDS_SCREEN_DATA = "EXTRA_REWARDS_SCREEN_DATA"
    }

    val viewModel: ChallengeDetailViewModel by viewModel()

    private val appDataRepository: AppDataRepository by inject()

    /**
     * Holds the last accepted self-report file. The CameraFilePickerResult handler sets it only
     * when the file is within 4 MB.
     */
    private var cameraFilePickerResult = mutableStateOf<CameraFilePickerResult?>(null)
    /**
     * Starts true and only goes false through setCameraVisibleFalse; nothing in this class sets it
     * back to true.
     */
    private var cameraVisible = mutableStateOf(true)
    /**
     * Passed to the screen so the composable can hide the camera by writing the shared state.
     */
    val setCameraVisibleFalse = {
        cameraVisible.value = false
    }

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered here and unregistered in onDestroy, so the subscribers below get events for
        // the activity's whole life, including while another activity is on top.
        EventBus.getDefault().register(this)
        // The program arrives wrapped by Parceler under a literal key rather than one of the
        // companion constants.
        val program = Parcels.unwrap<StubProgram>(
            intent.getParcelableExtra<Parcelable>("EXTRA_STUB_PROGRAM")
        )
        // The Progress tab's entries are read from the challenge's start.
        viewModel.trackedProgram = program
        val closeActivity = {
            finish()
        }
        // Both state values are read inside composition, so a later write to either one recomposes
        // the screen with the new value.
        setContent {
            ChallengeDetailScreenWithModal(
                viewModel = viewModel,
                stubProgram = program,
                cameraFilePickerResult = cameraFilePickerResult.value,
                cameraVisible = cameraVisible.value,
                closeActivity = closeActivity,
                setCameraVisibleFalse = setCameraVisibleFalse
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // The first resume right after onCreate skips the reload until uiState reports
        // initialized. Later resumes, such as coming back from the fitness entry screen, reload
        // the data.
        if ( viewModel.uiState.initialized ) {
            viewModel.refreshData()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(quickTrackCompletedProgram: BottomNavActivity.QuickTrackCompletedProgramFromDetail) {
        try {
            val programCompleteDialog = CompletedProgramDialog()
            programCompleteDialog.showPopUp(this, quickTrackCompletedProgram.programName)

            // After a program completes, the home and rewards refresh helpers are flagged dirty,
            // alongside the completion popup.
            HomeRefreshHelper.setIsDirty()

            RewardsRefreshHelper.setIsDirty()
        } catch (e: Exception) {
            Timber.d("Exception in ChallengeDetailScreen.onMessageEvent: ${e.message}")
        }
    }

    /**
     * Posted when a fitness entry changes. For DeleteFitnessEntry only trackerEntryId is used; the
     * new and update paths pass the whole object to the view model.
     */
    public data class ChangedFitnessEntry(
        val response: NewTrackerEntriesResponse?,
        val changedFitnessType: ChangedFitnessType,
        val trackerEntryId: String
    )

    public enum class ChangedFitnessType {
        NewFitnessEntry,
        UpdateFitnessEntry,
        DeleteFitnessEntry
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(changedFitnessEntry: ChangedFitnessEntry) {
        try {
            when (changedFitnessEntry.changedFitnessType) {
                ChangedFitnessType.NewFitnessEntry -> { viewModel.addNewFitnessEntryToList(changedFitnessEntry) }
                ChangedFitnessType.UpdateFitnessEntry -> { viewModel.updateFitnessEntryList(changedFitnessEntry) }
                ChangedFitnessType.DeleteFitnessEntry -> { viewModel.deleteFitnessEntryList(changedFitnessEntry.trackerEntryId) }
            }
        } catch (e: Exception) {
            Timber.d("Exception in ChallengeDetailScreen.ChangedFitnessEntry.onMessageEvent: ${e.message}")
        }
    }

    /** The Progress tab's fitness section asks for the fitness entry screen (a new entry on date, or one to change). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(openFitnessEntry: OpenFitnessEntry) {
        // A second detail screen for another challenge gets the same event, so events are matched
        // on challenge id. For example, challengeId "b" with program.id "a" opens nothing.
        val program = viewModel.trackedProgram ?: return
        if (openFitnessEntry.challengeId != program.id) return
        // Forwards the entry being edited and the date carried by the event.
        startActivity(AddFitnessEntryActivity.getIntent(this, program, null, openFitnessEntry.trackerEntryToEdit, openFitnessEntry.date))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(basicEvent: BasicEvent) {
        try {
            when (basicEvent.eventType) {
                EventType.EVENT_V3_REFRESH_TRACKERS -> {
                    viewModel.refreshTrackers()
                }
                // Both SelfReportCompleted branches show a snackbar and then reload; they differ
                // only in which string is shown.
                EventType.SelfReportCompleted_NoApproval -> {
                    SnackBarHelper.showLongSnackBarWithDelay(
                        this.window.decorView,
                        getString(R.string.self_report_submission_no_approval),
                        isError = false
                    )
                    viewModel.refreshData()
                }
                EventType.SelfReportCompleted_RequiresApproval -> {
                    SnackBarHelper.showLongSnackBarWithDelay(
                        this.window.decorView,
                        getString(R.string.self_report_submission_with_approval),
                        isError = false
                    )
                    viewModel.refreshData()
                }
                EventType.SelfReportShowLoadingIndicator -> { viewModel.setLoadingIndicator(true) }
                EventType.SelfReportHideLoadingIndicator -> { viewModel.setLoadingIndicator(false) }
                // The message is chosen from the loaded model's requiresApproval flag. When
                // selfReportDataModel is null, no snackbar is shown and no reload happens.
                EventType.SelfReportSubmissionSuccessful -> {
                    viewModel.uiState.selfReportDataModel?.let {
                        if(it.details.requiresApproval) {
                            SnackBarHelper.showLongSnackBarWithDelay(
                                this.window.decorView,
                                getString(R.string.self_report_submission_with_approval),
                                isError = false
                            )
                            viewModel.refreshData()
                        } else {
                            SnackBarHelper.showLongSnackBarWithDelay(
                                this.window.decorView,
                                getString(R.string.self_report_submission_no_approval),
                                isError = false
                            )
                            viewModel.refreshData()
                        }
                    }
                }
                EventType.Team_Change -> {
                    // Only sets a trigger on the view model; the screen decides how to show the
                    // change-group modal.
                    viewModel.setShowChangeGroupModalTrigger()
                }
                else -> {
                    // Ignore the rest
                }
            }
        } catch (e: Exception) {
            Timber.d("Exception in Home.onMessageEvent: ${e.message}")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(aCameraFilePickerResult: CameraFilePickerResult) {
        // Ignore any events that are not for the scenario at hand
        if (aCameraFilePickerResult.scenario != Scenario.SelfReport) { return }

        try {
            // If the file selected is greater than our max, show a popup
            val maxSize = 4.0
            // For example, 5,242,880 bytes gives 5.0 MB, which is over 4.0, so the dialog shows.
            // Exactly 4,194,304 bytes gives 4.0, which is not greater, so the file is accepted.
            val sizeInMb = aCameraFilePickerResult.fileSize.toFloat() / 1048576 // 1 MB is 1048576 bytes
            if (sizeInMb > maxSize) {
                showFileSizeDialog()
            } else {
                // A rejected file leaves any earlier accepted result in place.
                this.cameraFilePickerResult.value = aCameraFilePickerResult
            }
        } catch (e: Exception) {
            Timber.d("Exception in CameraImage: ${e.message}")
        }
    }

    /**
     * Shows a dialog whose one OK button only dismisses it. No state changes, so the user can pick
     * again.
     */
    fun showFileSizeDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.self_report_file_too_large_title))
            .setMessage(resources.getString(R.string.self_report_file_max_size_message))
            .setPositiveButton(resources.getString(R.string.general_ok), DialogInterface.OnClickListener { dialog, id ->
                // Do not see the need to do anything special...
            })
        // Create the AlertDialog
        builder.create().show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(closeSelfReportModal: CloseSelfReportModal) {
        try {
            // The event carries its own close lambda, which is invoked here on the main thread.
            closeSelfReportModal.closeModal.invoke()
        } catch (e: Exception) {
            Timber.d("Exception in Home.onMessageEvent: ${e.message}")
        }
    }

    /**
     * Returns true only when the first user flagged as coordinator in the group's details has the
     * logged-in user's id. Missing details or users, no coordinator, or any exception all give
     * false. Later coordinators in the list are never checked.
     */
    fun isCoordinator(group: ProgramGroup): Boolean {
        try {
            val currentLoggedInUserId = AuthTokenHelper.getUserId()
            val coordinator = group.details?.users?.firstOrNull { it.isCoordinator == true }
            return coordinator != null && coordinator.userId == currentLoggedInUserId
        } catch (e: Exception) {
            return false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(group: ProgramGroup) {
        try {
            // A coordinator is told the team was created, and anyone else is told they joined.
            // Both messages insert group.name.
            val message = if (isCoordinator(group)) {
                getString(R.string.team_created, group.name)
            } else {
                getString(R.string.team_you_have_joined, group.name)
            }

            SnackBarHelper.showLongSnackBarWithDelay(this.window.decorView, message, isError = false)
        } catch (e: Exception) {
            Timber.d("Exception in Home.onMessageEvent: ${e.message}")
        }
    }

}
