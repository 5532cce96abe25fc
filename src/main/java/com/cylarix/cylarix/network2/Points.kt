package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** The user's points; stored embedded in RewardSystem2 (columns Points_*). */
data class Points(
    @SerializedName("EarnedPoints") var earnedPoints: Int? = null,
    @SerializedName("CurrentPoints") var currentPoints: Int = 0,
    @SerializedName("AvailablePoints") var availablePoints: Int = 0,
    @SerializedName("PendingPoints") var pendingPoints: Int = 0
)
