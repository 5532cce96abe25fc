package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** The entry as saved by createTrackerEntry / updateTrackerEntry. */
data class NewTrackerEntriesResponse(@SerializedName("data") val data: GetTrackerEntriesResponseData)
