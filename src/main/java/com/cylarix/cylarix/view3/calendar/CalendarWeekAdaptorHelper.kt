/*
 * Turns one week of calendar data into the flat, ordered row list the week screen shows, with one
 * CalendarDayGenerator lookup per day.
 */
package com.cylarix.cylarix.view3.calendar

import com.cylarix.cylarix.network2.CalendarTrackerEntryDate
import com.cylarix.cylarix.network2.CalenderAPIRefactorCoachingSession
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent
import com.cylarix.cylarix.view1.calendar.CalendarDayGenerator
import java.time.LocalDate

/**
 * The rows of the week that begins on start: for each of its seven days a date header, then the
 * day's trackers, its calories (when above 0), its events and its coaching sessions, each day
 * built by CalendarDayGenerator as the month grid builds it.
 */
class CalendarWeekAdaptorHelper(
    val start: LocalDate,
    val selected: LocalDate,
    val events: List<CalenderAPIRefactorEvent>,
    val trackerEntries: ArrayList<CalendarTrackerEntryDate>,
    val sessions: ArrayList<CalenderAPIRefactorCoachingSession>
) {
    fun generate(): List<CalendarWeekDataItem> {
        val items = ArrayList<CalendarWeekDataItem>()
        // Offsets 0 to 6 inclusive give seven days. plusDays rolls over month and year ends, so a
        // week starting late in a month continues into the next, and each day is looked up with
        // its own year and month.
        for (offset in 0L..6L) {
            val date = start.plusDays(offset)
            val day = CalendarDayGenerator.getDay(date.year, date.month, date.dayOfMonth, events, trackerEntries, sessions)
            items.add(CalendarWeekDataItem.CalendarWeekDateItem(date))
            day.trackerEntries.forEach { items.add(CalendarWeekDataItem.CalendarWeekTrackerItem(it)) }
            // A day with 0 calories gets no calories row, only its header and any other entries.
            if (day.calories > 0) {
                items.add(CalendarWeekDataItem.CalendarWeekCaloriesItem(day.calories))
            }
            day.events.forEach { items.add(CalendarWeekDataItem.CalendarWeekEventItem(it)) }
            // Null sessions are dropped instead of making rows.
            day.sessions.filterNotNull().forEach { items.add(CalendarWeekDataItem.CalendarWeekSessionItem(it)) }
        }
        return items
    }
}
