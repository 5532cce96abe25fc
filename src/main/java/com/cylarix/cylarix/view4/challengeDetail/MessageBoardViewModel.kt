/*
 * Holds the message board state of one challenge and makes its requests to the service.
 * getInitialData stores the challenge id once, then fetches the profile image URL and after it the
 * messages, both on the IO scope. postMessage and deleteMessage send their change and then reload
 * the whole list through loadMessages. Every network result is written to the Compose state on the
 * main dispatcher. The attachment functions change only local state: a picked photo is stored
 * first, then marked attached, and it is cleared after a successful post or by removeAttachment.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.Message
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What the message board shows: the messages (null while loading), the user's profile image, the
 * picked photo (cameraFilePickerResult), whether it is attached to the next post, and whether the
 * file chooser is open.
 */
data class MessageBoardUIState(
    val initialized: Boolean = false,
    val messages: List<Message>? = null,
    val profileImageUrl: String = "",
    val cameraFilePickerResult: CameraFilePickerResult? = null,
    val isFilePickerResultAttached: Boolean = false,
    val showAttachmentChooser: Boolean = false,
)

/**
 * The message board of one challenge: loads its messages, posts and deletes them (reloading the
 * board after each), and keeps the photo being attached to the next post.
 */
class MessageBoardViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
) : BaseViewModel(application) {

    var uiState by mutableStateOf(MessageBoardUIState())
        private set

    /**
     * Read by loadMessages; it is empty until getInitialData has run.
     */
    private var challengeId = ""

    /** Loads the board once: marked initialized at once, so later calls do nothing. */
    fun getInitialData(challengeId: String) {
        if (uiState.initialized) return
        this.challengeId = challengeId
        uiState = uiState.copy(initialized = true)
        ioScope.launch {
            try {
                val profileImageUrl = cylaRixServiceKotlin.getProfileImageUrl()
                withContext(Dispatchers.Main) { uiState = uiState.copy(profileImageUrl = profileImageUrl) }
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
            // Runs even when the profile image request failed, so the board still loads;
            // profileImageUrl then stays empty.
            loadMessages()
        }
    }

    /** Sends the post; once the server has it, the attachment is cleared and the board reloaded. */
    fun postMessage(message: Message) {
        ioScope.launch {
            try {
                cylaRixServiceKotlin.postMessage(message)
                // Cleared only after the server accepted the post, so when the post fails the
                // photo stays attached.
                withContext(Dispatchers.Main) { removeAttachment() }
                loadMessages()
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
        }
    }

    /**
     * The list is reloaded only after the server deletes the message; if the delete fails the
     * message stays on screen.
     */
    fun deleteMessage(sourceId: String, messageId: String) {
        ioScope.launch {
            try {
                cylaRixServiceKotlin.deleteMessage(sourceId, messageId)
                loadMessages()
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
        }
    }

    /**
     * A failed load keeps the previous messages, or null when nothing was loaded yet.
     */
    private suspend fun loadMessages() {
        try {
            val messages = cylaRixServiceKotlin.getMessages(challengeId)
            withContext(Dispatchers.Main) { uiState = uiState.copy(messages = messages) }
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
        }
    }

    /** A photo was picked (and passed the size check): it is shown in the sheet, not yet attached. */
    fun updateCameraFilePickerResult(result: CameraFilePickerResult) {
        uiState = uiState.copy(cameraFilePickerResult = result)
    }

    /** The picked photo goes with the next post. */
    fun onFileAttached() {
        // Stays false when no photo has been picked, so attaching with nothing picked has no
        // effect.
        uiState = uiState.copy(isFilePickerResultAttached = uiState.cameraFilePickerResult != null)
    }

    fun removeAttachment() {
        // Drops the picked photo as well, not just the attached flag.
        uiState = uiState.copy(cameraFilePickerResult = null, isFilePickerResultAttached = false)
    }

    fun showAttachmentChooser() {
        uiState = uiState.copy(showAttachmentChooser = true)
    }

    fun hideAttachmentChooser() {
        uiState = uiState.copy(showAttachmentChooser = false)
    }
}
