package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** A reward level: reached at amount points. */
data class AcheivementLevel(
    @SerializedName("Level") val level: Int,
    @SerializedName("Reward") val reward: String?,
    @SerializedName("Amount") val amount: Int,
    @SerializedName("Description") val description: String?
)
