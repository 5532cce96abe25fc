/*
 * Draws the individual leaderboard's header row through the shared LeaderboardHeader.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.IndividualLeaderboardHeader(
    uiState: UIState,
    isYesNo: Boolean
) {
    // Falls back to the two-line default label while leaderboard details are still null.
    val units = uiState.leaderboardDetails?.units ?: "Days\nCompleted"
    LeaderboardHeader(units, isYesNo, true)
}
