package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** One field's value in a TrackerEntry: the stored value and the text shown for it. */
data class EntryValue(
    @SerializedName("Value") val value: String?,
    @SerializedName("DisplayValue") val displayValue: String?
)
