/*
 * Renders one team leaderboard row and, when that team is the selected one, its members below it.
 * The members come from uiState.leaderboardGroupDetails. While that value is null, a small spinner
 * takes their place.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.network2.GroupLeaderboardEntry
import com.cylarix.cylarix.view4.SpinningProgressBar2

@Composable
fun LazyItemScope.TeamLeaderboardItem(
    items: List<GroupLeaderboardEntry>,
    uiState: UIState,
    onTeamClick: (String) -> Unit,
    isYesNo: Boolean,
    index: Int,
) {
    val item = items[index]
    // Passes uiState.groupId as the selected-team value, so LeaderboardTeam gets the same id this
    // function compares below.
    LeaderboardTeam(item, uiState.groupId, onTeamClick, isYesNo)
    // The selected team shows its members below it, or a spinner while they load
    if (item.userId == uiState.groupId) {
        if (uiState.leaderboardGroupDetails == null) {
            SpinningProgressBar2(
                progressSize = 18.dp,
            )
        } else {
            Column(
                modifier = Modifier.padding(bottom = 0.dp),
            ) {
                // Members are drawn in list order, and an empty list leaves an empty column.
                uiState.leaderboardGroupDetails?.forEach { user ->
                    LeaderboardTeamMember(user)
                }
            }
        }
    }
}
