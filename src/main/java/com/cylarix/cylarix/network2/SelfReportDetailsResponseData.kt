package com.cylarix.cylarix.network2

import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument

/**
 * How a self-report challenge takes submissions (submissionType names the parts asked for, e.g.
 * "CheckboxAttachmentComment"), whether a reviewer approves them, and the user's submissions.
 */
data class SelfReportDetailsResponseData(
    val id: String?,
    val submissionType: String?,
    val instructions: String?,
    val checkboxText: String?,
    val requiresApproval: Boolean,
    val document: V3ProgramDocument?,
    val userSelfReports: ArrayList<UserSelfReport>?
) {
    /** Submissions a reviewer accepted (status "Approved"). */
    val acceptedSubmissionCount: Int
        get() = userSelfReports?.count { it.statusDisplay.equals("Approved", ignoreCase = true) } ?: 0
}
