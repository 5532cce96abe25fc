package com.cylarix.cylarix.network2

/** One choice of a dropdown profile question: the stored value and its text in the user's language. */
data class TranslatedOption(val value: String?, val displayValue: String?)
