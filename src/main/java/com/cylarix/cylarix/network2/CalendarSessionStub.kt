package com.cylarix.cylarix.network2

/** A coaching session on one calendar day, with its time range ("h:mm a - h:mm a"). */
data class CalendarSessionStub(
    val title: String,
    val startEndTime: String
)
