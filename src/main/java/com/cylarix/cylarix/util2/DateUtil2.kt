/*
 * Shared java.time formatters and lenient parsers for server dates. They are exposed to Java as
 * static fields and methods.
 */
package com.cylarix.cylarix.util2

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Date patterns shared by the app. HRA and profile date answers are kept as "M/d/yyyy"; the
 * server's other dates are "yyyy-MM-dd'T'HH:mm:ss", sometimes followed by a fraction or an
 * offset, which the parsers here ignore.
 */
object DateUtil2 {
    @JvmField
    val hraStandardDateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("M/d/yyyy")

    @JvmField
    val nonHraStandardDateTimeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    /**
     * The date part of a server date, or null for a null or blank one.
     */
    @JvmStatic
    fun toDateNonHRA(date: String?): LocalDate? {
        if (date.isNullOrBlank()) return null
        // Only the first ten characters are kept, so a date-time with a fraction and an offset
        // parses to its date part alone. A malformed value throws DateTimeParseException.
        return LocalDate.parse(date.trim().take(10), DateTimeFormatter.ISO_LOCAL_DATE)
    }

    /**
     * A server date with its time (a bare date gives midnight), or null for a null or blank one.
     */
    @JvmStatic
    fun toDateTimeNonHRA(date: String?): LocalDateTime? {
        if (date.isNullOrBlank()) return null
        val trimmed = date.trim()
        // A value of ten characters or fewer is treated as a bare date and set to the start of
        // that day.
        if (trimmed.length <= 10) return toDateNonHRA(trimmed)?.atStartOfDay()
        // take(19) cuts off any fraction or offset, leaving exactly the pattern's nineteen
        // characters. A value of 11 to 18 characters does not fit the pattern and throws.
        return LocalDateTime.parse(trimmed.take(19), nonHraStandardDateTimeFormat)
    }
}
