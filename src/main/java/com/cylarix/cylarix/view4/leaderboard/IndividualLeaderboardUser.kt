/*
 * Renders one individual leaderboard row by passing the entry at index to LeaderboardUser.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cylarix.cylarix.network2.UserLeaderboardEntry

@Composable
fun LazyItemScope.IndividualLeaderboardUser(
    items: List<UserLeaderboardEntry>,
    isYesNo: Boolean,
    index: Int,
) {
    // An index outside items throws, so callers must pass a valid position.
    val item = items[index]
    LeaderboardUser(item, isYesNo)
}
