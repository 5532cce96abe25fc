/*
 * Holds fixed composable lambdas for the leaderboard screen as properties of a nested object, so
 * each is created once and the same instance is reused. Four render a header, a sample user row or
 * a sample team row from hard-coded values; two render the no-data message; two render nothing.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.GroupLeaderboardEntry
import com.cylarix.cylarix.network2.UserLeaderboardEntry
import com.cylarix.cylarix.view4.CommonTextStyles

object ComposableSingletons {
    object LeaderboardScreenKt {
        /**
         * Differs from lambda_3 only in its last argument, which is true here.
         */
        internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
            LeaderboardHeader("Days\nCompleted", true, true)
        }

        /**
         * Shows one hard-coded user entry, so its values never change.
         */
        internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
            LeaderboardUser(
                UserLeaderboardEntry(1, "id", "Casey Example", 1.0F, 1, ""),
                true,
            )
        }

        internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
            LeaderboardHeader("Days\nCompleted", true, false)
        }

        /**
         * Fixed team entry, passed with an empty string and a no-op lambda.
         */
        internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
            val func: (String) -> Unit = { }
            LeaderboardTeam(
                GroupLeaderboardEntry(1, "Casey Example", 1.0F, 1, "", "sdf"),
                "",
                { },
                true,
            )
        }

        /**
         * Text comes from string resources, so it follows the device locale; it is padded 20 dp on
         * every side.
         */
        internal val lambda_5: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = stringResource(R.string.new_leaderboard_no_data),
                modifier = Modifier.padding(20.dp),
                style = CommonTextStyles.medium,
            )
        }

        internal val lambda_6: @Composable LazyItemScope.() -> Unit = {
            Text(
                text = stringResource(R.string.new_leaderboard_no_data),
                modifier = Modifier.padding(20.dp),
                style = CommonTextStyles.medium,
            )
        }

        /**
         * Composes nothing, as does lambda_8.
         */
        internal val lambda_7: @Composable () -> Unit = { }

        internal val lambda_8: @Composable () -> Unit = { }
    }
}
