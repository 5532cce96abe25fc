package com.cylarix.cylarix.network2

/** The bookable times of the asked coaches, one entry for each day of the asked range. */
data class CoachingAvailableTimesResponse(val data: List<CoachingAvailableTimesResponseData>)
