package com.cylarix.cylarix.view4.leaderboard

import com.cylarix.cylarix.network2.GroupUser
import com.cylarix.cylarix.network2.LeaderboardDetails

/**
 * What the leaderboard screen shows: the leaderboard (null while loading), the team whose members
 * are open (groupId, "" for none) and those members (null while they load).
 */
data class UIState(
    val initialized: Boolean = false,
    var leaderboardDetails: LeaderboardDetails? = null,
    val groupId: String = "",
    val leaderboardGroupDetails: List<GroupUser>? = null,
)
