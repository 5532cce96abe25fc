/*
 * Copies a picked or captured file into local storage and announces the copy over EventBus.
 * onFilePicked finds a file type from the name's extension and asks FileHelperV4 to make the copy.
 * It then posts a CameraFilePickerResult with scenario, source, copy Uri, name and size, which
 * subscribers receive. Any exception is caught and only logged, so a failure posts no event.
 */
package com.cylarix.cylarix.view4.filePicker

import android.content.Context
import android.net.Uri
import com.cylarix.cylarix.util4.FileHelperV4
import java.io.File
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

data class CameraFilePickerResult(
    val scenario: Scenario,
    val source: FileSource,
    val localCopyUri: Uri,
    val displayFileName: String,
    val fileSize: Long
) {
    companion object {
        fun onFilePicked(
            context: Context,
            uri: Uri,
            fileName: String,
            scenario: Scenario,
            fileSource: FileSource,
            rotation: Int
        ) {
            try {
                val fileType = getFileType(fileName)
                val copyResult = FileHelperV4.createCopyAndReturnUri(
                    context,
                    uri,
                    fileName,
                    fileType,
                    rotation,
                    fileSource
                )
                // When the copy does not succeed nothing is posted, and the caller gets no signal
                // either way.
                if (copyResult.success) {
                    // Reported size is the base64-encoded length when encoding succeeds
                    val base64String =
                        FileHelperV4.base64EncodeOther(File(copyResult.uri!!.path ?: ""))?.length

                    // Falls back to the size reported by the copy when base64 encoding yields
                    // null.
                    val finalFileSize = (base64String?.toLong() ?: copyResult.finalFileSize)
                    EventBus.getDefault().post(
                        CameraFilePickerResult(
                            scenario = scenario,
                            source = fileSource,
                            localCopyUri = copyResult.uri!!,
                            displayFileName = fileName,
                            fileSize = finalFileSize
                        )
                    )
                }
            } catch (ex: Exception) {
                Timber.d( "Error with FilePicker")
            }
        }

        private fun getFileType(fileName: String): FileTypes {
            // The extension is the text from the last dot onward, lowercased, so "Scan.JPG" gives
            // ".jpg" and JPEG, while ".jpeg" falls to Other. A name with no dot makes lastIndexOf
            // return -1, substring(-1) throws, and onFilePicked's catch swallows it.
            val fileType: FileTypes = when (
                fileName.substring(fileName.lastIndexOf(".")).lowercase()
            ) {
                ".pdf" -> {
                    FileTypes.PDF
                }
                ".jpg" -> {
                    FileTypes.JPEG
                }
                ".png" -> {
                    FileTypes.PNG
                }
                else -> {
                    FileTypes.Other
                }
            }
            return fileType
        }

    }
}
