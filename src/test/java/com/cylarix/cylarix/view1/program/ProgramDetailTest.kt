/*
 * Opens the program detail screen for programs of several kinds held in TestBackend.state and
 * checks what it shows and what its buttons do. The kinds are events, sleep, team, self-report and
 * walking challenges. Two rules run: the Compose rule finds nodes drawn by the screen's Compose
 * parts, and ProgramScreens opens screens, takes part in programs and moves the clock. Helpers add
 * tracker entries to the state and read the current program ids through the app's remote data
 * source, so a test can check both screen and server. Waits use idleUntil, because most content
 * arrives after network answers on the main looper.
 */
package com.cylarix.cylarix.view1.program

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.backend.BackendState
import com.cylarix.backend.ProgramDetailRoutes
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.repositories.programs.remote.ProgramsRemoteDataSource
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.view1.FullScreenImagePortraitActivity
import com.cylarix.cylarix.view1.leaderboard.LeaderboardActivity
import com.cylarix.cylarix.view1.program.events.EventSignUpActivityV3
import com.cylarix.cylarix.view1.program.helpers.QuitChallengeDialog
import com.cylarix.cylarix.view1.reminders.RemindersActivityV3
import com.cylarix.cylarix.view4.coachScheduling.CoachSchedulingActivity
import com.ixreria.cylarix.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate

