package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** The user's entries of one tracker in a date range (getTrackerEntriesNew), oldest first. */
data class GetTrackerEntriesResponse(@SerializedName("data") val data: ArrayList<GetTrackerEntriesResponseData>)
