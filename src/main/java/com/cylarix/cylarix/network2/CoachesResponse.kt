package com.cylarix.cylarix.network2

import com.cylarix.cylarix.view4.coachScheduling.CoachData

/** The coaches who give one session type. */
data class CoachesResponse(val data: List<CoachData>)
