/*
 * List item that composes the points display from a reward system and an entity description, both
 * fixed when the item is built.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cylarix.cylarix.network2.RewardSystem2

internal class ActivitiesPointsItem(
    private val rewardSystem: RewardSystem2,
    private val entityDescription: String,
): ActivitiesLazyComponent {
    @Composable
    override fun LazyItemScope.invoke() {
        Points(rewardSystem, entityDescription)
    }
}
