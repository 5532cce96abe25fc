package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult

@Composable
fun AttachmentDialog(
    uri: String,
    onDismissAttachmentDialog: () -> Unit,
) {
    // Turning off the platform width cap lets fillMaxWidth span the screen, minus the 20dp side
    // padding.
    Dialog(onDismissRequest = onDismissAttachmentDialog, DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .defaultMinSize(minHeight = 150.dp),
            color = Color.White
        ) {
            AttachmentDialogContent(uri)
        }
    }
}

@Composable
fun MessageBoardBottom(
    profileImageUrl: String,
    postMessage: (String) -> Unit,
    onSheetClick: () -> Unit,
    cameraFilePickerResult: CameraFilePickerResult?,
    removeAttachment: () -> Unit,
    isFilePickerResultAttached: Boolean,
    scrollToBottomOfList: () -> Unit,
    programSubTypeEnum: V3Program.TypeEnum,
) {
    // The draft lives here rather than in the text field so the buttons read the same value. Plain
    // remember drops it on configuration change.
    var inputText by remember { mutableStateOf("") }
    // Created once, so both children get the same lambda instance on every recomposition. It is
    // the only path by which they change the draft text.
    val updateMissionText: (String) -> Unit = remember {
        { updatedText: String ->
            inputText = updatedText
        }
    }

    Column(
        modifier = Modifier,
    ) {
        MessageBoardTextField(
            profileImageUrl,
            inputText,
            updateMissionText,
            cameraFilePickerResult,
            removeAttachment,
            isFilePickerResultAttached,
        )
        MessageBoardBottomButtons(
            postMessage,
            inputText,
            onSheetClick,
            isFilePickerResultAttached,
            updateMissionText,
            scrollToBottomOfList,
            programSubTypeEnum,
        )
    }
}
