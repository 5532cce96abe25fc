package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** The user's gift-card spending limits; stored embedded in RewardSystem2 (columns UserSpending_*). */
data class UserSpending(
    @SerializedName("CurrentSpent") var currentSpent: Int = 0,
    @SerializedName("MinimumEnabled") var minimumEnabled: Boolean = false,
    @SerializedName("MaximumEnabled") var maximumEnabled: Boolean = false,
    @SerializedName("MinimumSpend") var minimumSpend: Int = 0,
    @SerializedName("MaximumSpend") var maximumSpend: Int = 0,
    @SerializedName("RemainingBalance") var remainingBalance: Int = 0
)
