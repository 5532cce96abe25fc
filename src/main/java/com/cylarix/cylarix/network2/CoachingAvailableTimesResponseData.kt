package com.cylarix.cylarix.network2

/**
 * One day (date: the server date-time of its start): each bookable start time (server date-time)
 * with the ids of the coaches free then.
 */
data class CoachingAvailableTimesResponseData(
    val date: String,
    val availableTimes: Map<String, List<String>>?,
)
