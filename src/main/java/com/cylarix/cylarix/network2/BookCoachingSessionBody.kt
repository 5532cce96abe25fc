package com.cylarix.cylarix.network2

/** Books the session type at startTime (a server date-time the server offered); coachId null: any free coach. */
data class BookCoachingSessionBody(
    val sessionTypeId: String,
    val startTime: String,
    val coachId: String?,
)
