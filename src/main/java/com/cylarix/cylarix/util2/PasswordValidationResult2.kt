package com.cylarix.cylarix.util2

/** PasswordHelper2's verdict: valid, or not with the requirements text to show. */
data class PasswordValidationResult2(val isValid: Boolean, val message: String?)
