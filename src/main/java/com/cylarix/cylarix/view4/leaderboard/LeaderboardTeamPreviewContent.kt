/*
 * Adds two fixed sample team rows to a lazy list for previewing LeaderboardTeam. Both teams list
 * the same two members and pass a no-op click handler. Only rank, score, entry id and isYesNo
 * differ between the two rows.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.lazy.LazyListScope
import com.cylarix.cylarix.network2.GroupLeaderboardEntry
import com.cylarix.cylarix.network2.GroupUser

/**
 * Rows are added in declaration order, so the selected sample appears above the unselected one.
 */
fun LazyListScope.LeaderboardTeamPreviewContent() {
    item {
        // teamSelected equals this entry's userId (1234); TeamLeaderboardItem treats that match as the
        // selected team, so this row previews the selected state.
        LeaderboardTeam(
            team = GroupLeaderboardEntry(
                rank = 128,
                score = "18",
                units = "Days",
                groups = listOf(
                    GroupUser(
                        firstName = "Preview",
                        userId = 1234,
                        points = "18",
                    ),
                    GroupUser(
                        firstName = "Test",
                        userId = 5678,
                        points = "25",
                    ),
                ),
                userId = 1234,
            ),
            teamSelected = "1234",
            onTeamClick = {},
            isYesNo = false
        )
    }
    // This entry's userId (5678) differs from teamSelected, so it previews an unselected yes/no row.
    item {
        // Pairs a check-mark score with isYesNo true, the same pairing the individual preview uses
        // for its yes/no row.
        LeaderboardTeam(
            team = GroupLeaderboardEntry(
                rank = 129,
                score = "✅",
                units = "Days",
                groups = listOf(
                    GroupUser(
                        firstName = "Preview",
                        userId = 1234,
                        points = "18",
                    ),
                    GroupUser(
                        firstName = "Test",
                        userId = 5678,
                        points = "25",
                    ),
                ),
                userId = 5678,
            ),
            teamSelected = "1234",
            onTeamClick = {},
            isYesNo = true
        )
    }
}
