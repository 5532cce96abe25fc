package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** Deletes an entry of the given source type ("UserEntry"). */
data class DeleteTrackerEntryRequest(@SerializedName("Type") val type: String)
