package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** A tracker of the catalogue (id, name, type and icon). A Room entity (table TrackerStub). */
data class TrackerStub(
    @SerializedName("TrackerId") val trackerId: String,
    @SerializedName("TrackerName") val trackerName: String,
    @SerializedName("TrackerType") val trackerType: String,
    @SerializedName("DisplayIcon") val displayIcon: String?,
    @SerializedName("ImageCode") val imageCode: String?
)
