/*
 * Adds two fixed sample rows to a lazy list, so the individual leaderboard row can be previewed
 * with isYesNo both off and on.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.lazy.LazyListScope
import com.cylarix.cylarix.network2.UserLeaderboardEntry

fun LazyListScope.LeaderboardPreviewContent() {
    item {
        // Pairs a numeric score with isYesNo false.
        LeaderboardUser(
            user = UserLeaderboardEntry(
                firstName = "Preview",
                rank = 128,
                score = "18",
                units = "Days",
                userId = 1234,
            ),
            isYesNo = false
        )
    }
    item {
        // Pairs a check-mark score with isYesNo true.
        LeaderboardUser(
            user = UserLeaderboardEntry(
                firstName = "Preview",
                rank = 129,
                score = "✅",
                units = "Days",
                userId = 5678,
            ),
            isYesNo = true
        )
    }
}
