/*
 * Checks that HraV3Activity asks for the password again when it comes back from the background
 * after the HRA timer has lapsed, and not when the timer was just refreshed. The test logs in
 * through TestBackend and stores the MD5 hash of the password, which gives the dialog something to
 * compare against. It then builds the activity once and cycles it through background and
 * foreground for each case. The three cases run in order on that one activity and share
 * PreferencesUtil state. Each case therefore clears or refreshes the timer before it cycles the
 * activity.
 */
package com.cylarix.cylarix.view1.hraV3

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view3.hra.HraV3PasswordCheckDialog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HraPasswordCheckTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Drives the lifecycle through pause, stop, restart and resume, as a trip to the background
     * does. It then idles the main looper so the password check done on return, and its Compose
     * dialog, have run before the caller looks for them.
     */
    private fun ActivityController<HraV3Activity>.backgroundAndReturn() {
        pause().stop()
        restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun returningToTheHraAfterAWhileAsksForThePassword() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        // The typed password is checked against this stored hash, so the hash must be set before
        // the activity starts.
        SecurePreferencesKotlin.setPasswordHash(SecurePreferencesKotlin.md5(TestBackend.OTHER_PASSWORD))
        val controller = Robolectric.buildActivity(HraV3Activity::class.java).setup()
        waitUntil("a page") { controller.get().adapterHRAQuestions != null }

        // Used just now: no question.
        PreferencesUtil.updateHRATimer()
        controller.backgroundAndReturn()
        compose.onNodeWithText("Enter your password").assertDoesNotExist()

        // Not used for a while (here: never): the password is asked; a wrong one is refused.
        PreferencesUtil.clearAll()
        // With cleared preferences there is no timer at all, so requirePassword already reports
        // true before the activity returns.
        assertTrue(HraV3PasswordCheckDialog.requirePassword())
        controller.backgroundAndReturn()
        compose.onNode(hasSetTextAction()).performTextInput("not-it")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Wrong password. Please try again.").assertExists()
        compose.onNode(hasSetTextAction()).performTextInput(TestBackend.OTHER_PASSWORD)
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Enter your password").assertDoesNotExist()
        // Once the right password is accepted, requirePassword reports false, and the dialog is
        // gone while the activity keeps running.
        assertFalse(HraV3PasswordCheckDialog.requirePassword())
        assertFalse(controller.get().isFinishing)

        // Cancelling closes the HRA.
        PreferencesUtil.clearAll()
        controller.backgroundAndReturn()
        compose.onNodeWithText("Cancel").performClick()
        // Idled so the work posted by the cancel click has run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }
}
