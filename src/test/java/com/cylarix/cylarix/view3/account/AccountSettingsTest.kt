/*
 * Covers the account screens under Robolectric: the settings rows, the biometric switch, password
 * change and account deletion. Each test logs in first and then builds one activity. Clicks that
 * start other screens are checked by popping intents from the activity's shadow. Backend effects
 * (language, tokens, deletion requests, the new password) are checked against TestBackend.state or
 * by logging in again. Because idleUntil repeats until it gets a non-null value, true.takeIf turns
 * a boolean condition into something it can wait on.
 */
package com.cylarix.cylarix.view3.account

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import com.cylarix.backend.YouRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view1.notifications2.GenericNotification
import com.cylarix.cylarix.view1.notifications2.GenericNotificationActivity
import com.cylarix.cylarix.view1.notifications2.NotificationType
import com.cylarix.cylarix.view4.deleteAccount.DeleteAccountScreenActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode

/** Settings: the rows, the biometric log-in switch, changing the password and logging out. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun settingsOpenTheirScreensChangeTheLanguageAndLogOutEndsTheSession() {
        TestBackend.login()
        // The token is captured before logout, so the test can later confirm that the backend has
        // dropped it.
        val token = AuthTokenHelper.getToken(AuthTokenHelper.Source.SettingsLogout)
        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val app = shadowOf(activity)
        // Waits until the language row is visible, which happens once the profile has loaded.
        idleUntil { activity.findViewById<View>(R.id.linearLayoutLanguage).takeIf { it.visibility == View.VISIBLE } }
        compose.onNodeWithText("Support e-mail: wellness@brightway.example").assertExists()
        assertEquals("Off", activity.findViewById<TextView>(R.id.txtBiometricEnabled).text.toString())

        activity.findViewById<View>(R.id.linearLayoutBiometric).performClick()
        assertEquals(AccountBiometricActivity::class.java.name, app.nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.linearLayoutPassword).performClick()
        assertEquals(AccountPasswordActivity::class.java.name, app.nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.linearLayoutPrivacyPolicy).performClick()
        // The privacy row opens its screen asynchronously, so this start is awaited rather than
        // popped at once.
        val legal = idleUntil { app.nextStartedActivity }
        assertEquals(GenericNotificationActivity::class.java.name, legal.component!!.className)
        // The extra holds a Parceler-wrapped list of notices; the first one must be the privacy
        // notice for entity ent-1.
        val notice = Parcels.unwrap<List<GenericNotification>>(legal.getParcelableExtra(GenericNotificationActivity.EXTRA_NOTIFICATIONS))[0]
        assertEquals(NotificationType.Privacy, notice.getType())
        assertEquals("ent-1", notice.entityID)
        compose.onNodeWithText("Delete Account").performClick()
        assertEquals(DeleteAccountScreenActivity::class.java.name, app.nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.linearLayoutLanguage).performClick()
        // The language chooser is an AlertDialog list; a click at position 1 with id 1 picks its
        // second entry.
        val languages = idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView }
        languages.performItemClick(languages, 1, 1)
        // That choice is saved to the backend profile as es-419; the save is asynchronous, so the
        // test polls the profile.
        idleUntil { YouRoutes.profile(TestBackend.state, TestBackend.USER_ID).preferredLanguage.takeIf { it == "es-419" } }

        compose.onNodeWithText("Log Out").performClick()
        val login = app.nextStartedActivity
        assertEquals("com.cylarix.cylarix.view3.login.LoginActivity", login.component!!.className)
        // The login intent carries exactly FLAG_ACTIVITY_CLEAR_TOP and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.flags)
        assertTrue(activity.isFinishing)
        // Logging out empties the locally stored token at once; the backend drops the token
        // asynchronously.
        assertEquals("", AuthTokenHelper.getToken(AuthTokenHelper.Source.SettingsLogout))
        idleUntil { true.takeIf { token !in TestBackend.state.tokens } }
    }

    @Test
    fun biometricLogInTurnsOnOnlyAfterTheCheckPassesAndTurnsOff() {
        TestBackend.login()
        val activity = Robolectric.buildActivity(AccountBiometricActivity::class.java).setup().get()
        // The shadow manager is told that biometric authentication is available.
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val switch = activity.findViewById<SwitchCompat>(R.id.switchAccountBiometrics)

        switch.performClick()
        idleUntil { ShadowBiometricPrompt.getCurrentPrompt() }
        // The setting stays off while the prompt is open; only a successful authentication turns
        // it on.
        assertFalse(SecurePreferencesKotlin.getBiometricsEnabled(TestBackend.USER_ID))
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idleUntil { true.takeIf { SecurePreferencesKotlin.getBiometricsEnabled(TestBackend.USER_ID) } }
        assertTrue(switch.isChecked)

        // Turning the setting off needs no prompt and takes effect synchronously.
        switch.performClick()
        assertFalse(SecurePreferencesKotlin.getBiometricsEnabled(TestBackend.USER_ID))
    }

    @Test
    fun thePasswordChangesOnlyWithTheCurrentPasswordAndANewOneThatMeetsTheRules() {
        TestBackend.login()
        val activity = Robolectric.buildActivity(AccountPasswordActivity::class.java).setup().get()
        // Fills all three fields and clicks the button; the confirmation defaults to the new
        // password.
        fun fill(current: String, new: String, again: String = new) {
            activity.findViewById<TextInputEditText>(R.id.txtCurrentPassword).setText(current)
            activity.findViewById<TextInputEditText>(R.id.txtNewPassword).setText(new)
            activity.findViewById<TextInputEditText>(R.id.txtConfirmPassword).setText(again)
            activity.findViewById<View>(R.id.btnChangePassword).performClick()
        }
        // Returns the wrapper's error text, or null when there is none.
        fun error(id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

        fill(TestBackend.USER_PASSWORD, "short")
        // short breaks the new-password rules, so the new-password field gets an error.
        assertTrue(error(R.id.txtNewPasswordWrapper) != null)
        fill(TestBackend.USER_PASSWORD, "Run-4-Fun!", "Run-4-Fun?")
        assertEquals("The new passwords are not the same.", error(R.id.txtConfirmPasswordWrapper))
        // The new password is valid but the current one is wrong; this is reported later, so the
        // error is polled.
        fill("Not-My-Pass1", "Run-4-Fun!")
        assertEquals("The current password is not right.", idleUntil { error(R.id.txtCurrentPasswordWrapper) })

        fill(TestBackend.USER_PASSWORD, "Run-4-Fun!")
        idleUntil { true.takeIf { activity.isFinishing } }
        // The stored local hash is now the MD5 of the new password.
        assertEquals(SecurePreferencesKotlin.md5("Run-4-Fun!"), SecurePreferencesKotlin.getPasswordHash())
        // The backend accepts a fresh login with the new password.
        assertTrue(TestBackend.login(password = "Run-4-Fun!").data.isLoginSuccessful == true)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text with real glyph widths, so a tap lands on the link
    fun deletingTheAccountTakesThreeStepsAndTheRightPassword() {
        TestBackend.login()
        // Stores the current password's MD5 as the local hash, the same form the password change
        // writes.
        SecurePreferencesKotlin.setPasswordHash(SecurePreferencesKotlin.md5(TestBackend.USER_PASSWORD))
        Robolectric.buildActivity(DeleteAccountScreenActivity::class.java).setup()
        // A live reference, read again after each step.
        val requests = YouRoutes.data(TestBackend.state).deletionRequests

        val link = compose.onNodeWithText("tap here", substring = true)
        val layout = mutableListOf<TextLayoutResult>()
        // Asks the text node for its layout result, to find where the link text sits on screen.
        link.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        // The link is the first string annotation across the whole text; its start offset locates
        // the link's first character.
        val linkStart = layout[0].layoutInput.text.getStringAnnotations(0, layout[0].layoutInput.text.length).first().start
        // Taps the centre of that character's bounding box, which needs the native glyph widths
        // set above.
        link.performTouchInput { click(layout[0].getBoundingBox(linkStart).center) }
        compose.onNodeWithText("Delete").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("not-it")
        compose.onNodeWithText("OK").performClick()
        // A wrong password shows an error and sends no request.
        compose.onNodeWithText("Wrong password. Please try again.").assertExists()
        assertTrue(requests.isEmpty())

        compose.onNode(hasSetTextAction()).performTextInput(TestBackend.USER_PASSWORD)
        compose.onNodeWithText("OK").performClick()
        // The right password sends exactly one deletion request, for this user.
        compose.waitUntil(10_000) { requests.size == 1 }
        assertEquals(TestBackend.USER_ID, requests[0].userId)
        compose.onNodeWithText("Your request was received. Your account will be deleted within 30 days.").assertExists()
        compose.onNodeWithText("OK").performClick()
        // The final OK closes the flow, so the confirmation prompt is gone.
        compose.onNodeWithText("Are you sure?").assertDoesNotExist()
    }
}
