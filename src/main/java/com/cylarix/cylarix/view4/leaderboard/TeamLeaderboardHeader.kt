/*
 * Draws the team leaderboard's header row, differing from the individual header only in passing
 * false as the last flag.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.TeamLeaderboardHeader(
    uiState: UIState,
    isYesNo: Boolean
) {
    val units = uiState.leaderboardDetails?.units ?: "Days\nCompleted"
    LeaderboardHeader(units, isYesNo, false)
}
