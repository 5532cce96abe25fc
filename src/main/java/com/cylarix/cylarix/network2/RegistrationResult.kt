package com.cylarix.cylarix.network2

/** Answer to registerUser: the ids that make this phone a trusted device for the new user. */
data class RegistrationResult(
    val trustDeviceId: String?,
    val userIdHash: String?
)
