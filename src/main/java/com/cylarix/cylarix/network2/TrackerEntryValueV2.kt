package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** One field's value as the app sends it when it creates or updates an entry. */
data class TrackerEntryValueV2(
    @SerializedName("DisplayValue") val displayValue: String?,
    @SerializedName("FieldName") val fieldName: String,
    @SerializedName("Value") val value: String?
)
