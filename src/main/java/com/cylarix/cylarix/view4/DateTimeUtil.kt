/*
 * Converts server timestamp strings to java.time values, reading them as UTC when they carry no
 * offset, and formats local times back into ISO strings.
 */
package com.cylarix.cylarix.view4

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DateTimeUtil {
    fun serverDateToLocalDateTime(serverDate:String): LocalDateTime {
        // With the UTC override zone, a string with no offset such as 10:00 is read as 10:00 UTC.
        // On a device in UTC+2, that becomes a local 12:00.
        val formatter: DateTimeFormatter =
            DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of("UTC"))
        return ZonedDateTime.parse(serverDate, formatter).withZoneSameInstant(ZoneId.systemDefault())
            .toLocalDateTime()
    }

    fun serverDateToZonedDateTime(serverDate:String): ZonedDateTime {
        val formatter: DateTimeFormatter =
            DateTimeFormatter.ISO_DATE_TIME.withZone(ZoneId.of("UTC"))
        return ZonedDateTime.parse(serverDate, formatter)
    }

    /**
     * The value is formatted as it is, without an offset, because a LocalDateTime carries no zone.
     */
    fun LocalDateTimeToServerString(localDateTime: LocalDateTime):String {
        return localDateTime.format(DateTimeFormatter.ISO_DATE_TIME);
    }

}
