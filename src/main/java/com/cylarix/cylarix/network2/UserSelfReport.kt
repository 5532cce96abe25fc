package com.cylarix.cylarix.network2

/**
 * One submission to a self-report challenge: its status ("Approved", "Pending Approval",
 * "Denied"), when it was reviewed and when it was made.
 */
data class UserSelfReport(
    val id: String?,
    val comment: String?,
    val fileName: String?,
    val statusDisplay: String?,
    val reviewedDate: String?,
    val reviewComment: String?,
    val createdDate: String?
)
