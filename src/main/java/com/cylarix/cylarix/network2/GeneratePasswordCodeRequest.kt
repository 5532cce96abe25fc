package com.cylarix.cylarix.network2

/**
 * Asks the server to send a code: contact is the e-mail typed in (type "ForgotPassword") or the
 * masked contact picked (types "ResetPassword" and "DeviceUnverified", with the user's hash).
 */
data class GeneratePasswordCodeRequest(
    val contact: String,
    val userIdHash: String?,
    val type: String,
)
