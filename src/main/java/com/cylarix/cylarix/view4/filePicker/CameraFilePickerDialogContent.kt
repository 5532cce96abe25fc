/*
 * Renders the picker's two options in a white rounded card and starts the matching system activity
 * on tap. Picked documents come back through the caller-owned launcher. Camera photos come back
 * through this composable's own TakePicture launcher and go straight to
 * CameraFilePickerResult.onFilePicked.
 */
package com.cylarix.cylarix.view4.filePicker

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.cylarix.cylarix.view4.CommonTextStyles
import com.ixreria.cylarix.R
import java.io.File

/**
 * The body of the file picker dialog: "Choose a file" opens the system document picker for the
 * scenario's file types through launcher, whose result CameraFilePickerDialog reports; "Take a
 * photo" (when cameraVisible) has the camera app write a photo into the app's cache (shared
 * through the FileProvider), which is reported the same way with FileSource.Camera.
 */
@Composable
fun CameraFilePickerDialogContent(
    cameraVisible: Boolean,
    config: FilePickerConfig,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    // The file is remembered once per composition, so its timestamped name is fixed when the
    // dialog first appears; several photos taken from the same dialog are written to the same
    // file.
    val photoFile = remember { File(File(context.cacheDir, "camera"), "photo_${System.currentTimeMillis()}.jpg") }
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) {
            // The photo is reported by its plain file URI, not by the FileProvider content URI
            // that was handed to the camera.
            CameraFilePickerResult.onFilePicked(context, Uri.fromFile(photoFile), photoFile.name, config.scenario, FileSource.Camera, 0)
        }
    }
    Surface(shape = RoundedCornerShape(10.dp), color = Color.White, modifier = Modifier.padding(horizontal = 30.dp)) {
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
            if (cameraVisible) {
                Text(
                    text = stringResource(R.string.file_picker_take_photo),
                    style = CommonTextStyles.medium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The camera subfolder of the cache may not exist yet, and the camera
                            // app cannot write into a missing directory.
                            photoFile.parentFile?.mkdirs()
                            // FileProvider.getUriForFile throws if no provider with this authority
                            // covers the cache camera path, so the authority string must match the
                            // app's provider declaration.
                            cameraLauncher.launch(FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photoFile))
                        }
                        .padding(horizontal = 20.dp, vertical = 15.dp)
                )
            }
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
