/*
 * List item that shows a required-activities warning of the given type.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.repositories.programs.RequiredNotificationType

internal class ActivitiesRequiredActivitiesWarningItem(
    private val type: RequiredNotificationType,
    private val rewardSystem: RewardSystem2?
): ActivitiesLazyComponent {
    @Composable
    override fun LazyItemScope.invoke() {
        // rewardSystem must be non-null when this composes, or `!!` throws. A null currency name
        // becomes an empty string.
        RequiredActivitiesWarning(type, rewardSystem!!.currencyName ?: "")
    }
}
