package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** One field of a saved entry in the old submission shape (NewTrackerHelper.newToOldResponse). */
data class TrackerEntryValue(
    @SerializedName("FieldName") val fieldName: String,
    @SerializedName("Value") val value: String,
    @SerializedName("Unit") val unit: String
)
