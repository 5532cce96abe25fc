/*
 * Maps a profile question's input type to a kind.
 */
package com.cylarix.cylarix.network2

/** How a profile question is answered, from its inputType ("text", "email", "date", ...). */
enum class QuestionType2 {
    Undefined,
    Text,
    Date,
    Phone,
    Dropdown,
    Email,
    Password;

    companion object {
        /**
         * Matches names ignoring case, so "email" gives Email, while null or unknown text gives
         * Undefined.
         */
        @JvmStatic
        fun from(inputType: String?): QuestionType2 =
            entries.firstOrNull { it.name.equals(inputType, ignoreCase = true) } ?: Undefined
    }
}
