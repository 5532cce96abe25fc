/*
 * Copies a file chosen or captured by the user into the app's data directory and reports the
 * outcome as a CopyFileResult. createCopyAndReturnUri opens the source through the content
 * resolver. A non-JPEG is copied byte for byte. A JPEG is decoded and compressed again, and for
 * the Camera source it first passes through jpegFileToBitmap (EXIF orientation), then rotateBitmap
 * with the caller's rotation after normalizeRotation. After writing, the copy is handed to the
 * media scanner and its file URI is returned. base64EncodeOther stands apart, and the object keeps
 * no state between calls.
 */
package com.cylarix.cylarix.util4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaScannerConnection
import android.net.Uri

import androidx.core.graphics.scale
import androidx.exifinterface.media.ExifInterface

import com.cylarix.cylarix.view4.filePicker.FileSource
import com.cylarix.cylarix.view4.filePicker.FileTypes

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import timber.log.Timber

object FileHelperV4 {
    /**
     * Every failure path builds this with success false, a message, a null uri and both sizes 0.
     * Only the success path fills in the copy's URI and the sizes before and after the copy.
     */
    data class CopyFileResult(
        val success: Boolean,
        val errorMessage: String,
        val uri: Uri?,
        val initialFileSize: Long,
        val finalFileSize: Long,
    )

    /**
     * Loads the whole file into memory, so memory use grows with file size. NO_WRAP keeps the
     * result on a single line with no line breaks.
     */
    fun base64EncodeOther(file: File): String {
        val bytes = file.readBytes()
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
    }

    /**
     * Snaps an angle to the nearest right angle: 100 gives 90 and 350 gives 0. Anything outside
     * 0..360, such as -10 or 400, is logged and returned unchanged.
     */
    private fun normalizeRotation(rotation: Int): Int {
        if (rotation in 0..45) return 0
        if (rotation in 46..135) return 90
        if (rotation in 136..224) return 180
        if (rotation in 225..315) return 270
        if (rotation in 316..360) return 0
        Timber.d("Rotation: $rotation")
        return rotation
    }

    fun createCopyAndReturnUri(context: Context, uri: Uri, fileName: String, fileType: FileTypes, rotation: Int, fileSource: FileSource): CopyFileResult {
        try {
            // The path of the URI is read as a plain file path. It feeds both the initial size and
            // the EXIF read in jpegFileToBitmap. A null path throws here and is caught by the
            // outer catch.
            val sourceFile = File(uri.path)
            val initialFileSize = sourceFile.length()

            // Keeps the dot, so "scan.jpg" gives ".jpg". A name with no dot makes substring(-1)
            // throw, which the outer catch turns into a failure result.
            val attachmentFileExtension = fileName.substring(fileName.lastIndexOf("."))

            val contentResolver = context.contentResolver
            if (contentResolver == null) {
                val error = "Error creating file copy: Null contentResolver"
                return CopyFileResult(false, error, null, 0, 0)
            }

            // Copy file to sandbox
            val destination =
                context.dataDir.absolutePath + File.separator + System.currentTimeMillis() + attachmentFileExtension
            // The name is the current time in milliseconds plus the source extension, so two
            // copies made in the same millisecond with the same extension share one path.
            val tempFile = File(destination)

            try {
                tempFile.parentFile?.mkdirs()
                tempFile.createNewFile()
                contentResolver.openInputStream(uri)?.use { fIn ->
                    tempFile.outputStream().use { fOut ->
                        // For jpegs, we are rewriting the whole file as a compressed bitmap, so we need to do things a little differently
                        if (fileType == FileTypes.JPEG) {
                            // Decodes from the content-resolver stream. This bitmap is used as is
                            // for non-camera sources, or as the fallback for camera ones.
                            val origBitMap: Bitmap = BitmapFactory.decodeStream(fIn)
                            val bitmap = if (fileSource == FileSource.Camera) {
                                // For camera JPEGs, need to rely on EXIF data for rotation
                                val correctedBitmap = jpegFileToBitmap(sourceFile)
                                // The EXIF-corrected bitmap is rotated again by the caller's
                                // angle, snapped to 0, 90, 180 or 270.
                                val rotationNormalized = normalizeRotation(rotation)
                                // If rotating gives no bitmap, just fall back to the normal bitmap
                                rotateBitmap(correctedBitmap, rotationNormalized) ?: origBitMap
                            } else {
                                // For picked images, we can rely on the metadata for rotation
                                origBitMap
                            }
                            // Every JPEG is written again at quality 80, so finalFileSize can
                            // differ from initialFileSize even when nothing was rotated.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
                        } else {
                            // The raw copy moves 1024 bytes at a time and stops when read returns
                            // -1 at end of stream.
                            val buf = ByteArray(1024)
                            var len: Int
                            while (fIn.read(buf).also { len = it } > 0) {
                                fOut.write(buf, 0, len)
                            }
                        }
                        fOut.flush()
                        fOut.close()
                    }
                    fIn.close()
                } ?: run {
                    // openInputStream gave null, so the empty file created above is left in place
                    // and failure is reported.
                    val error = "Error creating file copy: Null input stream"
                    return CopyFileResult(false, error, null, 0, 0)
                }
            } catch (e: IOException) {
                val errorMessage = "Error creating file copy: ${e.message}"
                return CopyFileResult(false, errorMessage, null, 0, 0)
            }

            // Scan the copied file so that it shows up as available
            scanCopiedImages(context, tempFile)
            // Measured after the streams are closed, so the size reflects everything written.
            val finalFileSize = tempFile.length()
            return CopyFileResult(true, "", uri = Uri.fromFile(tempFile), initialFileSize, finalFileSize)
        } catch (ex: Exception) {
            // Catches anything the inner IOException handler does not, for example a bad file name
            // or a failed decode.
            val errorMessage = "Error creating file copy: ${ex.message}"
            return CopyFileResult(false, errorMessage, null, 0, 0)
        }
    }

