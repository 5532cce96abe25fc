/*
 * Holds the self-report sheet's form as Compose state and sends it. Each setter replaces uiState
 * with a copy as the user attaches a file, types or ticks. submitReport captures the file URI and
 * sets submissionComplete at once. A background coroutine then encodes the file and calls the
 * service, resetting the form on success or restoring it with errorMessage on failure. Loading and
 * result events go out on the default EventBus.
 */
package com.cylarix.cylarix.view4.selfReport

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.net.toFile
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.SelfReportBody
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.util4.FileHelperV4
import com.cylarix.cylarix.view3.BaseViewModel
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/** What the self-report sheet shows: a note on the camera permission, the form, or the form with the file picker over it. */
enum class UIMode { askCameraPermissions, showSelfReport, showAttachmentPicker }

/**
 * The form's state is replaced whole on each change so Compose redraws. The defaults are the empty
 * form that a successful submission returns to.
 */
data class SelfReportUIState(
    val submissionComplete: Boolean = false,
    val uIMode: UIMode = UIMode.showSelfReport,
    val checkBoxChecked: Boolean = false,
    val commentText: String = "",
    val uploadImageLocalUri: String? = null,
    val uploadImageLocalFileName: String? = null,
)

/**
 * The self-report sheet's form: the file attached (a local copy the file picker made), the
 * comment and the checkbox; sends the submission with the file's content and tells the challenge
 * screen how it went (SelfReportCompleted_*: its snack bar and reload).
 */
class SelfReportViewModel(
    application: Application,
    private val service: CylaRixServiceKotlinImpl,
) : BaseViewModel(application) {

    var uiState by mutableStateOf(SelfReportUIState())
        private set

    var errorMessage: String? by mutableStateOf(null)
        private set

    /** The challenge whose form is filled in; set by the challenge screen. */
    var challengeId: String = ""

    fun filePicked(result: CameraFilePickerResult, context: Context) {
        // Picking a file clears any earlier send error and goes back from the picker to the form.
        errorMessage = null
        uiState = uiState.copy(
            uIMode = UIMode.showSelfReport,
            uploadImageLocalUri = result.localCopyUri.toString(),
            uploadImageLocalFileName = result.displayFileName
        )
    }

    fun removeFilePicked() {
        uiState = uiState.copy(uploadImageLocalUri = null, uploadImageLocalFileName = null)
    }

    fun showAttachmentPicker() {
        uiState = uiState.copy(uIMode = UIMode.showAttachmentPicker)
    }

    fun hideAttachmentPicker() {
        uiState = uiState.copy(uIMode = UIMode.showSelfReport)
    }

    fun toggleCheckbox() {
        uiState = uiState.copy(checkBoxChecked = !uiState.checkBoxChecked)
    }

    fun updateComment(comment: String) {
        uiState = uiState.copy(commentText = comment)
    }

    /**
     * Sends the submission, with the attached file's content when there is one. Once the server has
     * it the form starts over empty for the next submission.
     */
    fun submitReport(body: SelfReportBody) {
        // The URI is captured now, on the calling thread, so the background work sends the file
        // attached at the tap even if the form changes meanwhile.
        val fileUri = uiState.uploadImageLocalUri
        uiState = uiState.copy(submissionComplete = true)
        EventBus.getDefault().post(BasicEvent(EventType.SelfReportShowLoadingIndicator))
        ioScope.launch {
            try {
                // The file is encoded only when the body names a file and one was picked.
                // Otherwise fileData is null, so a name without a local file sends no content.
                val fileData = if (body.fileName.isNotEmpty() && fileUri != null) {
                    FileHelperV4.base64EncodeOther(android.net.Uri.parse(fileUri).toFile())
                } else null
                service.submitSelfReport(challengeId, body.copy(fileData = fileData))
                // The reset is launched on the UI scope, while the success event is posted from
                // this background coroutine.
                uiScope.launch { uiState = SelfReportUIState() }
                EventBus.getDefault().post(BasicEvent(EventType.SelfReportSubmissionSuccessful))
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error submitting the self report: ${ex.message}")
                uiScope.launch {
                    errorMessage = ex.message
                    // Clearing submissionComplete lets the user send again, with the typed form
                    // kept.
                    uiState = uiState.copy(submissionComplete = false)
                }
            } finally {
                // The hide event goes out after both success and failure, so it always follows the
                // show event posted above.
                EventBus.getDefault().post(BasicEvent(EventType.SelfReportHideLoadingIndicator))
            }
        }
    }
}
