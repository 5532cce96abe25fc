/*
 * Robolectric tests open RemindersActivityV3 with a parcelled V3Program, as the challenge detail
 * does. They change push and text reminder settings through the screen's views and dialogs, then
 * check what the test backend's reminder routes saved or received. open waits until the push
 * switch is enabled and, for fitness challenges, until a tracker is set. choose picks an item in
 * the newest single-choice AlertDialog that is still showing.
 */
package com.cylarix.cylarix.view1.reminders

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.ReminderRoutes
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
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
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** A challenge's reminders screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemindersActivityTest {

    /** Opens the screen as the challenge detail does, and waits for the reminders (and a fitness tracker). */
    private fun open(programId: String, subType: String, vararg trackerIds: String): RemindersActivityV3 {
        // The spread copies the given tracker ids into the ArrayList the program expects.
        val program = V3Program().apply { challengeId = programId; programSubType = subType; this.trackerIds = arrayListOf(*trackerIds) }
        val intent = Intent(ApplicationProvider.getApplicationContext(), RemindersActivityV3::class.java)
            .putExtra("EXTRA_PROGRAM", Parcels.wrap(program))
        val screen = Robolectric.buildActivity(RemindersActivityV3::class.java, intent).setup().get()
        // takeIf turns false into null, so idleUntil keeps idling until the switch is enabled.
        idleUntil { screen.switchPushNotifications.isEnabled.takeIf { it } }
        if (subType == "Fitness") idleUntil { screen.tracker }
        return screen
    }

    /** Picks an item of the single-choice dialog that is showing. */
    private fun choose(text: String) {
        shadowOf(getMainLooper()).idle()
        // Dialogs that were shown earlier can remain in Robolectric's list, so the last one still
        // showing is taken.
        val list = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }.listView
        // first throws if no item's text matches.
        val index = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // The row's view from the adapter is passed, so the click listener receives a real view.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun remindersAreChangedSavedAndReadBack() {
        // u-2 is given a text-enabled mobile number, so text reminders can be switched on here,
        // unlike the test further down.
        TestBackend.state.userById("u-2").userDetails.putAll(mapOf("mobileNumber" to "555-0142", "isTextEnabled" to true))
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        var screen = open("p-spring", "Fitness", "tr-run")
        assertFalse(screen.switchPushNotifications.isChecked)
        assertEquals("8:00 AM", screen.txtTimePickerPush.text.toString())
        // With nothing saved, the intensity falls back to the first option.
        assertEquals("Jog", screen.txtIntensityPush.text.toString()) // nothing saved: the first option

        screen.switchPushNotifications.performClick()
        screen.txtTimePickerPush.performClick()
        // Calling onTimeSet directly skips the picker UI; 7:30 is saved as "07:30" and shown as
        // "7:30 AM".
        screen.onTimeSet(null, 7, 30, 0) // what the time picker hands back
        screen.txtMondayPush.performClick()
        screen.txtIntensityPush.performClick()
        choose("Run")
        screen.switchTextReminders.performClick()
        screen.txtUnitText.performClick()
        choose("Distance")
        // Going back saves and finishes the screen; the idleUntil waits for isFinishing.
        screen.onBackPressed()
        idleUntil { screen.isFinishing.takeIf { it } }

        val saved = ReminderRoutes.reminders(TestBackend.state).saved("u-2", "p-spring")
        assertTrue(saved.notificationReminder.isEnabled)
        assertEquals("07:30", saved.notificationReminder.time)
        assertTrue(saved.notificationReminder.days.monday)
        assertFalse(saved.notificationReminder.days.tuesday)
        // The choice "Run" is stored as this value, not as its label.
        assertEquals("9.8", saved.notificationReminder.defaultIntensity)
        assertTrue(saved.smsReminder.isEnabled)
        assertEquals("Distance", saved.smsReminder.relatedUnit)

        // Reopening reads everything back from the test backend.
        screen = open("p-spring", "Fitness", "tr-run")
        assertTrue(screen.switchPushNotifications.isChecked)
        assertEquals("7:30 AM", screen.txtTimePickerPush.text.toString())
        assertEquals("Run", screen.txtIntensityPush.text.toString())
        assertTrue(screen.switchTextReminders.isChecked)
        assertEquals("Distance", screen.txtUnitText.text.toString())
        assertEquals("America/Chicago", screen.txtTimeZone2.text.toString())
    }

    @Test
    fun textRemindersWithoutAVerifiedMobileNumberShowTheDialog() {
        // The default user has no verified mobile number.
        TestBackend.login()
        val screen = open("p-fruit", "YesNo", "tr-fruit")
        assertEquals(View.GONE, screen.layoutIntensityPush.visibility) // not a fitness challenge

        screen.switchTextReminders.performClick()
        shadowOf(getMainLooper()).idle()

        // Turning text reminders on without a verified number opens RemiderDialog, and the switch
        // and setting both stay off.
        assertTrue(screen.supportFragmentManager.fragments.any { it is RemiderDialog })
        assertFalse(screen.switchTextReminders.isChecked)
        assertFalse(screen.reminderSettings.smsReminder.isEnabled)
    }

    @Test
    fun aTestPushIsSentForTheChosenDay() {
        TestBackend.login()
        val screen = open("p-fruit", "YesNo", "tr-fruit")
        val yesterday = LocalDate.now().minusDays(1)

        // onDateSet takes a 0-based month, hence monthValue - 1.
        screen.onDateSet(null, yesterday.year, yesterday.monthValue - 1, yesterday.dayOfMonth)
        screen.btnTestNotification.performClick()

        // Waits for the test backend to record the push the button sends.
        val push = idleUntil { ReminderRoutes.reminders(TestBackend.state).pushes.firstOrNull() }
        assertEquals("ChallengeTrackingReminder", push["NotificationType"])
        assertEquals("p-fruit", push["ChallengeId"])
        // The entry date is sent as MM/dd/yyyy.
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), push["EntryDate"])
        assertEquals("Fruits and Vegetables", push["TrackerDisplayName"])
        assertEquals("YesNo", push["TrackerType"])
    }
}
