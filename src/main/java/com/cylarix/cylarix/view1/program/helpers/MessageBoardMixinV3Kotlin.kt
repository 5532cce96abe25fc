/*
 * Shows the attachment picker by making the ComposeView visible and setting its content to
 * CameraFilePickerDialog configured for the message board. The dialog's close callback is routed
 * to the mixin's hideAttachmentPicker. hideAttachmentPicker here empties the view's content and
 * hides it.
 */
package com.cylarix.cylarix.view1.program.helpers

import android.view.View
import androidx.compose.ui.platform.ComposeView
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerDialog
import com.cylarix.cylarix.view4.filePicker.FilePickerConfig
import com.cylarix.cylarix.view4.filePicker.Scenario

/**
 * The message board's attachment picker (camera or a file), drawn in the screen's ComposeView.
 * A picked file arrives as a CameraFilePickerResult event (scenario MessageBoard).
 */
object MessageBoardMixinV3Kotlin {

    fun showAttachmentPicker(composeView: ComposeView, mixin: MessageBoardMixinV3, cameraVisible: Boolean) {
        composeView.visibility = View.VISIBLE
        // Setting content replaces whatever the view showed before, so a second call still shows a
        // single picker.
        composeView.setContent {
            CameraFilePickerDialog(
                hideAttachmentPicker = { mixin.hideAttachmentPicker() },
                config = FilePickerConfig(Scenario.MessageBoard),
                cameraVisible = cameraVisible
            )
        }
    }

    fun hideAttachmentPicker(composeView: ComposeView) {
        // The content is emptied before hiding, so the picker leaves composition instead of
        // staying behind in a gone view.
        composeView.setContent { }
        composeView.visibility = View.GONE
    }
}