/** The program detail screen shows a program of each kind and acts on it against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProgramDetailTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = ProgramScreens()

    private val state get() = TestBackend.state

    private fun entry(trackerId: String, daysAgo: Long, field: String, value: String) {
        state.entries.add(BackendState.TrackerEntry().apply {
            // Ids are built from the entry count, so each added entry gets a new one. The date is
            // counted back from today, so charts place the entry relative to the program's start.
            id = "e-test-${state.entries.size}"; userId = TestBackend.USER_ID; this.trackerId = trackerId
            entryDate = LocalDate.now().minusDays(daysAgo).toString(); values[field] = value
        })
    }

    /**
     * runBlocking waits for the plan year request. Only the current sections' programs are
     * gathered, and a section without a list counts as empty.
     */
    private fun currentIds(): List<String> = runBlocking {
        KoinJavaComponent.get<ProgramsRemoteDataSource>(ProgramsRemoteDataSource::class.java).getStubPlanYear()!!
            .currentPlanYearSections.flatMap { it.currentPrograms ?: arrayListOf() }.map { it.id }
    }

    @Test
    fun anEventShowsItsDetailAndItsDocuments() {
        val activity = screens.open("p-flu")
        assertEquals(View.VISIBLE, activity.linearLayoutEvent.visibility)
        assertEquals("9:00 AM - 2:00 PM", activity.txtEventTime.text.toString())
        assertEquals("Head Office", activity.txtEventLocation.text.toString())
        // The event's documents fill the FAQ list, here two of them.
        assertEquals(2, activity.recyclerViewFAQ.adapter!!.itemCount)
        assertEquals("Join event", activity.btnAction.text.toString())
        assertEquals(View.VISIBLE, activity.relativeLayoutPieChartForEvents.visibility)
        assertTrue(activity.txtNewProgramStatus.text.startsWith("Starts ")) // it has not started yet
        idleUntil { activity.layoutParticipationAwards.takeIf { it.visibility == View.VISIBLE } }

        // An image document is fetched and shown in the app; any other one is left to the website.
        compose.onNodeWithText("flu-consent.png").performClick()
        // The image document is downloaded to a file first; the started intent carries that file's
        // URI.
        val shown = screens.nextStarted(activity)
        assertEquals(FullScreenImagePortraitActivity::class.java.name, shown.component!!.className)
        val file = File(android.net.Uri.parse(shown.getStringExtra(FullScreenImagePortraitActivity.EXTRA_IMAGE_URI)).path!!)
        // A non-empty file shows the download completed before the intent was sent.
        assertTrue(file.length() > 0)
        // Starting the image screen with that intent checks the saved file can actually be decoded
        // and drawn.
        val image = screens.start(FullScreenImagePortraitActivity::class.java, shown).findViewById<android.widget.ImageView>(R.id.image)
        idleUntil { image.drawable } // the downloaded file shows
        compose.onNodeWithText("flu-facts.pdf").performClick()
        // A PDF gets an alert pointing to the website instead, so the test waits for the latest
        // alert that is showing.
        val dialog = idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals(activity.getString(R.string.event_document_use_web), shadowOf(dialog).message.toString())
    }

    @Test
    fun joiningAnAvailableProgramMakesItCurrent() {
        val activity = screens.open("p-sleep")
        // Before joining, the program is Available and the action reads Join Challenge.
        assertEquals(V3Program.StatusEnum.Available, activity.programFull.status)
        assertEquals("Join Challenge", activity.btnAction.text.toString())
        activity.btnAction.performClick()
        idleUntil { activity.programFull.takeIf { it.status == V3Program.StatusEnum.Current } }
        // Joining creates a Current participation for the user in the state.
        assertEquals("Current", state.participation(TestBackend.USER_ID, "p-sleep").status)
        idleUntil { activity.btnAction.takeIf { it.text.toString() == "Track" } }
        // The joined program is drawn afresh: its action works at once, and its charts are built.
        idleUntil { activity.btnAction.takeIf { it.isEnabled } }
        // chartStatus leaves UNSET once the chart helper has built the charts for the joined
        // program.
        idleUntil { activity.chartHelperV3?.takeIf { it.chartStatus != com.cylarix.cylarix.view1.program.helpers.ChartHelperV3.ChartStatus.UNSET } }
    }

    @Test
    fun signingUpBooksAnEventSession() {
        screens.takePart("p-flu")
        var activity = screens.open("p-flu")
        assertEquals("Sign up", activity.btnAction.text.toString())
        // Alex already holds the 9:00 session (the calendar's registration).
        assertEquals(1, activity.recyclerViewSession.adapter!!.itemCount)
        activity.btnAction.performClick()
        // The sign-up screen is started by hand from the intent the detail screen started.
        val signUp = screens.start(EventSignUpActivityV3::class.java, screens.nextStarted(activity))
        val list = signUp.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.adapter?.takeIf { it.itemCount == 5 } } // two days, three sessions

        // One session at a time: ticking the 1:00 PM one lets the 9:00 AM one go.
        val afternoon = idleUntil { list.findViewHolderForAdapterPosition(2) }
        // Position 2 of the five rows is the 1:00 PM session; after saving, flu-2 is the user's
        // only registered session.
        afternoon.itemView.findViewById<android.widget.CheckBox>(R.id.checkSession).performClick()
        signUp.findViewById<View>(R.id.btnSave).performClick()
        idleUntil { signUp.takeIf { it.isFinishing } }
        assertEquals(listOf("flu-2"), ProgramDetailRoutes.registeredSessionIds(state, TestBackend.USER_ID))

        // The screen is opened afresh so its session list is read from the new booking.
        activity = screens.open("p-flu")
        val booked = idleUntil { activity.recyclerViewSession.findViewHolderForAdapterPosition(0) }
        assertEquals("1:00 PM - 2:00 PM", booked.itemView.findViewById<android.widget.TextView>(R.id.txtSessionTime).text.toString())
    }

    @Test
    fun chartsAreDrawnFromTheEntriesOfTheDay() {
        screens.takePart("p-alt-walk")
        entry("tr-run", 2, "Distance", "2.0") // the same day as the seeded 3.1 miles
        entry("tr-run", 5, "Distance", "1.5")
        val activity = screens.open("p-alt-walk")
        // A screening's alternative waiting for results stays on this screen, with its chart pager.
        idleUntil { activity.chartHelperV3?.takeIf { it.chartStatus == com.cylarix.cylarix.view1.program.helpers.ChartHelperV3.ChartStatus.GRAPH } }
        // The bar chart's first data set holds one entry per program day.
        val bars = activity.chartViewpager.findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.barChart).data.getDataSetByIndex(0)
        assertEquals(30, bars.entryCount) // one bar per day of the program
        // The program started 10 days ago, so today-2 is index 8 and today-5 is index 5, counting
        // from 0.
        assertEquals(5.1f, bars.getEntryForIndex(8).y, 0.001f) // 10 days ago it started: today-2 sums 3.1 + 2.0
        assertEquals(1.5f, bars.getEntryForIndex(5).y, 0.001f)
        // The pager opens on its second page.
        assertEquals(1, activity.chartViewpager.currentItem)
        val pie = activity.chartViewpager.findViewById<com.github.mikephil.charting.charts.PieChart>(R.id.pieChart)
        // The entries add up to 3.1 + 2.0 + 1.5 = 6.6 of the 20 miles, which rounds to 33%.
        assertEquals("33%\nComplete", pie.centerText.toString())
    }

    @Test
    fun quittingLeavesTheProgram() {
        screens.takePart("p-alt-walk")
        val activity = screens.open("p-alt-walk")
        // Checked before quitting, so the later assertFalse shows that quitting removed the
        // program.
        assertTrue("p-alt-walk" in currentIds())
        activity.btnQuit.performClick()
        val dialog = idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<QuitChallengeDialog>().firstOrNull()?.dialog }
        dialog.findViewById<View>(R.id.btnLeave).performClick()
        idleUntil { activity.takeIf { it.isFinishing } }
        // Leaving deletes the participation, and the plan year no longer lists the program as
        // current.
        assertNull(state.participation(TestBackend.USER_ID, "p-alt-walk"))
        assertFalse("p-alt-walk" in currentIds())
    }

    @Test
    fun theBookmarkIsAddedAndTakenAway() {
        screens.takePart("p-alt-walk")
        val activity = screens.open("p-alt-walk")
        compose.onNodeWithContentDescription("Add bookmark").performClick()
        // bookmarkDate stays null until the answer to the add request comes back, so the wait
        // returns once it is set.
        idleUntil { activity.programFull.bookmarkDate }
        // The server stores today's ISO date as the bookmark date.
        assertEquals(LocalDate.now().toString(), state.participation(TestBackend.USER_ID, "p-alt-walk").bookmarkDate)
        compose.onNodeWithContentDescription("Remove bookmark").performClick()
        idleUntil { activity.programFull.takeIf { it.bookmarkDate == null } }
        assertNull(state.participation(TestBackend.USER_ID, "p-alt-walk").bookmarkDate)
    }

    @Test
    fun remindersLeaderboardShareAndCoachButtonsOpenTheirScreens() {
        screens.takePart("p-team")
        // The user joins team-b so the group picker does not cover the screen.
        com.cylarix.backend.BoardRoutes.boards(state).teams.first { it.id == "team-b" }.memberIds.add(TestBackend.USER_ID)
        val activity = screens.open("p-team")
        assertEquals(View.VISIBLE, activity.videoFrameLayout.visibility)

        // The grey reminders button shows only after loading, so the wait returns it for the
        // click.
        idleUntil { activity.btnRemindersGrey.takeIf { it.visibility == View.VISIBLE } }.performClick()
        assertEquals(RemindersActivityV3::class.java.name, screens.nextStarted(activity).component!!.className)

        activity.btnLeaderBoard.performClick()
        val leaderboard = screens.nextStarted(activity)
        assertEquals("p-team", leaderboard.getStringExtra(LeaderboardActivity.EXTRA_CHALLENGE_ID))
        assertEquals(2, leaderboard.getIntExtra(LeaderboardActivity.EXTRA_MAX_GROUP_COUNT, 0))

        activity.btnShare.performClick()
        // The share button starts a chooser, and the actual share intent rides in the chooser's
        // EXTRA_INTENT.
        val share = screens.nextStarted(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Team Strides"))

        // fetchSemanticsNodes returns an empty list rather than failing while the node is missing,
        // so the wait keeps going until it exists.
        idleUntil { if (compose.onAllNodes(androidx.compose.ui.test.hasText("Schedule a Session")).fetchSemanticsNodes().isEmpty()) null else true }
        compose.onNodeWithText("Schedule a Session").performClick()
        assertEquals(CoachSchedulingActivity::class.java.name, screens.nextStarted(activity).component!!.className)
    }

    @Test
    fun aSelfReportProgramShowsItsSubmissions() {
        screens.takePart("p-form")
        val activity = screens.open("p-form")
        idleUntil { activity.composeSelfReportProgress.takeIf { it.visibility == View.VISIBLE } }
        compose.onNodeWithText("Approved submission needed").assertExists() // 2 required, 1 approved
        compose.onNodeWithText("1").assertExists()
        compose.onNodeWithText("Pending").assertExists() // the newer submission, still under review
        // A self-report program shows no tracking charts.
        assertEquals(View.GONE, activity.relativeLayoutChartsForChallenges.visibility)
    }

    @Test
    fun theRatePromptAndTheCompletionPopupShow() {
        // The review counter is raised nine times before opening; the rate dialog is then expected
        // as the latest dialog.
        repeat(9) { PreferencesUtil.incrementReviewCounter() }
        screens.takePart("p-alt-walk")
        entry("tr-run", 1, "Distance", "15.9") // 19 of 20 miles with the seeded 3.1
        val activity = screens.open("p-alt-walk")
        val rate = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(rate.isShowing)
        rate.dismiss()

        // Another 2.0 miles today brings the total to 3.1 + 15.9 + 2.0 = 21.0, past the 20-mile
        // goal.
        entry("tr-run", 0, "Distance", "2.0")
        // The tracker update event makes the screen reload, and advance moves the clock past the
        // reload's delay.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.cylarix.cylarix.view3.BasicEvent(com.cylarix.cylarix.view3.EventType.EVENT_UPDATE_TRACKERS))
        screens.advance(3)
        // The completion alert shows because the program turned Completed while this screen was
        // open.
        val done = idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals("You completed Blood Sugar Walking Alternative.", shadowOf(done).message.toString())
        assertEquals(V3Program.StatusEnum.Completed, activity.programFull.status)
    }

    @Test
    fun aProgramPassedFromItsDescriptionShowsWithoutAFetchAndIsNotCongratulatedAgain() {
        TestBackend.login()
        val service = com.cylarix.cylarix.koin.FakeDaggerNetworking.getCylaRixService()
        // The program is fetched through the service directly and then handed to
        // openChallengeDetail, so the screen can show it without fetching.
        val program = service.getChallengeDetail("p-hra", "ent-1").execute().body()!!.program // Alex completed it
        val host = screens.start(android.app.Activity::class.java, Intent())
        ProgramDetailActivity.openChallengeDetail(screens.stub("p-hra"), host, null, false, null, program)
        // The rename after the hand-off tells the two copies apart: the screen must still show the
        // passed name.
        state.programs.first { it.id == "p-hra" }.name = "Renamed on the server"
        val activity = screens.start(ProgramDetailActivity::class.java, screens.nextStarted(host))
        idleUntil { activity.btnAction.takeIf { it.visibility != View.INVISIBLE } }
        assertEquals("Health Check", activity.programFull.name)
        assertEquals(V3Program.StatusEnum.Completed, activity.programFull.status)

        org.greenrobot.eventbus.EventBus.getDefault().post(com.cylarix.cylarix.view3.BasicEvent(com.cylarix.cylarix.view3.EventType.EVENT_UPDATE_TRACKERS))
        screens.advance(3)
        // After the tracker refresh the screen takes the renamed program from the server. No
        // completion alert shows, because the program was already Completed when passed in.
        idleUntil { activity.programFull.takeIf { it.name == "Renamed on the server" } }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    /**
     * Wraps Shadows.shadowOf for the framework AlertDialog that
     * ShadowAlertDialog.getLatestAlertDialog returns, since shadowOf is not imported in this file.
     */
    private fun shadowOf(dialog: AlertDialog) = org.robolectric.Shadows.shadowOf(dialog)
}
