package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** New values for an existing entry (its date stays). */
data class UpdateTrackerEntryRequest(
    @SerializedName("Id") val id: String,
    @SerializedName("Type") val type: String,
    @SerializedName("FieldValues") val fieldValues: ArrayList<TrackerEntryValueV2>
)
