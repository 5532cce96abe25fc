package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/**
 * The points the user earned this plan year in personal challenges, against the most the company
 * pays out for them (0: no limit). Home shows it on the personal section.
 */
data class PersonalRewardTotal(
    @SerializedName("EarnedPoints") val earnedPoints: Int,
    @SerializedName("MaximumPoints") val maximumPoints: Int
)
