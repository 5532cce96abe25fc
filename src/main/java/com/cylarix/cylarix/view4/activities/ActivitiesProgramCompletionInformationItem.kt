/*
 * List item that composes the program-completion information row. It passes the reward system, the
 * description and a possibly null completion response through unchanged.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.UserProgramCompletionResponse

internal class ActivitiesProgramCompletionInformationItem(
    private val rewardSystem: RewardSystem2,
    private val entityDescription: String,
    private val programCompletionResponse: UserProgramCompletionResponse?,
): ActivitiesLazyComponent {
    @Composable
    override fun LazyItemScope.invoke() {
        ProgramCompletionInformationRow(rewardSystem, entityDescription, programCompletionResponse)
    }
}
