package com.cylarix.cylarix.util2

/** The outcome of ValidationHelper.validate: passed, or the rule's message. */
data class ValidationResult(val passed: Boolean, val errorMessage: String? = null)
