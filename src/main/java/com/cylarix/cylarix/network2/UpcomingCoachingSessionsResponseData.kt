package com.cylarix.cylarix.network2

/**
 * One booked coaching session. Times are server date-times (ISO, UTC); outlookLink and googleLink
 * open the calendar services' "add event" pages for the session.
 */
data class UpcomingCoachingSessionsResponseData(
    val id: String,
    val sessionName: String,
    val startTime: String,
    val endTime: String,
    val userId: String,
    val coachName: String,
    val coachId: String,
    val outlookLink: String,
    val googleLink: String,
    val icsTestLink: String,
)
