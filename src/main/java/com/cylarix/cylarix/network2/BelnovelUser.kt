package com.cylarix.cylarix.network2

/** The user's account with the device-data aggregator (Belnovel): its id, organizer and access token. */
data class BelnovelUser(
    val _id: String?,
    val organizer_id: String?,
    val access_token: String?
)
