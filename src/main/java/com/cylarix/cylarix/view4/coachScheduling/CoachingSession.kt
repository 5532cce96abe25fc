package com.cylarix.cylarix.view4.coachScheduling

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * A bookable start time: sessionDate is the server date-time (what booking sends back), actualDate the
 * same moment in the device's zone, coaches the ids of the coaches free then.
 */
data class CoachingSession(
    val sessionDate: String,
    val actualDate: LocalDateTime,
    val coaches: List<String> = emptyList(),
) {
    /** The start time as shown on the time buttons, e.g. "9:30 AM". */
    fun displayDate(): String = actualDate.format(DateTimeFormatter.ofPattern("h:mm a"))
}
