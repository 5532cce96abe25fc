package com.cylarix.cylarix.network2

/**
 * Log-in request. passwordHash is the MD5 of the password (SecurePreferencesKotlin.md5);
 * trustedDevices maps a user id hash to the trusted-device token saved for this e-mail.
 */
data class AuthenticateV3Body(
    val email: String,
    val platform: String,
    val deviceToken: String,
    val passwordHash: String,
    val trustedDevices: HashMap<String, String>?
)
