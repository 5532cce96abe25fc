package com.cylarix.cylarix.network2

/** The current and the new password, as MD5 hashes (as log-in sends them). */
data class ChangePasswordRequest(val currentPasswordHash: String, val newPasswordHash: String)
