package com.cylarix.cylarix.view4.challengeDetail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.filePicker.Scenario
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class MessageBoardActivity : AppCompatActivity() {

    val viewModel: MessageBoardViewModel by viewModel()

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val challengeId = intent.getStringExtra(ChallengeDetailActivity.EXTRA_CHALLENGE_ID)
        val programName = intent.getStringExtra(ChallengeDetailActivity.EXTRA_PROGRAM_NAME)
        // This may be absent, in which case the program type becomes Undefined.
        val programSubType = intent.getStringExtra(EXTRA_Program_Sub_Type)
        val programType = getTypeEnum(programSubType)

        // Registration is what lets onMessageEvent receive picked files on the main thread.
        EventBus.getDefault().register(this)

        setContent{
            // Without a challenge id nothing is rendered.
            challengeId?.let {
                val modalSheetState = rememberModalBottomSheetState(
                    ModalBottomSheetValue.Hidden,
                    confirmStateChange = { true }
                )
                val coroutineScope = rememberCoroutineScope()

                val onSheetClick: () -> Unit = {
                    coroutineScope.launch {
                        // The same callback both opens and closes the sheet, based on its current
                        // visibility.
                        when (modalSheetState.isVisible) {
                            false -> modalSheetState.show()
                            true -> modalSheetState.hide()
                        }
                    }
                }

                // The view model outlives recomposition and configuration changes, so the initial
                // data is fetched only once.
                if (!this.viewModel.uiState.initialized) {
                    this.viewModel.getInitialData(it)
                }

                ModalBottomSheetLayout(
                    sheetContent = {
                        AddPhotoModal(
                            photoImage = this.viewModel.uiState.cameraFilePickerResult,
                            deletePhotoOnClick = {viewModel.removeAttachment()},
                            isAttchSheetOpen = this.viewModel.uiState.showAttachmentChooser,
                            openAttachSheetOnClick = { this.viewModel.showAttachmentChooser() },
                            closeAttchSheetOnClick = { this.viewModel.hideAttachmentChooser() },
                            onSheetClick = onSheetClick,
                            onDocumentSelected = {viewModel.onFileAttached()},
                        )
                    },
                    sheetState = modalSheetState,
                    sheetShape = RoundedCornerShape(16.dp, 16.dp),
                    // List of all messages screen
                    content = {MessageBoardScreen(
                            it,
                            programName ?: "",
                            this.viewModel,
                            onSheetClick,
                            programType
                        ) },
                )
            }
        }

    }


    fun showFileSizeDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.self_report_file_too_large_title))
            .setMessage(resources.getString(R.string.self_report_file_max_size_message))
            .setPositiveButton(resources.getString(R.string.general_ok)) { _, _ ->
                PendoHelper.trackEvent(PendoEvent.CancelorConfirm_Button_FileTooLarge_Dialog_BottomSheet_Message_Board_YesNoChallenge)
            }

        val dialog = builder.create()
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(aCameraFilePickerResult: CameraFilePickerResult) {
        // Picker results are posted for several screens, so only results for the message board are
        // handled here.
        if (aCameraFilePickerResult.scenario == Scenario.MessageBoard) {
            try {
                // The chooser closes before the size check, so it closes whether the file is
                // accepted or rejected.
                viewModel.hideAttachmentChooser()
                // filterrs out files larger than 4MB
                // to get the file size in MB we divide by 1024 to get kibibytes, then 1024 again to get mebibytes
                val fileSizeInMB = aCameraFilePickerResult.fileSize.toFloat() / 1024 / 1024
                // Example: 5,242,880 bytes gives 5.0 and shows the dialog, while exactly 4,194,304
                // bytes gives 4.0 and is still accepted.
                if (fileSizeInMB > 4) {
                    showFileSizeDialog()
                } else {
                    viewModel.updateCameraFilePickerResult(aCameraFilePickerResult)
                }
            } catch (e: Exception) {
                Timber.d("Exception in CameraImage: " + e.message)
            }
        }
    }

    companion object {
        const val MESSAGE_SIZE_PER_PAGE = 25
        const val EXTRA_Program_Sub_Type = "EXTRA_Program_Sub_Type"
        /**
         * Matching is exact and case-sensitive. A null, unknown or differently cased subtype maps
         * to Undefined.
         */
        fun getTypeEnum(programSubType: String?): V3Program.TypeEnum {
            return when (programSubType) {
                "YesNo" -> V3Program.TypeEnum.Challenge_YesNo
                "Count" -> V3Program.TypeEnum.Challenge_Count
                "HealthScreening" -> V3Program.TypeEnum.Challenge_HealthScreening
                "Biometric" -> V3Program.TypeEnum.Event_Biometric
                "HealthRiskAssessment" -> V3Program.TypeEnum.Challenge_HealthRiskAssessment
                "Tracking" -> V3Program.TypeEnum.Challenge_Tracking
                "WeightLoss" -> V3Program.TypeEnum.Challenge_WeightLoss
                "Outcomes" -> V3Program.TypeEnum.Challenge_Outcomes
                "Multiple" -> V3Program.TypeEnum.Event_Multiple
                "Scheduled" -> V3Program.TypeEnum.Event_Scheduled
                "Meeting" -> V3Program.TypeEnum.Event_Meeting
                "SelfReport" -> V3Program.TypeEnum.Challenge_SelfReport
                "University" -> V3Program.TypeEnum.Challenge_University
                "Personal" -> V3Program.TypeEnum.Challenge_Personal
                "Fitness" -> V3Program.TypeEnum.Challenge_Fitness
                null -> V3Program.TypeEnum.Undefined
                else -> V3Program.TypeEnum.Undefined
            }
        }
    }
}
