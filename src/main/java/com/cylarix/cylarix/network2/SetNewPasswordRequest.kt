package com.cylarix.cylarix.network2

/** Sets a new password (MD5 hash, as log-in sends it) with the code the user got. */
data class SetNewPasswordRequest(
    val userIdHash: String,
    val code: String,
    val newPasswordHash: String,
)
