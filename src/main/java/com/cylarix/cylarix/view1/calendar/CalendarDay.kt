package com.cylarix.cylarix.view1.calendar

import com.cylarix.cylarix.network2.CalendarEventStub
import com.cylarix.cylarix.network2.CalendarSessionStub
import java.time.Month

/**
 * One cell of the month grid. A null month marks a leading blank before day 1 (day and year 0,
 * nothing on it).
 */
data class CalendarDay(
    val month: Month?,
    val day: Int,
    val year: Int,
    val events: List<CalendarEventStub> = ArrayList(),
    val trackerEntries: List<CalendarDayTrackerEntry> = ArrayList(),
    val sessions: List<CalendarSessionStub?> = ArrayList(),
    val calories: Int = 0
)
