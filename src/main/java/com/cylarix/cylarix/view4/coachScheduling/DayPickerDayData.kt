/*
 * Copies constructor values into the fields the picker reads; only isToday is computed, once, at
 * construction.
 */
package com.cylarix.cylarix.view4.coachScheduling

import java.time.LocalDate

/** One day of the week picker: its label ("SUN"), day of month, whether it can be picked, and its times. */
class DayPickerDayData(
    date: LocalDate,
    dayLabel: String,
    dayText: String,
    isEnabled: Boolean,
    val sessions: List<CoachingSession>,
) {
    val localDate: LocalDate = date
    val displayText: String = dayLabel
    val displayNumber: String = dayText
    val enabled: Boolean = isEnabled
    /**
     * Compared with the device's date when the object is built, so it does not change at midnight.
     */
    val isToday: Boolean = date == LocalDate.now()
}
