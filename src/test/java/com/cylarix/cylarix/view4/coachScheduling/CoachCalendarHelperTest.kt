/*
 * Exercises CoachCalendarHelper's pure functions on responses built in the test. response lists
 * every day in a range and maps each given local time, converted to an instant string in the
 * system zone, to coach-1. The tests check which Sunday-to-Saturday week getData builds, which day
 * it selects by default, which days are enabled, and how getSessions orders a day's times.
 */
package com.cylarix.cylarix.view4.coachScheduling

import com.cylarix.cylarix.network2.CoachingAvailableTimesResponse
import com.cylarix.cylarix.network2.CoachingAvailableTimesResponseData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** The week picker's rules: Sunday-to-Saturday weeks, the default day, which days can be picked, times in order. */
class CoachCalendarHelperTest {
    /**
     * server builds its instants in this zone, so each local day's boundaries line up with the
     * calendar the helper shows.
     */
    private val zone = ZoneId.systemDefault()
    private val today = LocalDate.now()
    /**
     * next, not nextOrSame, so this Sunday is always after today and its whole week lies in the
     * future.
     */
    private val nextSunday = today.with(TemporalAdjusters.next(DayOfWeek.SUNDAY))

    /**
     * Turns a local day and time into an ISO instant string in UTC.
     */
    private fun server(day: LocalDate, time: LocalTime = LocalTime.MIDNIGHT) =
        LocalDateTime.of(day, time).atZone(zone).toInstant().toString()

    /** Every day first..last is listed; times maps a day to its start times. */
    private fun response(first: LocalDate, last: LocalDate, times: Map<LocalDate, List<LocalTime>>) =
        CoachingAvailableTimesResponse(generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.map { day ->
            CoachingAvailableTimesResponseData(server(day), times[day]?.associate { server(day, it) to listOf("coach-1") } ?: emptyMap())
        }.toList())

    @Test
    fun withoutTimesTheWeekOfTodayIsShownWithNothingToPick() {
        val week = CoachCalendarHelper.getData(null, null, true)
        assertEquals(DayOfWeek.SUNDAY, week.sunday.localDate.dayOfWeek)
        // The week returned is the one containing today.
        assertTrue(!week.sunday.localDate.isAfter(today) && !week.saturday.localDate.isBefore(today))
        assertEquals(week.sunday.localDate.plusDays(6), week.saturday.localDate)
        assertNull(week.defaultSelectedDay)
        // Without any times, no day of the week can be picked.
        assertFalse(listOf(week.sunday, week.monday, week.tuesday, week.wednesday, week.thursday, week.friday, week.saturday).any { it.enabled })
    }

    @Test
    fun theDefaultDayIsTheFirstWithTimesInAWeekTheAnswerCoversToSaturday() {
        // The answer ends on next week's Wednesday: that week's Monday has times but cannot be the default.
        val times = mapOf(
            nextSunday.plusDays(2) to listOf(LocalTime.of(15, 0), LocalTime.of(9, 30)),
            nextSunday.plusDays(4) to listOf(LocalTime.of(11, 0)),
            nextSunday.plusDays(8) to listOf(LocalTime.of(10, 0)),
        )
        // nextSunday + 10 is the Wednesday of the following week, so the answer does not cover
        // that week through Saturday.
        val sessions = response(nextSunday, nextSunday.plusDays(10), times)

        val week = CoachCalendarHelper.getData(null, sessions, true)
        assertEquals(nextSunday, week.sunday.localDate)
        // Tuesday (+2) is the first day with times in the first week.
        assertEquals(nextSunday.plusDays(2), week.defaultSelectedDay)
        // Monday (+1) has no times, Tuesday (+2) has some, Wednesday has none, and Thursday (+4)
        // has some.
        assertEquals(listOf(false, true, false, true), listOf(week.monday, week.tuesday, week.wednesday, week.thursday).map { it.enabled })
        // The times were given 15:00 first, yet they come back sorted: 9:30, then 15:00.
        assertEquals(listOf(LocalTime.of(9, 30), LocalTime.of(15, 0)), week.getSessions(nextSunday.plusDays(2))!!.map { it.actualDate.toLocalTime() })
        assertEquals(listOf("coach-1"), week.tuesday.sessions.first().coaches)

        // The week the user moved to is kept when no default day is asked for.
        val following = CoachCalendarHelper.getData(nextSunday.plusDays(7), sessions, false)
        // false asks for no default day, so none is set even though Monday (+8) has times.
        assertNull(following.defaultSelectedDay)
        assertTrue(following.monday.enabled)
        // Tuesday +2 belongs to the previous week, so this week has no sessions for it.
        assertNull(following.getSessions(nextSunday.plusDays(2)))
    }

    @Test
    fun todayAndPastDaysCannotBePickedEvenWithTimes() {
        val days = listOf(today.minusDays(1), today, today.plusDays(1))
        // Each of the three days offers a time at noon.
        val flattened = CoachCalendarHelper.getFlattenedSessions(response(days.first(), days.last(), days.associateWith { listOf(LocalTime.NOON) }))
        // Yesterday and today are disabled despite having times; only tomorrow can be picked.
        assertEquals(listOf(false, false, true), days.map { CoachCalendarHelper.isDayEnabled(it, flattened) })
    }
}
