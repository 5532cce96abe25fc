package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** A new entry: its date ("yyyy-MM-dd"), its source type ("UserEntry"), tracker and values. */
data class CreateTrackerEntryRequest(
    @SerializedName("EntryDate") val entryDate: String,
    @SerializedName("Type") val type: String,
    @SerializedName("TrackerId") val trackerId: String,
    @SerializedName("FieldValues") val fieldValues: ArrayList<TrackerEntryValueV2>
)
