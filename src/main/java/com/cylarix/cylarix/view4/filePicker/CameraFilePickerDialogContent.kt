package com.cylarix.cylarix.view4.filePicker

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.view4.CommonTextStyles
import com.ixreria.cylarix.R

/**
 * The body of the file picker dialog: "Choose a file" opens the system document picker for the
 * scenario's file types through launcher, whose result CameraFilePickerDialog reports. Started
 * for the message board by [boards]; [challenge-detail] owns the file pickers and adds the camera
 * option (cameraVisible) with the self-report sheet.
 */
@Composable
fun CameraFilePickerDialogContent(
    cameraVisible: Boolean,
    config: FilePickerConfig,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    Surface(shape = RoundedCornerShape(10.dp), color = Color.White, modifier = Modifier.padding(horizontal = 30.dp)) {
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
            Text(
                text = stringResource(R.string.file_picker_choose_file),
                style = CommonTextStyles.medium,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("*/*")
                            .putExtra(Intent.EXTRA_MIME_TYPES, config.getExtraMimeTypes())
                        launcher.launch(intent)
                    }
                    .padding(horizontal = 20.dp, vertical = 15.dp)
            )
        }
    }
}
