/*
 * Formats a submission's created and reviewed dates for the rows: DateUtil2.toDateNonHRA parses
 * each one, and the pattern "MMM d, yyyy" formats it.
 */
package com.cylarix.cylarix.network2

import com.cylarix.cylarix.util2.DateUtil2
import java.io.Serializable
import java.time.format.DateTimeFormatter

/**
 * One of the user's submissions to a self-report challenge: what was sent (comment, fileName),
 * when (createdDate) and how it was reviewed (statusDisplay "Approved", "Pending Approval" or
 * "Denied", reviewedDate, reviewerComment). Serializable so that the submission screen gets it.
 */
data class UserSelfReport(
    val id: String?,
    val comment: String?,
    val fileName: String?,
    val statusDisplay: String?,
    val reviewedDate: String?,
    val reviewerComment: String?,
    val createdDate: String?
) : Serializable {
    val submittedDateForSubmissionRows: String get() = forDisplay(createdDate)

    val reviewedDateForDisplay: String get() = forDisplay(reviewedDate)

    /**
     * Where toDateNonHRA gives null, the result is "", so callers always get a non-null String.
     * The month abbreviation follows the device's default locale, and the formatter is built anew
     * on each call.
     */
    private fun forDisplay(date: String?): String =
        DateUtil2.toDateNonHRA(date)?.format(DateTimeFormatter.ofPattern("MMM d, yyyy")) ?: ""
}
