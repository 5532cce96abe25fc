/*
 * Drives registration with Robolectric, from the company code dialog to the filled form, then
 * checks what TestBackend's state holds afterwards. Each test starts at enterCompanyCode, which
 * shows the dialog on a bare AppCompatActivity host and presses Next. Server answers reach the
 * main looper later, so each later step (language question, role dialog, check-email dialog) is
 * found by polling the fragment manager with idleUntil. Registration3Activity is built from the
 * intent the role button started. The rows, answer and pickDate helpers find questions by their
 * hint text, so they depend on the locale's labels.
 */
package com.cylarix.cylarix.view1.registration

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import com.cylarix.backend.LoginRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.multilingual.PreferredLanguageDialogRegistration
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.testsupport.idleUntilRequestsDone
import java.util.Locale
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class RegistrationTest {
    /**
     * Built and set up when the instance is made; JUnit makes a new instance for each test, so
     * each test gets its own host and fragment manager.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** LoginActivity's "new user": the company code dialog of view3.login. */
    private fun enterCompanyCode(code: String): android.app.Dialog {
        // Qualified because this package has its own class named Registration1CompanyCodeDialog,
        // which the unqualified name in the dialog-closing test refers to.
        val dialog = com.cylarix.cylarix.view3.login.Registration1CompanyCodeDialog()
        dialog.show(host.supportFragmentManager, "")
        // dialog.dialog stays null until the fragment has created its Dialog, so the looper runs
        // until it exists.
        val window = idleUntil { dialog.dialog }
        window.findViewById<EditText>(R.id.txtCompanyCode).setText(code)
        // Next only starts the code check; the method returns before any answer, so callers poll
        // for whatever comes next.
        window.findViewById<TextView>(R.id.btnNext).performClick()
        return window
    }

    /**
     * Only rows the RecyclerView has laid out are children, so a question off screen would not be
     * listed; the cast fails if any child is not a TextInputLayout.
     */
    private fun Registration3Activity.rows() = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) as TextInputLayout }

    /**
     * single throws when no row, or more than one row, has that hint.
     */
    private fun Registration3Activity.answer(label: String, text: String) = rows().single { it.hint == label }.editText!!.setText(text)

    private fun Registration3Activity.pickDate(label: String) {
        // Clicking the date field opens a DatePickerDialog, taken as the latest dialog shown.
        rows().single { it.hint == label }.editText!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 12) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the queued main-looper work so the picked date reaches the form before the next
        // check.
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Waits until the snackbar's text view exists; a null anywhere in the chain keeps idleUntil
     * polling.
     */
    private fun snackbarText(view: View) = idleUntil { view.findViewById<TextView>(R.id.snackbar_text)?.text?.toString() }

    @Test
    fun newEmployeeRegistersWithTheCompanyCodeAndCanThenLogIn() {
        enterCompanyCode("brightway")
        // With the default locale no language question is asked here; the role dialog follows the
        // accepted code.
        val roles = idleUntil { host.supportFragmentManager.fragments.filterIsInstance<Registration2SelectRoleDialog>().firstOrNull() }
        roles.btnEmployee.performClick()
        // The form gets the intent the role button made the host start, so it carries what the
        // earlier steps chose.
        val form = Robolectric.buildActivity(Registration3Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // Employees are not asked for the relationship; the questions come sorted; nothing is valid yet.
        assertEquals(listOf("First Name", "Last Name", "Email", "Password", "Date of Birth", "Employee ID (optional)"), form.rows().map { it.hint.toString() })
        assertFalse(form.btnNext.isEnabled)
        assertEquals("First Name is required.", form.txtError.text.toString())

        form.answer("First Name", "Jordan")
        form.answer("Last Name", "Lee")
        // A partial address trips the e-mail rule first, before the full address replaces it.
        form.answer("Email", "jordan.lee@")
        assertEquals("Email is not a valid e-mail address.", form.txtError.text.toString())
        form.answer("Email", "jordan.lee@brightway.example")
        form.answer("Password", "Jordan.Lee-9")
        assertTrue(form.txtError.text.startsWith("Your password needs"))  // it holds the e-mail's name
        form.answer("Password", "Sunny-Day-42")
        form.pickDate("Date of Birth")
        // Next is enabled only once every required answer passes; the optional Employee ID stays
        // empty.
        assertTrue(form.btnNext.isEnabled)
        assertEquals("", form.txtError.text.toString())

        form.btnNext.performClick()
        // The check-email dialog appears only after the registration request has been answered.
        val checkEmail = idleUntil { form.supportFragmentManager.fragments.filterIsInstance<Registration4CheckEmailDialog>().firstOrNull() }

        val user = TestBackend.state.userByEmail("jordan.lee@brightway.example")
        // The new user belongs to the entity the company code names in TestBackend's state.
        assertEquals("ent-1", user.entityId)
        // updateDate takes a zero-based month, so month index 4 is stored as month 5.
        assertEquals("5/12/1990", TestBackend.state.area("registration") { HashMap<String, Map<String, String>>() }[user.id]!!["DateOfBirth"])
        // Registering saves a trust device id under the new address.
        assertNotNull(SecurePreferencesKotlin.getTrustDeviceIds("jordan.lee@brightway.example"))

        // Got it sends the user back to LoginActivity and finishes the form.
        checkEmail.btnGotIt.performClick()
        assertEquals("com.cylarix.cylarix.view3.login.LoginActivity", shadowOf(form).nextStartedActivity.component!!.className)
        assertTrue(form.isFinishing)
        LoginRoutes.data(TestBackend.state).deviceCheckUserIds.add(user.id) // the device registered on is trusted
        assertTrue(TestBackend.login("jordan.lee@brightway.example", "Sunny-Day-42").data.isLoginSuccessful!!)
    }

    @Test
    fun aWrongCompanyCodeIsRefused() {
        val dialog = enterCompanyCode("NOPE")

        // The refusal shows as a snackbar inside the dialog's own window; the dialog stays open
        // and no role dialog follows.
        assertEquals("That company code is not valid.", snackbarText(dialog.window!!.decorView))
        assertTrue(dialog.isShowing)
        assertTrue(host.supportFragmentManager.fragments.none { it is Registration2SelectRoleDialog })
    }

    @Test
    @Config(qualifiers = "es-w400dp-h1200dp")
    fun aDialogClosedWhileItsCodeIsCheckedDropsTheLateAnswer() {
        for (locale in listOf(Locale("es"), Locale.ENGLISH)) { // the languages asked first, or the code at once
            Locale.setDefault(locale)
            // Both dialogs named Registration1CompanyCodeDialog go through the same
            // close-while-checking sequence.
            for (dialog in listOf(com.cylarix.cylarix.view3.login.Registration1CompanyCodeDialog(), Registration1CompanyCodeDialog())) {
                dialog.show(host.supportFragmentManager, "")
                idleUntil { dialog.dialog }.findViewById<EditText>(R.id.txtCompanyCode).setText("brightway")
                dialog.dialog!!.findViewById<View>(R.id.btnNext).performClick()
                // dismissNow removes the fragment at once, before the code check has an answer.
                dialog.dismissNow()
                // Waits until every request and its callback have run, so any late answer has had
                // its chance to act.
                idleUntilRequestsDone()
            }
        }
        // Nothing a late answer could add, such as a language question or role dialog, is left in
        // the host.
        assertTrue(host.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    @Config(qualifiers = "es-w400dp-h1200dp")
    fun onASpanishPhoneASpouseRegistersInSpanishAndTheServersRefusalIsShown() {
        // The code in capitals is accepted like the lower-case one in the first test.
        enterCompanyCode("BRIGHTWAY")
        // On a Spanish phone the language question comes before the roles.
        val language = idleUntil { host.supportFragmentManager.fragments.filterIsInstance<PreferredLanguageDialogRegistration>().firstOrNull() }
        (language.dialog as AlertDialog).listView.performItemClick(null, 1, 1)  // Español
        // Item 1 sends the server's code for Spanish, so the role dialog comes in Spanish.
        val roles = idleUntil { host.supportFragmentManager.fragments.filterIsInstance<Registration2SelectRoleDialog>().firstOrNull() }
        assertEquals("Soy el cónyuge", roles.btnSpouse.text.toString())
        roles.btnSpouse.performClick()
        val form = Robolectric.buildActivity(Registration3Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // The questions come in Spanish; the relationship is answered by the role.
        assertEquals("Cónyuge", form.rows().single { it.hint == "Parentesco" }.editText!!.text.toString())
        // answer finds rows by hint, so these strings must match the Spanish resources.
        form.answer("Nombre", "Ana")
        form.answer("Apellido", "Morgan")
        form.answer("Correo electrónico", "ana.morgan@brightway.example")
        form.answer("Contraseña", "Sunny-Day-42")
        form.pickDate("Fecha de nacimiento")
        // An employee e-mail the company does not know makes the server refuse the spouse's
        // registration.
        form.answer("Correo del empleado", "nobody@brightway.example")
        form.btnNext.performClick()

        // The Spanish prefix comes from the app; the server's message after it is shown
        // untranslated.
        assertEquals("Algo salió mal: Registration failed. No employee of the company has the e-mail address nobody@brightway.example.",
            snackbarText(form.window.decorView))
        // A refused registration creates no user.
        assertEquals(null, TestBackend.state.userByEmail("ana.morgan@brightway.example"))
    }
}
