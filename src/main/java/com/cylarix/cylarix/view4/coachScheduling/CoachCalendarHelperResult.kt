/*
 * Holds seven prebuilt days. getSessions only compares the date with each day's localDate, so a
 * date outside the week gets null.
 */
package com.cylarix.cylarix.view4.coachScheduling

import java.time.LocalDate

/** The week CoachCalendarHelper.getData built, Sunday to Saturday, and the day to pre-select (if any). */
class CoachCalendarHelperResult(
    defaultDate: LocalDate?,
    val sunday: DayPickerDayData,
    val monday: DayPickerDayData,
    val tuesday: DayPickerDayData,
    val wednesday: DayPickerDayData,
    val thursday: DayPickerDayData,
    val friday: DayPickerDayData,
    val saturday: DayPickerDayData,
) {
    /**
     * Copied unchecked from defaultDate; nothing ensures it falls inside the seven days.
     */
    val defaultSelectedDay: LocalDate? = defaultDate

    /** The times of a day of this week; null for a day outside it. */
    fun getSessions(day: LocalDate): List<CoachingSession>? =
        listOf(sunday, monday, tuesday, wednesday, thursday, friday, saturday)
            .firstOrNull { it.localDate == day }?.sessions
}
