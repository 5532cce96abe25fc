/*
 * Describes a self-report form; the three has* checks find each part in submissionType by
 * substring match, so the order and separators of the parts do not matter, but the case does.
 */
package com.cylarix.cylarix.network2

import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument

/**
 * A self-report challenge's form and the user's submissions: submissionType names the parts the
 * form asks for ("Checkbox", "Attachment", "Comment", e.g. "CheckboxAttachmentComment");
 * requiresApproval says whether a reviewer accepts each one; acceptedSubmissionCount counts the
 * accepted ones.
 */
data class SelfReportDetailsResponseData(
    val id: String,
    val submissionType: String?,
    val reportingInstructions: String?,
    val checkboxText: String?,
    val requiresApproval: Boolean,
    val document: V3ProgramDocument?,
    val userSelfReports: List<UserSelfReport>?,
    val acceptedSubmissionCount: Int = 0
) {
    /**
     * A null submissionType gives false, because null == true is false. For example,
     * "CheckboxAttachmentComment" gives true for all three checks.
     */
    fun hasUpload(): Boolean = submissionType?.contains("Attachment") == true

    fun hasComment(): Boolean = submissionType?.contains("Comment") == true

    fun hasCheckbox(): Boolean = submissionType?.contains("Checkbox") == true
}
