package com.cylarix.cylarix.network2

/** The session just booked. */
data class BookCoachingSessionResponse(val data: UpcomingCoachingSessionsResponseData)
