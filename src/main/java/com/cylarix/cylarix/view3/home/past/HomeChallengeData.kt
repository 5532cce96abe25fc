/*
 * Pairs the plan year with the reward system for the past-programs screen; either may be null.
 */
package com.cylarix.cylarix.view3.home.past

import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.repositories.programs.StubPlanYear

/** What the past-programs screen shows: the plan year's sections and the reward system's currency. */
data class HomeChallengeData(val stubPlanYear: StubPlanYear?, val rewardSystem: RewardSystem2?) {
    /**
     * Null when there is no reward system.
     */
    val currency: String? get() = rewardSystem?.currencyName
}
