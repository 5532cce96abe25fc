/*
 * List item that shows level progress. A flag fixed at construction chooses between the
 * program-completion progress bar and the reward levels.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.UserProgramCompletionResponse

internal class ActivitiesLevelsItem(
    private val isProgramCompletionEnabled: Boolean,
    private val programCompletionResponse: UserProgramCompletionResponse?,
    private val rewardSystem: RewardSystem2,
    private val onLevelClick: (Int) -> Unit,
): ActivitiesLazyComponent {
    @Composable
    override fun LazyItemScope.invoke() {
        // When completion is enabled, nothing renders unless the response is non-null and
        // published, and rewardSystem and onLevelClick go unused.
        if (isProgramCompletionEnabled) {
            if (programCompletionResponse?.isProgramCompletionPublished == true) {
                ProgramCompletionProgressBar(programCompletionResponse.Levels)
            }
        }
        else {
            RewardsLevels(rewardSystem, onLevelClick)
        }
    }
}
