package com.cylarix.cylarix.util

/**
 * Date patterns for DateTimeFormatter.ofPattern, by where a date comes from or is shown.
 */
enum class DateFormat(val formatString: String) {
    /** The server's date-time, without fraction or offset. */
    FormatWithTime("yyyy-MM-dd'T'HH:mm:ss"),
    /** The server's plain date. */
    ServerDate("yyyy-MM-dd"),
    /** Dates the app builds from a date picker as month-day-year. */
    PickerDashDate("M-d-yyyy"),
    /** HRA and profile date answers. */
    AnswerSlashDate("M/d/yyyy"),
    /** A full date shown to the user. */
    StandardDisplay("MMM d, yyyy"),
    /** Short day labels under chart bars. */
    ChartDisplay("M/d"),
}
