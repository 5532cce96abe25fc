/*
 * Checks DecimalDisplayHelper's rounding and DateTimeUtil's conversion of server dates between UTC
 * and the device zone. The default locale is fixed to US so the decimal separator is a point. The
 * date test switches the JVM's default zone and restores it in finally, so later tests keep their
 * own zone.
 */
package com.cylarix.cylarix.view4

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDateTime
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class FormattingHelpersTest {

    @Test
    fun roundsOnlyValuesWithMoreThanThreeDecimals() {
        Locale.setDefault(Locale.US)
        // Values with more than three decimals are cut to two; those with three or fewer are
        // returned unchanged.
        assertEquals("1.23", DecimalDisplayHelper.roundValueToTwoDecimals("1.23456"))
        assertEquals("1.234", DecimalDisplayHelper.roundValueToTwoDecimals("1.234"))
        assertEquals("12", DecimalDisplayHelper.roundValueToTwoDecimals("12"))
        assertEquals("", DecimalDisplayHelper.roundValueToTwoDecimals(null))
        // Text that is not a number is returned as given.
        assertEquals("a.bcdef", DecimalDisplayHelper.roundValueToTwoDecimals("a.bcdef"))
    }

    @Test
    fun serverDatesWithoutOffsetAreUtcAndMoveToTheDeviceZone() {
        val saved = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
            // A time with no offset is read as UTC: 12:30 UTC is 07:30 in New York in winter, at
            // UTC−5.
            assertEquals(LocalDateTime.of(2024, 1, 10, 7, 30),
                DateTimeUtil.serverDateToLocalDateTime("2024-01-10T12:30:00"))
            // With an explicit -05:00 offset, which matches the device zone, the wall time stays
            // 12:30.
            assertEquals(LocalDateTime.of(2024, 1, 10, 12, 30),
                DateTimeUtil.serverDateToLocalDateTime("2024-01-10T12:30:00-05:00"))
            // The conversion back writes the local date-time as it is, without an offset or a
            // shift to UTC.
            assertEquals("2024-01-10T12:30:00",
                DateTimeUtil.LocalDateTimeToServerString(LocalDateTime.of(2024, 1, 10, 12, 30)))
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
