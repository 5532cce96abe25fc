/*
 * Matched by exact name to the server string; unknown values read as NotStarted.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

/** Where the user's assessment stands. */
enum class UserAssessmentStatus {
    NotStarted,
    InProgress,
    Completed
}
