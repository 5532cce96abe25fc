/*
 * Builds LoginActivity with Robolectric, sets TestBackend's state to steer the server's answers
 * (pending accounts, device checks, forced resets, notices, profile language) and follows the
 * activities LoginActivity starts. logIn types both fields and presses the button; started pops
 * the shadow's queue of started intents until the wanted class, and errorShown waits for the error
 * panel. codeFlow walks both verification steps, first with a wrong code and then the sent one,
 * and hands step 2's result back to LoginActivity by hand with receiveResult. The saved account in
 * SecurePreferencesKotlin (e-mail, md5 hash, length, trust token) is both set up and checked.
 */
package com.cylarix.cylarix.view3.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.LoginRoutes
import com.cylarix.backend.YouRoutes
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.testsupport.idleUntilRequestsDone
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper
import com.cylarix.cylarix.view1.multilingual.PreferredLanguageDialogLogin
import com.cylarix.cylarix.view1.notifications2.GenericNotification
import com.cylarix.cylarix.view1.notifications2.GenericNotificationActivity
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailActivity
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlow1SelectEmailActivity
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlow2EnterCodeActivity
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.google.android.material.textfield.TextInputEditText
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher: log in, where a log-in leads, the code flow, the forgotten password, a reminder's challenge. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * setup runs the lifecycle up to resumed, so the screen is ready for input on return.
     */
    private fun start(intent: Intent? = null) = Robolectric.buildActivity(LoginActivity::class.java, intent).setup()

    /**
     * Works for fields too, since TextInputEditText is a TextView.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun LoginActivity.logIn(email: String, password: String) {
        findViewById<TextInputEditText>(R.id.txtEmail).setText(email)
        findViewById<TextInputEditText>(R.id.txtPassword).setText(password)
        // The log-in request answers asynchronously; callers wait with started or errorShown.
        findViewById<View>(R.id.btnLogin).performClick()
    }

    /** The next activity of class cls that activity started (others it started are skipped). */
    private fun started(activity: Activity, cls: Class<*>): Intent = idleUntil {
        // Each nextStartedActivity call removes one intent, and generateSequence stops at the
        // first null (queue empty), so intents of other classes popped before the match are gone
        // for later calls; idleUntil retries after running the looper.
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
    }

    /**
     * Waits for the panel to be visible, then reads its message; a panel already showing would
     * return its old text at once.
     */
    private fun errorShown(login: Activity) =
        idleUntil { login.findViewById<View>(R.id.errorMessageLayout).takeIf { it.visibility == View.VISIBLE } }
            .let { login.text(R.id.errorMessageText) }

    /**
     * Runs the code flow LoginActivity started: step 1 (pick contact, when given), the code the
     * stand-in sent, a new password when given; hands the result back to LoginActivity.
     */
    private fun codeFlow(login: LoginActivity, contact: Int?, newPassword: String?): TrustedDeviceFlow1SelectEmailActivity {
        // LoginActivity starts verification for a result; polling waits until that request exists.
        val request = idleUntil { shadowOf(login).nextStartedActivityForResult }
        val step1 = Robolectric.buildActivity(TrustedDeviceFlow1SelectEmailActivity::class.java, request.intent).setup().get()
        if (contact != null) {
            // The contacts are radio buttons inside a RadioGroup, the first child of the layout.
            val group = step1.findViewById<LinearLayout>(R.id.linearLayoutRadioGroup).getChildAt(0) as RadioGroup
            group.getChildAt(contact).performClick()
        }
        step1.findViewById<View>(R.id.btnContinue).performClick()
        // Continue hands on to step 2 and finishes step 1; the forward-result flag makes step 2's
        // result go back to LoginActivity.
        val next = started(step1, TrustedDeviceFlow2EnterCodeActivity::class.java)
        assertTrue(step1.isFinishing)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_FORWARD_RESULT != 0)

        val step2 = Robolectric.buildActivity(TrustedDeviceFlow2EnterCodeActivity::class.java, next).setup().get()
        // single fails unless exactly one code was sent in this test.
        val sent = LoginRoutes.data(TestBackend.state).sentCodes.single()
        // Picks a code sure to differ from the sent one: if 111111 was sent it types 222222,
        // otherwise 111111.
        step2.findViewById<TextInputEditText>(R.id.txtCode).setText(if (sent.code == "111111") "222222" else "111111")
        newPassword?.let {
            step2.findViewById<TextInputEditText>(R.id.txtNewPassword).setText(it)
            step2.findViewById<TextInputEditText>(R.id.txtConfirmPassword).setText(it)
        }
        step2.findViewById<View>(R.id.btnContinue).performClick()
        idleUntil { step2.findViewById<View>(R.id.txtError).takeIf { it.visibility == View.VISIBLE } }
        assertTrue(step2.text(R.id.txtError).startsWith("That code is not right"))

        step2.findViewById<TextInputEditText>(R.id.txtCode).setText(sent.code)
        step2.findViewById<View>(R.id.btnContinue).performClick()
        // takeIf turns false into null, so idleUntil keeps waiting until the server has accepted
        // the code and step 2 finishes.
        idleUntil { step2.isFinishing.takeIf { it } }
        // Delivers step 2's result code and intent to LoginActivity as the answer to the original
        // request.
        shadowOf(login).receiveResult(request.intent, shadowOf(step2).resultCode, shadowOf(step2).resultIntent)
        // Step 1 is returned so callers can check the title and contacts it showed.
        return step1
    }

    @Test
    fun theLauncherShowsTheSavedAccountLogsInByItselfAndKeepsTheSavedPasswordOnReturn() {
        // A saved account: the e-mail, the md5 of the password and its length, but not the
        // password itself.
        SecurePreferencesKotlin.setEmail(TestBackend.USER_EMAIL)
        SecurePreferencesKotlin.setPasswordHash(SecurePreferencesKotlin.md5(TestBackend.USER_PASSWORD))
        SecurePreferencesKotlin.setPasswordLength(TestBackend.USER_PASSWORD.length)
        LoginRoutes.data(TestBackend.state).maintenanceMessage = "Maintenance tonight from 10 pm."
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The package's launch intent must resolve to LoginActivity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)

        val controller = start(launch)
        val login = controller.get()
        assertEquals(TestBackend.USER_EMAIL, login.text(R.id.txtEmail))
        assertEquals("6.20.1723", login.text(R.id.txtVersion))
        // With a saved account the log-in runs without a tap and opens the main screen.
        started(login, BottomNavActivity::class.java)
        assertEquals("Maintenance tonight from 10 pm.", login.text(R.id.txtMaintenance))

        // back from the main screen, away and back again
        repeat(2) { controller.pause().stop().restart().start().resume() }
        // The password field shows one star for each saved character, never the password.
        assertEquals("*".repeat(TestBackend.USER_PASSWORD.length), login.text(R.id.txtPassword))
        login.findViewById<View>(R.id.btnLogin).performClick()
        started(login, BottomNavActivity::class.java)
        // Logging in from the starred field keeps the saved hash; the stars are not hashed as a
        // new password.
        assertEquals(SecurePreferencesKotlin.md5(TestBackend.USER_PASSWORD), SecurePreferencesKotlin.getPasswordHash())
    }

    @Test
    fun aWrongPasswordOrAPendingAccountIsRefusedAndTheRightOneReachesTheMainScreen() {
        val login = start().get()
        login.logIn(TestBackend.USER_EMAIL, "Wrong-Pass-1!")
        assertEquals("The e-mail address or password is incorrect.", errorShown(login))
        // A failed log-in saves no hash.
        assertEquals("", SecurePreferencesKotlin.getPasswordHash())

        // Marks the account pending, so correct credentials are refused with the pending message.
        LoginRoutes.data(TestBackend.state).pendingUserIds.add(TestBackend.USER_ID)
        // Hidden so errorShown waits for the new message instead of reading the old one.
        login.findViewById<View>(R.id.errorMessageLayout).visibility = View.GONE
        login.logIn(TestBackend.USER_EMAIL, TestBackend.USER_PASSWORD)
        assertEquals(login.getString(R.string.login_screen_pending), errorShown(login))

        LoginRoutes.data(TestBackend.state).pendingUserIds.clear()
        // The address typed in capitals still logs in, and what is saved equals USER_EMAIL.
        login.logIn(TestBackend.USER_EMAIL.uppercase(), TestBackend.USER_PASSWORD)
        started(login, BottomNavActivity::class.java)
        assertEquals(TestBackend.USER_EMAIL, SecurePreferencesKotlin.getEmail())
        assertEquals(TestBackend.USER_PASSWORD.length, SecurePreferencesKotlin.getPasswordLength())
    }

    @Test
    fun pendingNoticesComeFirstAndAnotherAccountLanguageIsOffered() {
        val notices = start().get()
        notices.logIn(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        // This account has notices waiting, so they open before the main screen.
        val intent = started(notices, GenericNotificationActivity::class.java)
        val list = Parcels.unwrap<List<GenericNotification>>(intent.getParcelableExtra(GenericNotificationActivity.EXTRA_NOTIFICATIONS))
        // Notices keep their order, and each keeps its required flag.
        assertEquals(listOf("wn-1" to true, "wn-2" to false), list.map { it.notificationID to it.required })

        // A profile language that differs from the phone's makes the log-in ask which one to use.
        YouRoutes.profile(TestBackend.state, TestBackend.USER_ID).preferredLanguage = "es-419"
        val controller = start()
        controller.get().logIn(TestBackend.USER_EMAIL, TestBackend.USER_PASSWORD)
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        // Rotated while the question shows: the re-created screen asks again.
        val login = controller.recreate().get()
        // ifEmpty returns null, so polling goes on until at least one question exists; every one
        // found is answered.
        val questions = idleUntil { login.supportFragmentManager.fragments.filterIsInstance<PreferredLanguageDialogLogin>().ifEmpty { null } }
        // The positive button switches the account to the phone's language.
        questions.forEach { (it.dialog as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick() }
        started(login, BottomNavActivity::class.java)
        assertEquals(MultiLingualHelper.Language.English, MultiLingualHelper.getCurrentLanguage())
        // The profile update reaches the server later, so its value is polled.
        idleUntil { YouRoutes.profile(TestBackend.state, TestBackend.USER_ID).preferredLanguage.takeIf { it == "en" } }
    }

    @Test
    fun anUntrustedDeviceIsVerifiedWithACodeAndTheLogInGoesOn() {
        // Listing the user here makes the log-in require device verification.
        LoginRoutes.data(TestBackend.state).deviceCheckUserIds.add(TestBackend.USER_ID)
        val login = start().get()
        login.logIn(TestBackend.USER_EMAIL, TestBackend.USER_PASSWORD)

        // Contact index 1 is the second radio button, the phone number.
        val step1 = codeFlow(login, contact = 1, newPassword = null)
        val contacts = (step1.findViewById<LinearLayout>(R.id.linearLayoutRadioGroup).getChildAt(0) as RadioGroup)
            .children.map { (it as RadioButton).text.toString() }.toList()
        // The contacts are masked, the e-mail first and the phone second.
        assertEquals(listOf("a***@brightway.example", "***-***-0142"), contacts)
        assertEquals(step1.getString(R.string.trusted_device_screen_title_verify_device), step1.text(R.id.txtTitle))
        // The code went to the chosen phone contact.
        assertEquals("+16175550142", LoginRoutes.data(TestBackend.state).sentCodes.single().to)

        started(login, BottomNavActivity::class.java)
        // The trust token saved for the address must be one the server recorded for the user.
        val token = SecurePreferencesKotlin.getTrustToken(TestBackend.USER_EMAIL)
        assertTrue(token in LoginRoutes.data(TestBackend.state).trustedDevices[TestBackend.USER_ID]!!)
    }

    @Test
    fun aForcedResetSetsANewPasswordThatThenLogsIn() {
        // Listing the user forces a password reset through the code flow.
        LoginRoutes.data(TestBackend.state).forceResetUserIds.add(TestBackend.USER_ID)
        val login = start().get()
        login.logIn(TestBackend.USER_EMAIL, TestBackend.USER_PASSWORD)

        // No contact to pick here; the code goes to the account's e-mail.
        val step1 = codeFlow(login, contact = null, newPassword = "Brisk-Walk-7!")
        assertEquals(step1.getString(R.string.trusted_device_screen_title_force_password_reset), step1.text(R.id.txtTitle))
        assertEquals(TestBackend.USER_EMAIL, LoginRoutes.data(TestBackend.state).sentCodes.single().to)
        started(login, BottomNavActivity::class.java)
        // The new password is stored as the same md5 hash on the server and on the device.
        assertEquals(SecurePreferencesKotlin.md5("Brisk-Walk-7!"), TestBackend.state.userByEmail(TestBackend.USER_EMAIL).passwordHash)
        assertEquals(SecurePreferencesKotlin.md5("Brisk-Walk-7!"), SecurePreferencesKotlin.getPasswordHash())
    }

    @Test
    fun aForgottenPasswordIsSetWithACodeSentToTheEmailTypedIn() {
        val login = start().get()
        login.findViewById<TextInputEditText>(R.id.txtEmail).setText(TestBackend.OTHER_EMAIL)
        // Forgot password starts the code flow for the address typed in the e-mail field.
        login.findViewById<View>(R.id.txtForgotPassword).performClick()

        val step1 = codeFlow(login, contact = null, newPassword = "Calm-Stretch-9!")
        assertEquals(TestBackend.OTHER_EMAIL, step1.text(R.id.txtEmail))
        assertEquals(TestBackend.OTHER_EMAIL, LoginRoutes.data(TestBackend.state).sentCodes.single().to)
        // After the reset the log-in goes on; this account has notices waiting, so they open
        // first.
        started(login, GenericNotificationActivity::class.java)
        assertEquals(SecurePreferencesKotlin.md5("Calm-Stretch-9!"), TestBackend.state.userByEmail(TestBackend.OTHER_EMAIL).passwordHash)
    }

    @Test
    fun theResetEmailDialogAnswersWithTheServersMessageAndNewUserOpensRegistration() {
        val login = start().get()
        // EXTRA_EMAIL fills the dialog's field; this address has no account.
        val dialog = ForgotPasswordDialog().apply { arguments = android.os.Bundle().apply { putString(ForgotPasswordDialog.EXTRA_EMAIL, "nobody@brightway.example") } }
        dialog.show(login.supportFragmentManager, "forgot")
        idleUntil { dialog.dialog }
        // Kept so the address can be changed after the refusal.
        val email = dialog.dialog!!.findViewById<TextInputEditText>(R.id.txtEmail)
        dialog.dialog!!.findViewById<View>(R.id.btnSubmit).performClick()
        // The answer shows as an AlertDialog after the request completes.
        val unknown = idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals(login.getString(R.string.forgot_password_dialog_no_matching_user), unknown.findViewById<TextView>(android.R.id.message)!!.text.toString())
        unknown.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Dismissing the refusal leaves the reset dialog open for another try.
        assertTrue(dialog.dialog!!.isShowing)

        email.setText(TestBackend.USER_EMAIL)
        dialog.dialog!!.findViewById<View>(R.id.btnSubmit).performClick()
        // The identity check skips the earlier refusal dialog, which may still be the latest
        // dialog found.
        val sent = idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== unknown && it.isShowing } }
        assertTrue(sent.findViewById<TextView>(android.R.id.message)!!.text.startsWith("We sent an e-mail to ${TestBackend.USER_EMAIL}"))
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // OK on the success message also closes the reset dialog.
        idleUntil { true.takeIf { dialog.dialog?.isShowing != true } }
        // Only the known address got a reset e-mail.
        assertEquals(listOf(TestBackend.USER_EMAIL), LoginRoutes.data(TestBackend.state).resetEmails)

        // Closed while the request is pending: the late answer is dropped.
        val closed = ForgotPasswordDialog().apply { arguments = android.os.Bundle().apply { putString(ForgotPasswordDialog.EXTRA_EMAIL, TestBackend.USER_EMAIL) } }
        closed.show(login.supportFragmentManager, "closed")
        idleUntil { closed.dialog }.findViewById<View>(R.id.btnSubmit).performClick()
        // Closed before the request has an answer.
        closed.dismissNow()
        idleUntilRequestsDone()
        // The second reset e-mail was still sent; only its answer comes after the dialog is gone.
        assertEquals(2, LoginRoutes.data(TestBackend.state).resetEmails.size)

        // New user opens the company code dialog of this package.
        login.findViewById<View>(R.id.txtNewUser).performClick()
        idleUntil { login.supportFragmentManager.fragments.filterIsInstance<Registration1CompanyCodeDialog>().firstOrNull() }
    }

    @Test
    fun aReminderTapOpensItsChallengeOnceLoggedIn() {
        // The extras a reminder tap carries into LoginActivity.
        val reminder = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
            .putExtra("ChallengeId", "p-fruit").putExtra("ownerId", "ent-1").putExtra("EntryDate", "2025-03-04")
        val login = start(reminder).get()
        login.logIn(TestBackend.USER_EMAIL, TestBackend.USER_PASSWORD)

        val main = started(login, BottomNavActivity::class.java)
        // After the log-in, the challenge extras are passed on to the main screen.
        assertEquals("p-fruit", main.getStringExtra("ChallengeId"))
        assertEquals("2025-03-04", main.getStringExtra("EntryDate"))
        // A yes/no challenge: ProgramDetailActivity.openChallengeDetail hands it to the Compose detail.
        val detail = started(login, ChallengeDetailActivity::class.java)
        // The challenge detail gets a StubProgram whose id is the reminder's challenge.
        assertEquals("p-fruit", org.parceler.Parcels.unwrap<StubProgram>(detail.getParcelableExtra(ProgramDetailActivity.EXTRA_STUB_PROGRAM)).id)
    }
}
