package com.cylarix.cylarix.network2

import com.cylarix.cylarix.view4.coachScheduling.SessionType

/** The kinds of coaching session the user's company offers. */
data class CoachingSessionTypesResponse(val data: List<SessionType>)
