/*
 * Shows a dialog whose content gets an activity-result launcher. When a launched activity returns
 * a content Uri, the file's name is read through DocumentFile, and the Uri, name and config
 * scenario go to CameraFilePickerResult.onFilePicked. Dismissing the dialog calls
 * hideAttachmentPicker.
 */
package com.cylarix.cylarix.view4.filePicker

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.documentfile.provider.DocumentFile

const val EXTRA_FILEPICKER_SCENARIO:String = "EXTRA_FILEPICKER_SCENARIO"

@Composable
fun CameraFilePickerDialog( hideAttachmentPicker: () -> Unit,
                            config: FilePickerConfig,
                            cameraVisible: Boolean
                            ) {
    val context = LocalContext.current
    // Keeps the last picked Uri across recompositions. It is set only when a result carries data
    // and a DocumentFile could be built from it.
    val pickedImageUri = remember { mutableStateOf<Uri?>(null) }
    val launcher: ManagedActivityResultLauncher<Intent, ActivityResult> =
        rememberLauncherForActivityResult(contract =
            ActivityResultContracts.StartActivityForResult()) {
            if(it.data?.data != null) {
                val fileFromDevice =
                    DocumentFile.fromSingleUri(context, it.data?.data!!) ?: return@rememberLauncherForActivityResult

                val fileName = fileFromDevice.name
                pickedImageUri.value = it.data?.data
                // A null display name from the provider means nothing is passed on. The source is
                // always FilePicker here, with 0 as the last argument.
                if (pickedImageUri.value != null && fileName != null) CameraFilePickerResult.onFilePicked(context, pickedImageUri.value!!, fileName, config.scenario, FileSource.FilePicker, 0)
            }
        };

    MaterialTheme() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Dialog(
                onDismissRequest = { hideAttachmentPicker() },
                properties = DialogProperties(usePlatformDefaultWidth = false)
            ) {
                // The content gets the launcher so the activities it starts report back to the
                // callback above.
                CameraFilePickerDialogContent(cameraVisible, config, context,launcher)
            }
        }
    }
}
