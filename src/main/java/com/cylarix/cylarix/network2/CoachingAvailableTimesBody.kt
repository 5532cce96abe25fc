package com.cylarix.cylarix.network2

/** Asks for the coaches' free start times of sessions of the given length, days start..end (yyyy-MM-dd) in timeZone. */
data class CoachingAvailableTimesBody(
    val timeZone: String,
    val coachIds: List<String>,
    val startDate: String,
    val endDate: String,
    val minutes: Int,
)
