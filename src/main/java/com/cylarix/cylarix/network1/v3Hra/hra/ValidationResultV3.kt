package com.cylarix.cylarix.network1.v3Hra.hra

/** The outcome of HraV3Question.validate: valid, or not with a message for the user. */
data class ValidationResultV3(val isValid: Boolean, val message: String)
