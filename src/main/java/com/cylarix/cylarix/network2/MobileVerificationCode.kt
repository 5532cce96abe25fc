package com.cylarix.cylarix.network2

/** The code the user got by text message for the mobile number. */
data class MobileVerificationCode(val phoneNumber: String, val code: String)
