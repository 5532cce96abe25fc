/*
 * Tests the device screens: opting in to the aggregator through DevicesRegisterActivity, listing
 * and toggling devices in DevicesActivity, and linking or unlinking Google Fit. Results are
 * checked both in TestBackend through DeviceRoutes and in the aggregator SDK's Session singleton,
 * whose submittedRecords show which Fit data was forwarded. FitTestSupport.setUp runs before each
 * test. Tests that link Fit install it and grant data access before or during the flow, and
 * waitUntil blocks on each named condition.
 */
package com.cylarix.cylarix.view3.devices

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.belnovel.mobile.Session
import com.belnovel.mobile.record.Record
import com.belnovel.mobile.record.Routine
import com.belnovel.mobile.record.Weight
import com.cylarix.backend.DeviceRoutes
import com.cylarix.cylarix.isolation.belnovel.BelnovelHelper
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.testsupport.FitTestSupport
import com.cylarix.cylarix.testsupport.FitTestSupport.context
import com.cylarix.cylarix.testsupport.FitTestSupport.waitUntil
import com.cylarix.cylarix.testsupport.TestBackend
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.FitnessService
import com.google.android.gms.fitness.data.DataType
import com.belnovel.mobile.aggregator.fit.SummaryWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class DevicesActivityTest {

    @Before
    fun setUp() = FitTestSupport.setUp()

    /**
     * This is a getter, so it reads the Session instance in force after login rather than one
     * captured earlier.
     */
    private val session get() = Session.getInstance()

    /** Sam has the aggregator enabled (seed) with Garmin linked; logging in starts the SDK session. */
    private fun loginSam() = BelnovelHelper.handleLogin(TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD))

    /**
     * The map is keyed by the displayed device name; associate keeps adapter order, so
     * keys.toList() gives the rows from top to bottom.
     */
    private fun DevicesActivity.rows(): Map<String, DevicesAdapter.ViewHolder> {
        val list = findViewById<androidx.recyclerview.widget.RecyclerView>(com.ixreria.cylarix.R.id.recyclerView)
        return (0 until list.adapter!!.itemCount).associate {
            val holder = list.findViewHolderForAdapterPosition(it) as DevicesAdapter.ViewHolder
            holder.binding.txtDeviceName.text.toString() to holder
        }
    }

    private fun openMyDevices(): DevicesActivity {
        val activity = Robolectric.buildActivity(DevicesActivity::class.java).setup().get()
        waitUntil("the device list") { activity.rows().isNotEmpty() }
        return activity
    }

    /**
     * Converts an hour on a day in the system zone to epoch millis, for use as Fit record times.
     */
    private fun millis(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun optingInRegistersWithTheAggregatorEnablesItAndOpensMyDevices() {
        TestBackend.login()
        val activity = Robolectric.buildActivity(DevicesRegisterActivity::class.java).setup().get()
        assertTrue(activity.findViewById<android.widget.TextView>(com.ixreria.cylarix.R.id.txtMainText).text.startsWith("CylaRix"))

        activity.findViewById<android.view.View>(com.ixreria.cylarix.R.id.btnAuthorize).performClick()

        // Authorizing finishes the register screen after starting My devices, so the finish is
        // awaited before the started intent is read.
        waitUntil("My devices opened") { activity.isFinishing }
        assertEquals(DevicesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        waitUntil("the aggregator enabled on the account") { DeviceRoutes.isEnabled(TestBackend.state, TestBackend.USER_ID) }
        val repository = KoinJavaComponent.get<AuthenticateV3Repository>(AuthenticateV3Repository::class.java)
        // The stored log-in result gains the aggregator account only after registration completes;
        // its _id must then match the user id of the SDK session.
        waitUntil("the log-in result holds the aggregator account") { repository.getAuthenticateResult()!!.data.user!!.belnovelUser != null }
        val account = repository.getAuthenticateResult()!!.data.user!!.belnovelUser!!
        assertEquals(account._id, session.user.belnovelUserID)
        assertEquals("org-brightway", session.user.organizerId)
    }

    @Test
    fun myDevicesListsTheDevicesOpensAConnectPageAndUnlinksADevice() {
        loginSam()
        val activity = openMyDevices()
        val rows = activity.rows()
        // Only the device linked in the seed has its switch on.
        assertEquals(listOf("Fitbit", "Garmin", "Google Fit", "Withings"), rows.keys.toList())
        assertTrue(rows.getValue("Garmin").binding.toggleSwitch.isChecked)
        assertFalse(rows.getValue("Fitbit").binding.toggleSwitch.isChecked)

        // Turning on an unlinked device opens its connect page in a view intent that carries the
        // aggregator user id. The switch stays off because nothing is linked yet.
        rows.getValue("Fitbit").binding.toggleSwitch.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://connect.devices.example/fitbit?user=bn-sam-rivera", page.dataString)
        assertFalse(rows.getValue("Fitbit").binding.toggleSwitch.isChecked)

        // Turning off a linked device unlinks it on the backend, and the switch turns off only
        // after the list reloads.
        rows.getValue("Garmin").binding.toggleSwitch.performClick()
        waitUntil("Garmin unlinked") { "Garmin" !in DeviceRoutes.linkedDevices(TestBackend.state, "u-2") }
        waitUntil("the list shows it") { !activity.rows().getValue("Garmin").binding.toggleSwitch.isChecked }
    }

    @Test
    fun linkingGoogleFitThroughTheGoogleScreenFeedsTheSessionWithFitRecords() {
        loginSam()
        FitTestSupport.installGoogleFit()
        val fit = FitnessService.of(context)
        val today = LocalDate.now()
        // Today's steps and weight are taken up by the immediate sync; the steps from two days
        // back are reached only by the later history fetch.
        fit.record(DataType.TYPE_STEP_COUNT_DELTA, millis(today, 0), millis(today, 0) + 60_000, 4200)
        fit.record(DataType.TYPE_STEP_COUNT_DELTA, millis(today.minusDays(2), 9), millis(today.minusDays(2), 10), 6100)
        fit.record(DataType.TYPE_WEIGHT, millis(today, 0), millis(today, 0), 72.5f)
        val activity = openMyDevices()

        activity.rows().getValue("Google Fit").binding.toggleSwitch.performClick()
        waitUntil("the Google Fit dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the Google account screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        // Fit access is granted before RESULT_OK is delivered, so the app finds the data types
        // allowed when it handles the result.
        FitTestSupport.allowFitAccess(BelnovelHelper.getDataTypes())
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent())

        waitUntil("Google Fit linked on the backend") { "Google Fit" in DeviceRoutes.linkedDevices(TestBackend.state, "u-2") }
        // BigDecimal equals also compares scale, which is why 72.5 is built from a string and 4200
        // comes from valueOf with scale 0.
        waitUntil("today's summary and weight in the session") {
            session.submittedRecords.any { it is Routine && it.steps == BigDecimal.valueOf(4200) } &&
                session.submittedRecords.any { it is Weight && it.kilograms == BigDecimal("72.5") }
        }
        // Running the delayed SummaryWorker triggers the history fetch that covers earlier days.
        FitTestSupport.runDelayedWork(SummaryWorker::class.java.name)
        waitUntil("the history fetch's earlier day") {
            // The history record's activityID is built from its date, so this finds exactly the
            // day two days back.
            session.submittedRecords.any { it is Routine && it.activityID == "routine-${today.minusDays(2)}" && it.steps == BigDecimal.valueOf(6100) }
        }
        assertEquals("u-2", KoinJavaComponent.get<AppDataRepository>(AppDataRepository::class.java).gFitUserId)
        waitUntil("the switch on") { activity.rows().getValue("Google Fit").binding.toggleSwitch.isChecked }
        // After linking, only weight is listened to for updates.
        assertEquals(listOf(DataType.TYPE_WEIGHT), fit.listenedTypes())

        // A new weighing reaches the session through Fit's update notification.
        fit.record(DataType.TYPE_WEIGHT, System.currentTimeMillis() - 1000, System.currentTimeMillis() - 1000, 71.9f)
        waitUntil("the new weighing") { session.submittedRecords.any { it is Weight && it.kilograms == BigDecimal("71.9") } }
    }

    @Test
    fun withFitAccessAlreadyAllowedLinkingAsksForActivityRecognition() {
        loginSam()
        FitTestSupport.installGoogleFit()
        // With data access already granted, linking skips the Google account screen and asks only
        // for activity recognition.
        FitTestSupport.allowFitAccess(BelnovelHelper.getDataTypes())
        val activity = openMyDevices()

        activity.rows().getValue("Google Fit").binding.toggleSwitch.performClick()
        waitUntil("the Google Fit dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the system permission dialog") { shadowOf(activity).lastRequestedPermission != null }
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACTIVITY_RECOGNITION), asked.requestedPermissions.toList())

        // The grant is applied to the app first, so a permission check made after the callback
        // succeeds; the 0 passed in the results is PackageManager.PERMISSION_GRANTED.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        waitUntil("Google Fit linked on the backend") { "Google Fit" in DeviceRoutes.linkedDevices(TestBackend.state, "u-2") }
    }

    @Test
    fun unlinkingGoogleFitTellsTheBackendAndDisconnectsFit() {
        loginSam()
        FitTestSupport.allowFitAccess(BelnovelHelper.getDataTypes())
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val activity = openMyDevices()
        // Linked before: the app subscribed and told the backend.
        activity.subscribeToGoogleFitAndFetchHistory()
        waitUntil("linked") { activity.rows().getValue("Google Fit").binding.toggleSwitch.isChecked && FitnessService.of(context).listenedTypes().isNotEmpty() }

        activity.rows().getValue("Google Fit").binding.toggleSwitch.performClick()

        waitUntil("Google Fit unlinked on the backend") { "Google Fit" !in DeviceRoutes.linkedDevices(TestBackend.state, "u-2") }
        waitUntil("Fit listeners dropped and the Google account signed out") {
            FitnessService.of(context).listenedTypes().isEmpty() && GoogleSignIn.getLastSignedInAccount(context) == null
        }
        // After unlinking, none of the aggregator's permissions remain allowed.
        assertTrue(BelnovelHelper.getPermissions().values.none { it })
        waitUntil("the switch off") { !activity.rows().getValue("Google Fit").binding.toggleSwitch.isChecked }
    }
}
