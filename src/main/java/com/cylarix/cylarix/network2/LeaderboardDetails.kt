package com.cylarix.cylarix.network2

/**
 * A challenge's leaderboard: the users and, for a team challenge (hasGroups), the teams, each
 * ranked by its total in units. showUsers/showGroups say which lists the challenge shows.
 */
data class LeaderboardDetails(
    val units: String? = null,
    val hasGroups: Boolean = false,
    val showGroups: Boolean = false,
    val showUsers: Boolean = true,
    val users: List<UserLeaderboardEntry> = listOf(),
    var groups: List<GroupLeaderboardEntry> = listOf(),
)
