package com.cylarix.cylarix.util

/**
 * Where a date is shown, with the pattern it arrives in and the one it is shown in
 * (DateFormatHelper2.format).
 */
enum class DateLocationInApp(val inputFormat: DateFormat, val outputFormat: DateFormat) {
    /** A plan year's id: two server dates joined by " - ". */
    Bank_PlanYear(DateFormat.ServerDate, DateFormat.StandardDisplay),
    /** The date picked for a tracker entry; read back with StandardDisplay. */
    JoinChallenge_ChallengeDate(DateFormat.PickerDashDate, DateFormat.StandardDisplay),
    /** A profile date answer. */
    UserProfile_Registration_Date(DateFormat.AnswerSlashDate, DateFormat.StandardDisplay),
}
