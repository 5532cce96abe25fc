package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.you.ProfileImage

// The message board's input area. When a file is attached, its preview is shown above the
// text field; otherwise the profile image sits next to the text field.
@Composable
fun MessageBoardTextField(
    profileImageUrl: String,
    inputText: String,
    updateMissionText: (String) -> Unit,
    cameraFilePickerResult: CameraFilePickerResult?,
    removeAttachment: () -> Unit,
    isFilePickerResultAttached: Boolean,
) {
    // Both checks are needed: if the flag is set but the result is null, the plain row is shown
    // instead, so nothing is previewed.
    if (isFilePickerResultAttached && cameraFilePickerResult != null) {
        Column(
            modifier = Modifier
                .padding(start = 10.dp, top = 20.dp, end = 35.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier.padding(top = 10.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The 10dp top padding on the Box moves the profile image down relative to the
                    // preview beside it.
                    ProfileImage(profileImageUrl, 30.dp, false)
                }
                PhotoAttachedAboveTextField(
                    cameraFilePickerResult,
                    removeAttachment
                )
            }

            Spacer(Modifier.height(10.dp))

            // This call takes a modifier, so it resolves to another overload rather than calling
            // this function again.
            MessageBoardTextField(
                inputText,
                updateMissionText,
                modifier = Modifier
                    .height(80.dp)
                    .fillMaxWidth()
                    .padding(start = 40.dp),
            )
        }
    } else {
        Row(
            modifier = Modifier
                .padding(start = 10.dp, top = 20.dp, end = 35.dp),
            verticalAlignment = Alignment.Top,
        ) {
            ProfileImage(profileImageUrl, 30.dp, false)

            MessageBoardTextField(
                inputText,
                updateMissionText,
                modifier = Modifier
                    .height(80.dp)
                    .fillMaxWidth()
                    .padding(start = 10.dp),
            )
        }
    }
}
