package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** A notice shown in the rewards mall. */
data class MallWarning(
    @SerializedName("Message") val message: String?
)
