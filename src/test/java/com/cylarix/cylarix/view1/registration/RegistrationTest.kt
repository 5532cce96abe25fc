package com.cylarix.cylarix.view1.registration

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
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
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** LoginActivity's "new user": the company code dialog of view3.login. */
    private fun enterCompanyCode(code: String): android.app.Dialog {
        val dialog = com.cylarix.cylarix.view3.login.Registration1CompanyCodeDialog()
        dialog.show(host.supportFragmentManager, "")
        val window = idleUntil { dialog.dialog }
        window.findViewById<EditText>(R.id.txtCompanyCode).setText(code)
        window.findViewById<TextView>(R.id.btnNext).performClick()
        return window
    }

    private fun Registration3Activity.answer(label: String, text: String) {
        val row = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) as TextInputLayout }.single { it.hint == label }
        row.editText!!.setText(text)
    }

    @Test
    fun newEmployeeRegistersWithTheCompanyCodeAndCanThenLogIn() {
        enterCompanyCode("brightway")
        val roles = idleUntil { host.supportFragmentManager.fragments.filterIsInstance<Registration2SelectRoleDialog>().firstOrNull() }
        roles.btnEmployee.performClick()
        val form = Robolectric.buildActivity(Registration3Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // Employees are not asked for the relationship; the questions come sorted; nothing is valid yet.
        val labels = (0 until form.recyclerView.childCount).map { (form.recyclerView.getChildAt(it) as TextInputLayout).hint.toString() }
        assertEquals(listOf("First Name", "Last Name", "Email", "Password", "Date of Birth", "Employee ID (optional)"), labels)
        assertFalse(form.btnNext.isEnabled)
        assertEquals("First Name is required.", form.txtError.text.toString())

        form.answer("First Name", "Jordan")
        form.answer("Last Name", "Lee")
        form.answer("Email", "jordan.lee@")
        assertEquals("Email is not a valid e-mail address.", form.txtError.text.toString())
        form.answer("Email", "jordan.lee@brightway.example")
        form.answer("Password", "Jordan.Lee-9")
        assertTrue(form.txtError.text.startsWith("Your password needs"))  // it holds the e-mail's name
        form.answer("Password", "Sunny-Day-42")
        (0 until form.recyclerView.childCount).map { form.recyclerView.getChildAt(it) as TextInputLayout }
            .single { it.hint == "Date of Birth" }.editText!!.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 12) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(form.btnNext.isEnabled)
        assertEquals("", form.txtError.text.toString())

        form.btnNext.performClick()
        val checkEmail = idleUntil { form.supportFragmentManager.fragments.filterIsInstance<Registration4CheckEmailDialog>().firstOrNull() }

        val user = TestBackend.state.userByEmail("jordan.lee@brightway.example")
        assertEquals("ent-1", user.entityId)
        assertEquals("5/12/1990", TestBackend.state.area("registration") { HashMap<String, Map<String, String>>() }[user.id]!!["DateOfBirth"])
        assertNotNull(SecurePreferencesKotlin.getTrustDeviceIds("jordan.lee@brightway.example"))

        checkEmail.btnGotIt.performClick()
        assertEquals("com.cylarix.cylarix.view3.login.LoginActivity", shadowOf(form).nextStartedActivity.component!!.className)
        assertTrue(form.isFinishing)
        assertTrue(TestBackend.login("jordan.lee@brightway.example", "Sunny-Day-42").data.isLoginSuccessful!!)
    }
}
