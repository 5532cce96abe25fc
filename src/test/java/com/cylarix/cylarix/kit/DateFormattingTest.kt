/*
 * Pins the date formats used across the app. DateFormatHelper2.format takes a DateLocationInApp
 * that selects the expected input pattern, turns the input into the standard display form, and
 * returns "Error" when the input does not match. DateUtil2 parses server timestamps and profile
 * answers. The default locale is forced to US before each test because the month names in the
 * expected strings depend on it.
 */
package com.cylarix.cylarix.kit

import com.cylarix.cylarix.util.DateFormat
import com.cylarix.cylarix.util.DateFormatHelper2
import com.cylarix.cylarix.util.DateLocationInApp
import com.cylarix.cylarix.util2.DateUtil2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DateFormattingTest {
    @Before
    fun englishLocale() = Locale.setDefault(Locale.US)

    @Test
    fun eachPlaceReadsItsInputAndShowsTheStandardDate() {
        // A plan year is a "start - end" range, and each half is formatted separately.
        assertEquals("Jan 1, 2024 - Dec 31, 2024", DateFormatHelper2.format(DateLocationInApp.Bank_PlanYear, "2024-01-01 - 2024-12-31"))
        // Registration dates arrive as M/d/yyyy, so 3/7/2024 becomes Mar 7, 2024.
        assertEquals("Mar 7, 2024", DateFormatHelper2.format(DateLocationInApp.UserProfile_Registration_Date, "3/7/2024"))
        // A tracker entry's picked date is shown, then read back with StandardDisplay to be sent.
        val shown = DateFormatHelper2.format(DateLocationInApp.JoinChallenge_ChallengeDate, "3-7-2024")
        assertEquals(LocalDate.of(2024, 3, 7), LocalDate.parse(shown, DateTimeFormatter.ofPattern(DateFormat.StandardDisplay.formatString)))
        // Each place accepts only its own input pattern: an ISO date here, or a single date where
        // a range is expected, yields "Error".
        assertEquals("Error", DateFormatHelper2.format(DateLocationInApp.JoinChallenge_ChallengeDate, "2024-03-07"))
        assertEquals("Error", DateFormatHelper2.format(DateLocationInApp.Bank_PlanYear, "2024-01-01"))
    }

    @Test
    fun serverAndAnswerDatesParse() {
        // A profile answer is stored as "M/d/yyyy" and read back with hraStandardDateFormat.
        assertEquals(LocalDate.of(2024, 3, 7), LocalDate.parse("3/7/2024", DateUtil2.hraStandardDateFormat))
        // The time and fraction are dropped, leaving only the date, even at 23:59:59.
        assertEquals(LocalDate.of(2024, 3, 7), DateUtil2.toDateNonHRA("2024-03-07T23:59:59.123"))
        // The -05:00 offset is dropped, not applied, so the local time stays 08:30.
        assertEquals(LocalDateTime.of(2024, 3, 7, 8, 30), DateUtil2.toDateTimeNonHRA("2024-03-07T08:30:00-05:00"))
        assertEquals("2024-03-07T08:30:00", DateUtil2.nonHraStandardDateTimeFormat.format(LocalDateTime.of(2024, 3, 7, 8, 30)))
        // Null and empty input both give null rather than throwing.
        assertNull(DateUtil2.toDateNonHRA(null))
        assertNull(DateUtil2.toDateNonHRA(""))
    }
}
