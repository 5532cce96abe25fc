/*
 * Builds the cells of a month view whose weeks start on Sunday. getDays adds one placeholder cell
 * per weekday before the 1st through backfillDays, then calls getDay once for each date. Each
 * getDay call scans the full tracker, event and coaching-session lists again and keeps only the
 * items that fall on its month and day. From these it builds tracker entries, calories, event
 * stubs and session stubs. All methods are stateless companion functions.
 */
package com.cylarix.cylarix.view1.calendar

import com.cylarix.cylarix.network2.CalendarEventStub
import com.cylarix.cylarix.network2.CalendarSessionStub
import com.cylarix.cylarix.network2.CalendarTrackerEntryDate
import com.cylarix.cylarix.network2.CalenderAPIRefactorCoachingSession
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent
import com.cylarix.cylarix.view4.DateTimeUtil

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.format.DateTimeFormatter

import timber.log.Timber

class CalendarDayGenerator {
    companion object {
        /**
         * Null lists are treated as empty. The month is 1-based, and a value outside 1..12 makes
         * LocalDate.of throw to the caller. For October 2024, which starts on a Tuesday, the
         * result holds 2 placeholders and then 31 days, 33 cells in all.
         */
        fun getDays(
            year: Int,
            month: Int,
            events: List<CalenderAPIRefactorEvent>?,
            trackerEntryDates: ArrayList<CalendarTrackerEntryDate>?,
            upcomingSessions2: ArrayList<CalenderAPIRefactorCoachingSession>?,
        ): ArrayList<CalendarDay> {

            val eventList = events ?: ArrayList()
            val upcomingSessions = upcomingSessions2 ?: ArrayList()
            val entries = trackerEntryDates ?: ArrayList()

            val daysInCalendar = ArrayList<CalendarDay>()
            val firstDayOfMonth = LocalDate.of(year, month, 1)
            val month = firstDayOfMonth.month // This "month" is now a Month value
            // Accounts for leap years, so February 2024 gives 29 days.
            val daysInMonth = month.length(firstDayOfMonth.isLeapYear)

            backfillDays(daysInCalendar, firstDayOfMonth)

            for (count in 1..daysInMonth) {
                daysInCalendar.add(getDay(year, month, count, eventList, entries, upcomingSessions))
            }

            return daysInCalendar
        }

        // We need to account for leading empty days before the first day of the month, as weeks start on Sunday
        fun backfillDays(results: ArrayList<CalendarDay>, first: LocalDate) {
            val leadingDays = when (first.dayOfWeek) {
                DayOfWeek.SUNDAY -> {
                    0
                }
                DayOfWeek.MONDAY -> {
                    1
                }
                DayOfWeek.TUESDAY -> {
                    2
                }
                DayOfWeek.WEDNESDAY -> {
                    3
                }
                DayOfWeek.THURSDAY -> {
                    4
                }
                DayOfWeek.FRIDAY -> {
                    5
                }
                DayOfWeek.SATURDAY -> {
                    6
                }
            }

            for (count in 1..leadingDays) {
                // Placeholders carry a null month and zero values, unlike real days, which always
                // have a Month.
                val emptyDay = CalendarDay(null, 0, 0)
                results.add(emptyDay)
            }
        }

        /**
         * Items are matched by month and day only. Each list is walked completely for every day,
         * so the cost grows with days multiplied by items.
         */
        fun getDay(
            year: Int,
            month: Month,
            day: Int,
            events: List<CalenderAPIRefactorEvent>,
            trackerEntries: ArrayList<CalendarTrackerEntryDate>,
            upcomingSessions2: ArrayList<CalenderAPIRefactorCoachingSession>,
        ): CalendarDay {
            val tracker = ArrayList<CalendarDayTrackerEntry>()
            var calories = 0

            val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
            val trackerEntryDateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

            for (trackerEntryDate in trackerEntries) {
                // Only the first 10 characters are used as yyyy-MM-dd. A shorter or malformed
                // string throws out of getDay, because this loop has no try.
                val date = trackerEntryDate.date.substring(0, 10)
                val dateTime = LocalDate.parse(date, trackerEntryDateTimeFormatter)
                if (dateTime.dayOfMonth == day && dateTime.month == month) {
                    trackerEntryDate.combinedTrackers.forEach { trackerEntryComparable ->
                        tracker.add(CalendarDayTrackerEntry.get(trackerEntryComparable))
                    }
                    // Tracker entries from every matching record are added together, but calories
                    // are replaced each time, so the last match wins.
                    calories = trackerEntryDate.calories
                }
            }

            val eventStubs = ArrayList<CalendarEventStub>()

            for (calendarEvent in events) {
                // Worked out once per event, so every day of that event follows the same branch
                // choice below.
                val hasRegisteredSessions = hasRegisteredSessions(calendarEvent)
                for (eventDay in calendarEvent.eventDays) {
                    try {
                        // The pattern has no fraction or zone. A value like that throws here, and
                        // the catch skips only this event day.
                        val dateTime = LocalDate.parse(eventDay.eventDay, dateTimeFormatter)
                        if (dateTime.monthValue == month.value && dateTime.dayOfMonth == day) {
                            if (eventDay.registeredSessions.isEmpty()) {
                                if (!hasRegisteredSessions) {
                                    // Only display if it is not hidden,
                                    if (!eventDay.status.equals("Hidden")) {
                                        eventStubs.add(CalendarEventStub(dateTime, calendarEvent.title, "", "", calendarEvent.id, false))
                                    }
                                } else {
                                    if (eventDay.status.equals("Completed")) {
                                        eventStubs.add(CalendarEventStub(dateTime, calendarEvent.title, "", "", calendarEvent.id, false))
                                    }
                                    // otherwise EventDays that have no registeredSessions and other event days that have registered sessions
                                    // will display if they have been attended by the user.
                                    // This way we can provide an accurate list of attended events but not have weird checkmarks aligned with the wrong events
                                }
                            } else {
                                // Each registered session on the day becomes its own stub with
                                // "start-end" times and its location, flagged true.
                                eventDay.registeredSessions.forEach { registeredSession ->
                                    val time = "${registeredSession.startTime}-${registeredSession.endTime}"
                                    eventStubs.add(CalendarEventStub(dateTime, calendarEvent.title, time, registeredSession.locationName, calendarEvent.id, true))
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // A parse failure only drops this one event day. The other days and events
                        // are still processed.
                        Timber.d("Error: ${ex.message}")
                    }
                }
            }

            val sessions = ArrayList<CalendarSessionStub>()

            for (coachingSession in upcomingSessions2) {
                val sessionDateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")
                val upcomingSessionStartDate = DateTimeUtil.serverDateToLocalDateTime(coachingSession.startDate)
                val upcomingSessionEndDate = DateTimeUtil.serverDateToLocalDateTime(coachingSession.endDate)
                // Only the start date picks the day, so a session that runs past midnight appears
                // only on the day it starts.
                if (upcomingSessionStartDate.monthValue == month.value && upcomingSessionStartDate.dayOfMonth == day) {
                    // With "h:mm a" this gives text like "9:30 AM - 10:15 AM".
                    val startAndEndTime = "${upcomingSessionStartDate.format(sessionDateTimeFormatter)} - ${upcomingSessionEndDate.format(sessionDateTimeFormatter)}"
                    sessions.add(CalendarSessionStub("", startAndEndTime))
                }
            }

            return CalendarDay(month, day, year, eventStubs, tracker, sessions, calories)
        }

        /**
         * Returns on the first event day with any registered session, and returns false for an
         * event with no days at all.
         */
        fun hasRegisteredSessions(event: CalenderAPIRefactorEvent): Boolean {
            event.eventDays.forEach { eventDay ->
                if (eventDay.registeredSessions.isNotEmpty()) {
                    return true
                }
            }
            return false
        }
    }
}
