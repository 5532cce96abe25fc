/*
 * Checks PasswordHelper2.validate against sample passwords. The helper valid() fixes an e-mail and
 * a current password, so each case varies only the new password.
 */
package com.cylarix.cylarix.util2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordHelper2Test {

    /**
     * The third argument is always null here, and only isValid is read.
     */
    private fun valid(password: String, email: String? = "jo.smith@example.com", current: String = "Old-pass-9") =
        PasswordHelper2.validate(password, email, null, current).isValid

    @Test
    fun passwordNeedsLengthThreeKindsOfCharacterAndNoEmailWordOrReuse() {
        assertTrue(valid("Sunny-day7"))
        assertTrue(valid("sunnyday7!")) // lower, digit, special: 3 of 4 is enough
        assertEquals(false, valid("Sun-7y")) // under 8 characters
        assertEquals(false, valid("sunnydays7")) // only lower case and digits
        assertEquals(false, valid("Jo.Smith-77")) // holds the e-mail's local part
        assertEquals(false, valid("MyPassword-1"))
        assertEquals(false, valid("Old-pass-9")) // the current password
        // With no e-mail given, a too-short password is refused with a message naming the
        // 8-character minimum.
        val refused = PasswordHelper2.validate("short", null, null, "x")
        assertTrue(refused.message!!.startsWith("Your password needs at least 8 characters"))
    }
}
