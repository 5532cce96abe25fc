package com.cylarix.cylarix.network2

/** Links (enabled) or unlinks a phone-side device source, e.g. ("Android", "google", true) for Google Fit. */
data class RegisterBelnovelDevice(
    val platform: String,
    val provider: String,
    val enabled: Boolean
)
