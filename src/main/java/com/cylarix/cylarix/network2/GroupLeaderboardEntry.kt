package com.cylarix.cylarix.network2

/**
 * A team's row of a challenge leaderboard: place (rank), team name (userInfo) and the members'
 * total (unitTotal). userId is the team's (group's) id.
 */
data class GroupLeaderboardEntry(
    val rank: Int = 0,
    val userInfo: String = "",
    val unitTotal: Float = 0f,
    val totalDays: Int = 0,
    val photoUri: String = "",
    val userId: String = "",
) {
    /** A row from a display score ("18"; a non-number such as a check mark counts 0). */
    constructor(rank: Int, score: String, units: String, groups: List<GroupUser>, userId: Int) :
        this(rank, groups.joinToString { it.name }, score.toFloatOrNull() ?: 0f, userId = userId.toString())
}
