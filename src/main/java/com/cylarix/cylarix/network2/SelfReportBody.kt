package com.cylarix.cylarix.network2

/**
 * A self-report submission: the form's id, the comment and the attached file's name; the file's
 * content (base64) is added by the sheet's view model when a file is attached.
 */
data class SelfReportBody(
    val id: String,
    val comment: String?,
    val fileName: String,
    val fileData: String? = null
)
