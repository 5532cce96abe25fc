package com.cylarix.cylarix.network2

/**
 * A user's row of a challenge leaderboard: place (rank), name (userInfo), days with progress
 * (totalDays) and the total in the challenge's units (unitTotal).
 */
data class UserLeaderboardEntry(
    var rank: Int = 0,
    val userId: String = "",
    var userInfo: String = "",
    val unitTotal: Float = 0f,
    val totalDays: Int = 0,
    val photoUri: String = "",
) {
    /** A row from a display score ("18"; a non-number such as a check mark counts 0). */
    constructor(firstName: String, rank: Int, score: String, units: String, userId: Int) :
        this(rank, userId.toString(), firstName, score.toFloatOrNull() ?: 0f)
}