    /**
     * Decodes the file and turns it upright according to its EXIF orientation tag. Only the 90,
     * 180 and 270 rotate tags cause a turn, so mirrored tags and a missing tag leave the bitmap as
     * decoded.
     */
    private fun jpegFileToBitmap(file: File): Bitmap {
        var bitmap = BitmapFactory.decodeStream(FileInputStream(file))
        Timber.d("jpegFileToBitmap: File size: ${file.length()}")
        var rotation = 0
        try {
            val ei = ExifInterface(file.absolutePath)
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            Timber.d("jpegFileToBitmap: Orientation: $orientation")
            rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            Timber.d("jpegFileToBitmap: Rotation: $rotation")
        } catch (ex: Exception) {
            // If the EXIF data cannot be read, rotation stays 0 and the bitmap is returned as
            // first decoded.
            Timber.d("Error checking rotation")
        }

        if (rotation != 0) {
            Timber.d("jpegFileToBitmap: Rotating Image")
            // Decodes the file a second time inside rotateBitmap instead of reusing the bitmap
            // already in hand.
            bitmap = rotateBitmap(file, rotation)
        }
        return bitmap
    }

    /**
     * Decodes the image and rotates it about its origin. filter = true smooths the result. A 90 or
     * 270 turn swaps the sides, so 4000x3000 becomes 3000x4000. The final scale targets the
     * bitmap's own size.
     */
    private fun rotateBitmap(imageFile: File, degrees: Int): Bitmap {
        // STEP 1: Read the file as a bitmap
        var bitmap = BitmapFactory.decodeStream(FileInputStream(imageFile))
        val width = bitmap.width
        val height = bitmap.height
        // STEP 2: Assign rotation matrix. Use degrees as param
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())

        // STEP 3: Create the rotated bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        return bitmap.scale(bitmap.width, bitmap.height)
    }

    /**
     * Same matrix rotation as the file overload, but applied to a bitmap already decoded.
     */
    private fun rotateBitmap(originalBitmap: Bitmap, degrees: Int): Bitmap? {
        val width = originalBitmap.width
        val height = originalBitmap.height
        // Assign rotation matrix. Use degrees as param
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        val bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true)
        return bitmap.scale(bitmap.width, bitmap.height)
    }

    // Scan the copied image so that it shows up as available
    private fun scanCopiedImages(context: Context, copiedImage: File) {
        // The scan runs asynchronously, so createCopyAndReturnUri returns before the callback
        // fires. The callback only logs. No MIME types are passed, so the scanner works out the
        // type itself.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(copiedImage.toString()),
            null,
            object : MediaScannerConnection.OnScanCompletedListener {
                override fun onScanCompleted(path: String?, uri: Uri?) {
                    if (path != null) {
                        Timber.d(this.javaClass.simpleName, "Scanned $path:")
                    } else {
                        Timber.d("Path was null!!")
                    }
                    if (uri != null) {
                        Timber.d(this.javaClass.simpleName, "-> uri=$uri")
                    } else {
                        Timber.d("URI was null!!")
                    }
                }
            },
        )
    }
}
