package com.cylarix.cylarix.util2

import com.ixreria.cylarix.R
import com.cylarix.cylarix.application.CylaRixApplication

object PasswordHelper2 {

    /**
     * Returns (true, null) when valid. Otherwise returns false with the requirements text, which
     * is null if there is no application context. Any exception returns "Unexpected error".
     */
    fun validate(password: String, email: String?, preferredEmail: String?, currentPassword: String): PasswordValidationResult2 {

        // Make an md5 of the current password
        val md5CurrentPassword = SecurePreferencesKotlin.md5(currentPassword)

        // The rules short-circuit in order. The current-password check below always runs and is
        // exact and case-sensitive, because equal strings give equal md5 digests.
        val isPasswordValid = try {
            var passwordValid = hasMin8Chars(password)
                    && hasCharMix(password)
                    && doesNotMatchEmail(password, email, preferredEmail)
                    && !containsPassword(password)

            // Can't use the same password as current password
            if (md5CurrentPassword == SecurePreferencesKotlin.md5(password)) {
                passwordValid = false
            }
            passwordValid
        } catch (e: Exception) {
            return PasswordValidationResult2(false, "Unexpected error")
        }

        if (isPasswordValid) {
            return PasswordValidationResult2(true, null)
        }

        return PasswordValidationResult2(
            false,
            CylaRixApplication.applicationContext?.getString(R.string.password_requirement_full_current_password)
        )
    }

    private fun hasMin8Chars(password: String): Boolean {
        return password.length >= 8
    }

    // Requires 3 out of 4: One digit (0-9); one lowercase letter; one uppercase letter; and one special character
    private fun hasCharMix(password: String): Boolean {

        // Each category adds at most 1 because of the break. For example, "abcDEF12" has upper,
        // lower and digit, so strength is 3 and it passes.
        var strength = 0
        for (char in password) {
            if (char.isUpperCase()) {
                strength++
                break
            }
        }

        for (char in password) {
            if (char.isLowerCase()) {
                strength++
                break
            }
        }

        for (char in password) {
            if (char.isDigit()) {
                strength++
                break
            }
        }

        // Only these twelve characters count as special, so '?' or '_' add nothing.
        val specialChars = listOf("!", "@", "#", "\\", "$", "%", "^", "&", "*", "+", "-", "=")
        for (char in password) {
            if (specialChars.contains(char.toString())) {
                strength++
                break
            }
        }

        return strength >= 3
    }

    // Check that password does not match email - both current email and future preferred email, if provided
    private fun doesNotMatchEmail(password: String, currentEmail: String?, newEmail: String?): Boolean {
        return validateEmail(password, currentEmail) && validateEmail(password, newEmail)
    }

    // Password cannot contain everything before the '@' in the email
    private fun validateEmail(password: String, email: String?): Boolean {
        if (email.isNullOrEmpty()) {
            return true
        }

        if (email.contains("@")) {
            val emailSplit = email.split("@")
            val illegalMatch = emailSplit[0].lowercase()
            return !password.lowercase().contains(illegalMatch)
        }
        return true
    }

    // Users cannot use the word, "password"
    private fun containsPassword(password: String): Boolean {
        return password.lowercase().contains("password")
    }

}
