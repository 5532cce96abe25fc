/*
 * Drives the communications and profile account screens under Robolectric and checks what ends up
 * in TestBackend's stored profile and user record. Each test logs in first, because the screens
 * load the logged-in user's data when they are set up. Clicks and text edits save in the
 * background, so every check is wrapped in idleUntil with a block that stays null until the
 * expected state appears. Each screen is then built again from the backend to show that the change
 * was stored and is not just held by the old screen.
 */
package com.cylarix.cylarix.view3.account

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.backend.YouRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.google.android.material.textfield.TextInputLayout
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Communication preferences with mobile-number verification, and editing the profile. */
@RunWith(RobolectricTestRunner::class)
class CommunicationsAndProfileTest {
    /**
     * This is a getter, not a stored value, so every read fetches the profile again and sees
     * whatever the screen's last save wrote.
     */
    private val profile get() = YouRoutes.profile(TestBackend.state, TestBackend.USER_ID)

    private fun communications(): AccountCommunicationsActivity {
        val activity = Robolectric.buildActivity(AccountCommunicationsActivity::class.java).setup().get()
        // The wait ends once recyclerData2 is non-null, which means the loaded profile has reached
        // the view model and the switches show saved values before anything is asserted or
        // clicked.
        idleUntil { activity.viewModel.recyclerData2.value }
        return activity
    }

    private fun AccountCommunicationsActivity.switch(id: Int) = findViewById<SwitchCompat>(id)

    @Test
    fun preferenceChangesAreSavedAndReadBack() {
        TestBackend.login()
        var activity = communications()
        assertTrue(activity.switch(R.id.switchEmailCommunications).isChecked)
        val loaded = activity.viewModel.recyclerData2.value
        activity.switch(R.id.switchEmailCommunications).performClick()
        // true.takeIf turns the condition into the null-until-true value that idleUntil waits on,
        // so the wait ends only when the backend flag has actually changed.
        idleUntil { true.takeIf { profile.removeEmailCommunications } }
        // the screen reloads the saved profile (a new object) before the next change
        idleUntil { activity.viewModel.recyclerData2.value?.takeIf { it !== loaded } }
        // The second switch is clicked only after the reload, so both changes end up together on
        // one stored profile.
        activity.switch(R.id.switchLeaderboardAnonymity).performClick()
        idleUntil { true.takeIf { profile.hideFromLeaderboards } }
        // Only the two flags that were touched change; the weekly status email flag stays false.
        assertFalse(profile.hideWeeklyStatusEmail)

        // A fresh activity reads the profile from the backend, so these checks show what was
        // persisted.
        activity = communications()
        assertFalse(activity.switch(R.id.switchEmailCommunications).isChecked)
        assertTrue(activity.switch(R.id.switchLeaderboardAnonymity).isChecked)
        assertTrue(activity.switch(R.id.switchProgramProgressEmails).isChecked)
    }

    @Test
    fun theMobileNumberIsVerifiedWithTheTextedCodeOnly() {
        TestBackend.login()
        val activity = communications()
        val verifyRow = activity.findViewById<View>(R.id.layoutAccountPhoneVerification)
        // The verification row is shown while the number is unverified and is expected to become
        // GONE once verification succeeds.
        assertEquals(View.VISIBLE, verifyRow.visibility)
        // Each call reopens the dialog from the row, waits for the newest AlertDialog to be
        // showing, types the code and presses the positive button.
        fun enterCode(code: String) {
            verifyRow.performClick()
            val dialog = idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            dialog.findViewById<EditText>(R.id.txtVerificationCode)!!.setText(code)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }

        enterCode("not-it")
        // findViewsWithText searches the whole window, so the wait ends as soon as the rejection
        // message is displayed anywhere on the screen.
        idleUntil { ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "The code is not right", View.FIND_VIEWS_WITH_TEXT) }.firstOrNull() }
        assertFalse(profile.isTextEnabled)

        // The correct code is read from the last text the backend recorded, so it matches whatever
        // code was generated for this run.
        enterCode(YouRoutes.data(TestBackend.state).texts.last().code)
        idleUntil { true.takeIf { profile.isTextEnabled && profile.isTextToolVerified } }
        assertEquals("+16175550142", YouRoutes.data(TestBackend.state).texts.last().phoneNumber)
        idleUntil { true.takeIf { verifyRow.visibility == View.GONE } }
    }

    @Test
    fun aProfileFieldIsEditedSavedAndReadBackAndAnEmptyRequiredOneCannotBeSaved() {
        TestBackend.login()
        val activity = Robolectric.buildActivity(AccountProfileActivity::class.java).setup().get()
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The helper searches only the rows currently attached to the list and looks for an answer
        // or email TextInputLayout whose hint equals the label. It waits until such a row exists
        // and returns that row's EditText.
        fun field(label: String) = idleUntil {
            (0 until rows.childCount).map { rows.getChildAt(it) }.flatMap { row ->
                listOfNotNull(row.findViewById<TextInputLayout>(R.id.txtAnswerWrapper), row.findViewById(R.id.txtEmailWrapper))
            }.firstOrNull { it.hint == label }?.editText
        }
        val update = activity.findViewById<View>(R.id.btnUpdate)

        assertEquals("alex.morgan@brightway.example", field("Primary Email").text.toString())
        // With nothing changed, Update starts out disabled, and clearing a required field keeps it
        // disabled.
        assertFalse(update.isEnabled)
        field("First Name").setText("")
        assertFalse(update.isEnabled)
        field("First Name").setText("Alex")
        field("Last Name").setText("Morgan-Lee")
        assertTrue(update.isEnabled)
        update.performClick()
        // The save is confirmed on the backend user record. After that, the answers that were not
        // edited and the mobile number are checked to show they survived the save unchanged.
        idleUntil { true.takeIf { TestBackend.state.userById(TestBackend.USER_ID).lastName == "Morgan-Lee" } }
        assertEquals("4/12/1988", profile.answers["DateOfBirth"])
        assertEquals("+16175550142", profile.mobileNumber)

        // A new profile screen must load and show the saved last name.
        val again = Robolectric.buildActivity(AccountProfileActivity::class.java).setup().get()
        val againRows = again.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil {
            (0 until againRows.childCount).mapNotNull { againRows.getChildAt(it).findViewById<TextInputLayout>(R.id.txtAnswerWrapper) }
                .firstOrNull { it.hint == "Last Name" }?.editText?.text?.toString()?.takeIf { it == "Morgan-Lee" }
        }
    }
}
