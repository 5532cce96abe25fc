/*
 * This value is reported with each file; CameraFilePickerDialogContent passes Camera for captured
 * photos.
 */
package com.cylarix.cylarix.view4.filePicker

/** Where a file came from: picked from the device's files, or taken with the camera. */
enum class FileSource {
    FilePicker,
    Camera,
}
