package com.cylarix.cylarix.network2

/** A code the user typed in, for the user (hash) and the purpose (type) it was sent for. */
data class VerifyPasswordCodeRequest(
    val userIdHash: String,
    val code: String,
    val type: String,
)
