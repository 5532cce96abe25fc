/*
 * The scenario is carried in FilePickerConfig and passed along with each picked file to
 * CameraFilePickerResult.
 */
package com.cylarix.cylarix.view4.filePicker

/** The screen a picked or captured file is meant for; each offers its own file types (FilePickerConfig). */
enum class Scenario {
    SelfReport,
    AccountProfileImage,
    MessageBoard,
}
