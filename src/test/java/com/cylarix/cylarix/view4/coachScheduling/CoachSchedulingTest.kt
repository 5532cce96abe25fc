/*
 * Drives CoachSchedulingActivity and ManageUpcomingSessionsActivity through their Compose screens
 * against TestBackend, logged in as the default user. startAtTimeStep takes each booking test
 * through the session-type and coach steps until the seeded coach's first slot appears. The
 * results are checked in the booking list of CoachingRoutes and in the intents the activities
 * start. Slot texts are computed from the first slot in the system zone, so the assertions match
 * however the device clock is set.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cylarix.backend.CoachingRoutes
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.BookCoachingSessionBody
import com.cylarix.cylarix.network2.CoachingAvailableTimesBody
import com.cylarix.cylarix.testsupport.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The coach-scheduling jobs against the backend stand-in (seed: backend/coach.json), on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CoachSchedulingTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val zone = ZoneId.systemDefault()
    /**
     * The label is used both to wait for the session-type list and to pick from it.
     */
    private val followUp = "Follow-up Session (30 minutes)"

    /** Dana Whitfield's first free time (seed: tomorrow 14:00 UTC), and how the time step shows it. */
    private val firstSlot: Instant = LocalDate.now().plusDays(1).atTime(14, 0).toInstant(ZoneOffset.UTC)
    /**
     * The slot's local time in the "h:mm a" form the time step shows.
     */
    private val firstSlotText = LocalDateTime.ofInstant(firstSlot, zone).format(DateTimeFormatter.ofPattern("h:mm a"))
    /**
     * The next slot starts 30 minutes (1800 s) after the first.
     */
    private val secondSlotText = LocalDateTime.ofInstant(firstSlot.plusSeconds(1800), zone).format(DateTimeFormatter.ofPattern("h:mm a"))

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Uses the rule's own waitUntil with a 10 s limit, relying on the Compose clock advancing by
     * itself.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun service() = KoinJavaComponent.get<CylaRixServiceKotlinImpl>(CylaRixServiceKotlinImpl::class.java)

    /** Logs in, starts the flow, picks the follow-up session and Dana Whitfield: the time step shows her times. */
    private fun startAtTimeStep(): CoachSchedulingActivity {
        TestBackend.login()
        val activity = Robolectric.buildActivity(CoachSchedulingActivity::class.java).setup().get()
        waitFor(followUp)
        compose.onNodeWithText(followUp).performClick()
        compose.onNodeWithText("Next").performClick()
        waitFor("Dana Whitfield")
        compose.onNodeWithText("Dana Whitfield").performClick()
        compose.onNodeWithText("Next").performClick()
        waitFor(firstSlotText)
        return activity
    }

    @Test
    fun userBooksASessionThroughEveryStepAndSeesTheConfirmation() {
        val activity = startAtTimeStep()
        // Another week and back: the first day with times is picked again by hand.
        val day = LocalDateTime.ofInstant(firstSlot, zone).toLocalDate()
        compose.onNodeWithContentDescription("Next Week").performClick()
        // Waiting for a day number from the following week shows that the week has changed.
        waitFor(day.plusDays(7).dayOfMonth.toString())
        compose.onNodeWithContentDescription("Last Week").performClick()
        // The day is clicked again on each poll until its times appear, since going back a week
        // does not reselect it.
        compose.waitUntil(10_000) {
            compose.onNodeWithText(day.dayOfMonth.toString()).performClick()
            shown(firstSlotText)
        }
        compose.onNodeWithText(firstSlotText).performClick()
        compose.onNodeWithText("Book Session").performClick()

        waitFor("Your session is booked")
        compose.onNodeWithText("with Dana Whitfield").assertExists()
        // Exactly one booking for this user, holding the chosen coach and start instant.
        val booking = CoachingRoutes.coaching(TestBackend.state).bookings.single { it.userId == TestBackend.USER_ID }
        assertEquals("coach-1" to firstSlot, booking.coachId to booking.start)

        compose.onNodeWithText("Add to Google Calendar").performClick()
        // The calendar button starts an activity; its data URI must carry the coach's name.
        val link = shadowOf(activity).nextStartedActivity.data.toString()
        assertTrue(link, link.startsWith("https://calendar.google.com/") && "Dana+Whitfield" in link)
        compose.onNodeWithText("Done").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backArrowsKeepTheChoicesAndClosingAsksFirst() {
        val activity = startAtTimeStep()
        compose.onNodeWithContentDescription("Arrow Back").performClick()
        waitFor("Select a Coach")
        compose.onNodeWithText("Next").performClick() // Dana is still selected
        waitFor(firstSlotText)
        compose.onNodeWithContentDescription("Arrow Back").performClick()
        // Two backs lead from the time step through the coach step to the session-type step.
        compose.onNodeWithContentDescription("Arrow Back").performClick()
        waitFor("Select a Session Type")
        compose.onNodeWithText("Next").performClick() // the session type is still selected
        waitFor("Select a Coach")

        compose.onNodeWithContentDescription("Close").performClick()
        // Cancel closes the confirmation without finishing the activity.
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Are you sure?").assertDoesNotExist()
        assertFalse(activity.isFinishing)
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithText("Confirm").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTimeBookedMeanwhileSendsTheUserBackToPickAnother() {
        startAtTimeStep()
        compose.onNodeWithText(firstSlotText).performClick()
        // Another member takes the time before this one books it.
        CoachingRoutes.coaching(TestBackend.state).bookings.add(CoachingRoutes.Booking().apply {
            id = "taken"; userId = "u-2"; coachId = "coach-1"; sessionTypeId = "cst-2"
            start = firstSlot; end = firstSlot.plusSeconds(1800)
        })
        compose.onNodeWithText("Book Session").performClick()

        waitFor("That time is no longer available")
        compose.waitUntil(10_000) { shown(secondSlotText) && !shown(firstSlotText) }
        // Still one booking at that start, the other member's, so the refused attempt added
        // nothing.
        assertEquals(1, CoachingRoutes.coaching(TestBackend.state).bookings.count { it.coachId == "coach-1" && it.start == firstSlot })
    }

    @Test
    fun upcomingSessionsListTheBookingAndCancellingFreesTheTime() {
        TestBackend.login()
        // Books through the service before the screen opens, so the list loads with that session.
        runBlocking { service().bookCoachingSession(BookCoachingSessionBody("cst-2", firstSlot.toString(), null)) }
        val activity = Robolectric.buildActivity(ManageUpcomingSessionsActivity::class.java).setup().get()
        waitFor(followUp)
        compose.onNodeWithText("with Dana Whitfield").assertExists()
        compose.onNodeWithText("Add to Outlook.com").performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().startsWith("https://outlook.live.com/"))

        compose.onNodeWithText("Cancel Session").performClick()
        compose.onNodeWithText("Yes, Cancel").performClick()
        waitFor("You have no upcoming sessions.")
        // The day is taken in UTC because the query below names the UTC zone.
        val day = firstSlot.atZone(ZoneOffset.UTC).toLocalDate()
        val times = runBlocking {
            // Asks for coach-1's 30-minute times on that one day.
            service().getCoachingAvailableTimes(CoachingAvailableTimesBody("UTC", listOf("coach-1"), day.toString(), day.toString(), 30))
        }
        // After cancelling, the freed slot is offered by coach-1 again.
        assertEquals(listOf("coach-1"), times.data.single().availableTimes!![firstSlot.toString()])
    }

    @Test
    fun programButtonsOpenSchedulingAndManageOnlyWhenThereAreSessions() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = ComposeView(activity)
        activity.setContentView(view)
        val opened = mutableListOf<String>()
        // With false the manage button is not shown. The second call, with true, replaces the
        // content and shows it.
        CoachSchedulingButtonsHelper.initCoachSchedulingButtonsHelper(view, false, { opened += "schedule" }, { opened += "manage" })
        compose.onNodeWithText("Manage Upcoming Sessions").assertDoesNotExist()
        compose.onNodeWithText("Schedule a Session").performClick()
        CoachSchedulingButtonsHelper.initCoachSchedulingButtonsHelper(view, true, { opened += "schedule" }, { opened += "manage" })
        compose.onNodeWithText("Manage Upcoming Sessions").performClick()
        // Each button invoked its own callback once, in the order tapped.
        assertEquals(listOf("schedule", "manage"), opened)
    }
}
