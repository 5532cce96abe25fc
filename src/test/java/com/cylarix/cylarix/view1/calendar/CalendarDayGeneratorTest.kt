/*
 * Checks CalendarDayGenerator.getDays. It takes a year, a 1-based month and optional events,
 * tracker entries and coaching sessions. It returns the month as a list of day cells: leading
 * blank cells with a null month, then one cell per day carrying what falls on it. Each test drops
 * the blanks and keys the cells by day number.
 */
package com.cylarix.cylarix.view1.calendar

import com.cylarix.cylarix.network2.CalendarTrackerEntryDate
import com.cylarix.cylarix.network2.CalendarTrackerEntryType
import com.cylarix.cylarix.network2.CalenderAPIRefactorCoachingSession
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent.EventDay
import com.cylarix.cylarix.network2.CalenderAPIRefactorEvent.RegisteredSession
import com.cylarix.cylarix.network2.CombinedTrackerEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Month
import java.util.Locale
import java.util.TimeZone

/** CalendarDayGenerator's rules: leading blanks, what lands on which day, coaching time ranges. */
class CalendarDayGeneratorTest {

    @Test
    fun monthStartsWithBlanksUpToItsFirstWeekdayAndHasAllItsDays() {
        // May 2024 begins on a Wednesday, September 2024 on a Sunday; February 2024 has 29 days.
        val may = CalendarDayGenerator.getDays(2024, 5, null, null, null)
        // Three blanks before a Wednesday start means weeks begin on Sunday, so September's Sunday
        // start needs none.
        assertEquals(3, may.takeWhile { it.month == null }.size)
        assertEquals((1..31).toList(), may.drop(3).map { it.day })
        assertEquals(Month.MAY, may[3].month)
        assertEquals(0, CalendarDayGenerator.getDays(2024, 9, null, null, null).count { it.month == null })
        assertEquals(29, CalendarDayGenerator.getDays(2024, 2, null, null, null).count { it.month != null })
    }

    @Test
    fun entriesAndEventsLandOnTheirDays() {
        // Each tracker carries a single "Value" entry, and its id is passed as both of the first
        // two arguments.
        fun tracker(id: String, type: CalendarTrackerEntryType, value: String) =
            CalendarTrackerEntryDate.CombinedTracker(id, id, type, listOf(CombinedTrackerEntry("Value", value)))
        // Day 2 gets two trackers in the given order and 250 calories; day 10 gets one Count
        // tracker.
        val entries = arrayListOf(
            CalendarTrackerEntryDate("2024-05-02T00:00:00", listOf(tracker("fruit", CalendarTrackerEntryType.YesNo, "Yes"), tracker("run", CalendarTrackerEntryType.Misc, "3")), 250),
            CalendarTrackerEntryDate("2024-05-10T00:00:00", listOf(tracker("water", CalendarTrackerEntryType.Count, "6")), 0)
        )
        // One event with a registered session (days without one show only once Completed), one without any.
        val withSessions = CalenderAPIRefactorEvent("ev-1", "Flu Shots", listOf(
            EventDay("2024-05-03T00:00:00", "Open", listOf(RegisteredSession("9:00 AM", "10:00 AM", "Room 2"))),
            EventDay("2024-05-04T00:00:00", "Open", listOf()),
            EventDay("2024-05-05T00:00:00", "Completed", listOf())
        ))
        val withoutSessions = CalenderAPIRefactorEvent("ev-2", "Health Fair", listOf(
            EventDay("2024-05-06T00:00:00", "Open", listOf()),
            EventDay("2024-05-07T00:00:00", "Hidden", listOf()),
            EventDay("bad date", "Open", listOf())
        ))

        // null coaching sessions are accepted. Blanks are dropped before keying by day.
        val days = CalendarDayGenerator.getDays(2024, 5, listOf(withSessions, withoutSessions), entries, null)
            .filter { it.month != null }.associateBy { it.day }

        assertEquals(listOf("fruit", "run"), days[2]!!.trackerEntries.map { it.trackerId })
        assertEquals(250, days[2]!!.calories)
        assertEquals(listOf(CalendarTrackerEntryType.Count), days[10]!!.trackerEntries.map { it.type })
        // A registered session gives the time as start and end joined by a bare hyphen, plus the
        // session's location.
        assertEquals(listOf(Triple("Flu Shots", "9:00 AM-10:00 AM", true)), days[3]!!.events.map { Triple(it.title, it.time, it.registered) })
        assertEquals(listOf("Room 2"), days[3]!!.events.map { it.location })
        // Day 4 is Open without a session, so nothing shows; day 5 is Completed and shows as
        // unregistered.
        assertEquals(0, days[4]!!.events.size)
        assertEquals(listOf(false), days[5]!!.events.map { it.registered })
        assertEquals(listOf("Health Fair"), days[6]!!.events.map { it.title })
        // The Hidden day is left out, and the unparsable date is skipped without failing the whole
        // month.
        assertEquals(0, days[7]!!.events.size)
        // Only days 2, 3, 5, 6 and 10 carry anything.
        assertEquals(listOf(2, 3, 5, 6, 10), days.values.filter { it.events.isNotEmpty() || it.trackerEntries.isNotEmpty() }.map { it.day })
    }

    @Test
    fun coachingSessionsShowTheirLocalTimeRangeOnTheirLocalStartDay() {
        // The default zone and locale are JVM-wide, so they are saved here and restored in finally
        // for later tests.
        val zone = TimeZone.getDefault()
        val locale = Locale.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            Locale.setDefault(Locale.US)
            val sessions = arrayListOf(
                CalenderAPIRefactorCoachingSession("s-1", "2024-05-08T14:30:00Z", "2024-05-08T15:00:00Z"),
                // 2 AM UTC on the 9th is 10 PM on the 8th in New York; it ends after midnight.
                CalenderAPIRefactorCoachingSession("s-2", "2024-05-09T02:00:00Z", "2024-05-09T04:30:00Z")
            )
            val days = CalendarDayGenerator.getDays(2024, 5, null, null, sessions).filter { it.month != null }.associateBy { it.day }
            // In May, New York is four hours behind UTC, so 14:30Z shows as 10:30 AM. Both ranges
            // sit on the 8th and use a spaced hyphen, unlike event times.
            assertEquals(listOf("10:30 AM - 11:00 AM", "10:00 PM - 12:30 AM"), days[8]!!.sessions.map { it!!.startEndTime })
            assertEquals(0, days[9]!!.sessions.size)
        } finally {
            TimeZone.setDefault(zone)
            Locale.setDefault(locale)
        }
    }
}
