package com.cylarix.cylarix.network2

import java.time.LocalDate

/** An event on one calendar day: a registered session (time "start-end", location) or the day itself. */
data class CalendarEventStub(
    val date: LocalDate,
    val title: String,
    val time: String,
    val location: String,
    val id: String,
    val registered: Boolean
)
