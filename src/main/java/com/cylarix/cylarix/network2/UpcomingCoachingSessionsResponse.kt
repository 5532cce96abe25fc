package com.cylarix.cylarix.network2

/** The user's booked coaching sessions that have not started yet, earliest first. */
data class UpcomingCoachingSessionsResponse(val data: ArrayList<UpcomingCoachingSessionsResponseData>)
