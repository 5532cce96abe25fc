/*
 * Date helpers that build a fixed-time ISO-style string from a year, month and day, and reformat
 * date strings between patterns picked by a DateLocationInApp value. format chooses its parsing
 * path from the source's input format and then from the source itself, and turns any exception
 * into the literal string Error instead of throwing.
 */
package com.cylarix.cylarix.util

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class DateFormatHelper2 {

    companion object {

        fun getUTCDate(year: Int, month: Int, day: Int): String {
            // Month and day come from 01:01 local time moved to UTC with the same local date and
            // time, so they always match the input in any zone.
            var date: ZonedDateTime = LocalDateTime.of(year, month, day, 1, 1)
                .atZone(ZoneId.systemDefault())
                .withZoneSameLocal(ZoneOffset.UTC)
            val monthOut = String.format("%02d", date.monthValue)
            val dateOut = String.format("%02d", date.dayOfMonth)
            // Only the date part varies: month 3 and day 7 become 03 and 07, and the time and
            // offset suffix is the same on every call.
            return "${year}-${monthOut}-${dateOut}T10:00:00.00-05:00"
        }

        fun format(source: DateLocationInApp, date: String): String {
            try {
                val dtfInput = DateTimeFormatter.ofPattern(source.inputFormat.formatString)
                val dtfOutput = DateTimeFormatter.ofPattern(source.outputFormat.formatString)
                return when {
                    source.inputFormat == DateFormat.FormatWithTime -> {
                        // Keeps the first 19 characters (the range 0..18 is inclusive), dropping
                        // anything after them; shorter input throws and ends as Error.
                        val trimmed = date.substring(0..18)
                        dtfOutput.format(LocalDateTime.parse(trimmed, dtfInput))
                    }
                    source == DateLocationInApp.Bank_PlanYear -> {
                        // A plan year holds two dates joined by " - "; without that separator
                        // index 1 is missing and the result is Error.
                        val firstDate1: String = date.split(" - ")[0]
                        val firstDate2: String = date.split(" - ")[1]
                        val localDate1: LocalDate = LocalDate.parse(firstDate1, dtfInput)
                        val localDate2: LocalDate = LocalDate.parse(firstDate2, dtfInput)
                        "${dtfOutput.format(localDate1)} - ${dtfOutput.format(localDate2)}"
                    }
                    else -> {
                        dtfOutput.format(LocalDate.parse(date, dtfInput))
                    }
                }
            } catch (exception: Exception) {
                return "Error"
            }
        }
    }
}
