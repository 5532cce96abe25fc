package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerDialog
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.filePicker.FilePickerConfig
import com.cylarix.cylarix.view4.filePicker.Scenario

// Modal for attaching a photo to a message board post: the prompt text, either the
// add-attachment control or the preview of the attached photo, and the attach button.
@Composable
fun AddPhotoModal(
    result: CameraFilePickerResult?,
    removeAttachment: () -> Unit,
    isAttachmentChooserVisible: Boolean,
    showAttachmentChooser: () -> Unit,
    hideAttachmentChooser: () -> Unit,
    onSheetClick: () -> Unit,
    onFileAttached: () -> Unit
) {
    // Remembered, so the value given as showDialog keeps its state across recompositions of this
    // modal.
    var isAddPhotoModalVisible by remember {
        mutableStateOf(true)
    }
    // The chooser dialog is composed only while the caller reports it visible; cancelling asks the
    // caller to hide it rather than changing local state.
    if (isAttachmentChooserVisible) {
        // The cancel lambda is remembered with hideAttachmentChooser as key, so the dialog gets
        // the same lambda instance until the caller passes a different callback.
        CameraFilePickerDialog(
            onCancel = remember(hideAttachmentChooser) {
                {
                    hideAttachmentChooser()
                }
            },
            cameraFilePickerConfig = FilePickerConfig(Scenario.MessageBoard),
            showDialog = isAddPhotoModalVisible
        )
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        Text(
            text = stringResource(id = R.string.message_board_add_photo),
            style = TextStyle(
                color = colorResource(id = R.color.primary_text_color),
                fontSize = 16.sp
            ),
            modifier = Modifier.padding(start = 30.dp, top = 30.dp, bottom = 40.dp)
        )
        // A null result means no photo is attached yet.
        if (result == null) {
            PhotoAddAttachment(showAttachmentChooser)
        } else {
            PhotoAdded(result, removeAttachment)
        }
        // The button is told whether a photo is currently attached.
        PhotoAttachButton(result != null, onSheetClick, onFileAttached)
    }
}
