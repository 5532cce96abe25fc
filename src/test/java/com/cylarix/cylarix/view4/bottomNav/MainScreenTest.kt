/*
 * Drives BottomNavActivity under Robolectric against TestBackend. Each test seeds
 * TestBackend.state (participations, program features, entity flags), logs in and builds the
 * activity through open(). It then taps Compose nodes and checks what Home shows, which sheet or
 * started activity a tap produces, and what the backend state holds afterwards. The state shared
 * between steps is the controller field, which close() tears down after each test, and static
 * helpers such as HomeRefreshHelper, which freshProcess() resets first. Waits call step() inside
 * compose.waitUntil, so the clock advances between checks until the condition holds or ten seconds
 * pass.
 */
package com.cylarix.cylarix.view4.bottomNav

import android.app.AlertDialog
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.backend.BackendState
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.rewards.ComposeScreenTest
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.announcements.AnnouncementsPopupActivity
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view3.home.past.PastProgramsActivity
import com.cylarix.cylarix.view3.tracking.CountQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.MultiFitnessQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view3.tracking.YesNoQuickTrackBottomSheetDialog
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin
import com.cylarix.cylarix.view4.challengeDescription.ChallengeDescriptionBottomSheetDialog
import com.cylarix.cylarix.view4.challengeDetail.ChallengeDetailActivity
import com.cylarix.cylarix.view4.challengeDetail.fitness.AddFitnessEntryActivity
import com.cylarix.cylarix.view4.rewards.RewardsScreenHelper
import com.ixreria.cylarix.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The main screen (BottomNavActivity): Home with the stand-in's sections, the tabs, program taps and invitations. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class MainScreenTest : ComposeScreenTest() {
    /**
     * Evaluated on every access rather than captured once, so it always returns whatever
     * TestBackend.state holds at that moment.
     */
    private val state get() = TestBackend.state
    /**
     * Stays null until open() runs, and close() uses safe calls, so a test that never opens the
     * activity still tears down. Tests that rebuild the activity reassign it, so the last one
     * built is the one destroyed.
     */
    private var controller: ActivityController<BottomNavActivity>? = null

    /**
     * Login comes first so the session is in place when setup() drives the new activity through
     * create, start and resume.
     */
    private fun open(email: String = TestBackend.USER_EMAIL, password: String = TestBackend.USER_PASSWORD): BottomNavActivity {
        TestBackend.login(email, password)
        controller = Robolectric.buildActivity(BottomNavActivity::class.java).setup()
        return controller!!.get()
    }

    /**
     * Runs before every test because the flag lives on HomeRefreshHelper rather than on an
     * activity, and would otherwise carry a finished Home load over from the previous test.
     */
    @Before
    fun freshProcess() {
        HomeRefreshHelper.setInitialHomeDataLoaded(false) // as in a newly started app
    }

    @After
    fun close() {
        // The chain is skipped entirely when no activity was opened. Otherwise pause, stop and
        // destroy run in lifecycle order.
        controller?.pause()?.stop()?.destroy()
    }

    /**
     * Adds a participation row straight to the backend state before open(), so Home lists the
     * program for that user. The status defaults to Current, and the invitation test passes
     * Invited.
     */
    private fun join(userId: String, programId: String, status: String = "Current") {
        state.participations.add(BackendState.Participation().apply {
            this.userId = userId; this.programId = programId; this.status = status; joinDate = "2025-01-01"
        })
    }

    private fun tap(text: String) {
        // onFirst picks the first match when the text appears on more than one node, where a
        // single-node finder would fail. step() then lets the click take effect before the caller
        // checks anything.
        compose.onAllNodesWithText(text).onFirst().performClick()
        step()
    }

    /** The semantics nodes of a ComposeView's content (merged, as a user sees them). */
    private fun nodes(composeView: View): List<SemanticsNode> {
        // Assumes child 0 of the ComposeView is its Compose host, which implements ViewRootForTest
        // and so gives access to the semantics tree. The casts throw if the view is laid out any
        // other way.
        val root = (composeView as ViewGroup).getChildAt(0) as ViewRootForTest
        // Walks depth-first with each parent before its children, so the list holds every node,
        // root included.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all(root.semanticsOwner.rootSemanticsNode)
    }

    /** The screen the last action opened (the home page's one-time announcement popup aside). */
    private fun started(activity: BottomNavActivity) = generateSequence { shadowOf(activity).nextStartedActivity }
        .mapNotNull { it.component?.className }.lastOrNull { it != AnnouncementsPopupActivity::class.java.name }

    /**
     * Waits until a dialog fragment with this tag is added, then dismisses it at once so the next
     * tap reaches Home rather than the sheet. The sheet is returned so the caller can check its
     * type.
     */
    private fun sheet(activity: BottomNavActivity, tag: String): DialogFragment? {
        var found: DialogFragment? = null
        compose.waitUntil(10_000) {
            step()
            found = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
            found != null
        }
        // The !! cannot throw, because waitUntil only returns once found is non-null and throws on
        // timeout. dismissNow commits synchronously, so the sheet is gone before step() runs.
        return found!!.also { it.dismissNow(); step() }
    }

    @Test
    fun opensOnHomeWithTheSectionsAndProgramsAndSwitchesTabs() {
        val activity = open()
        waitFor("Five a Day")
        // The three section headings and a current program together confirm that Home loaded with
        // its sections.
        assertTrue(shown("Required Activities") && shown("Wellness Challenges") && shown("Step It Up"))
        assertFalse(shown("Winter Walk")) // ended: a past activity

        tap("University")
        // substring = true matches any node whose text merely contains the title.
        compose.waitUntil(10_000) { step(); compose.onAllNodesWithText("Breathing Basics", substring = true).fetchSemanticsNodes().isNotEmpty() }
        tap("Rewards")
        waitFor("200 Points available")
        tap("You")
        waitFor("Walk to work three days a week.")
        // Back from the You tab must return to Home instead of finishing the activity, which the
        // following wait checks.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("Five a Day")
    }

    @Test
    fun aProgramTapOpensItsDescriptionItsQuickTrackSheetOrItsDetail() {
        // The three joins make these programs current for u-1, so Home lists them as tappable
        // rows.
        join("u-1", "p-checkup")
        join("u-1", "p-flu")
        join("u-1", "p-sleep")
        val activity = open()
        waitFor("Annual Check-up")

        // First open of a program without progress: the description sheet, with the program's detail from the stand-in.
        tap("Annual Check-up")
        // Requiring the fragment's type as well as its tag means only the description sheet ends
        // the wait.
        compose.waitUntil(10_000) { step(); activity.supportFragmentManager.findFragmentByTag("ChallengeDescriptionBottomSheetDialog") is ChallengeDescriptionBottomSheetDialog }
        val sheet = activity.supportFragmentManager.findFragmentByTag("ChallengeDescriptionBottomSheetDialog") as DialogFragment
        // Reads the sheet's own semantics through nodes() and waits until some text node contains
        // the lowercase phrase, which only appears once the program's detail has loaded into the
        // sheet.
        compose.waitUntil(10_000) { step(); nodes(sheet.requireView()).any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text.contains("annual check-up") } == true } }
        sheet.dismissNow()
        // Once started (the sheet's button sets the flag), a tap opens the detail (a self-report: the Compose detail).
        val appData = KoinJavaComponent.get<AppDataRepository>(AppDataRepository::class.java)
        // Sets the flag the sheet's button would set. p-sleep gets it as well, ahead of its tap
        // further down.
        appData.setChallengeGetStartedFlag("p-checkup")
        appData.setChallengeGetStartedFlag("p-sleep")
        tap("Annual Check-up")
        // started() drains every recorded start and returns the last class name, skipping the
        // announcement popup.
        assertEquals(ChallengeDetailActivity::class.java.name, started(activity))

        // Quick-track sheets by subtype, a Tracking program by its tracker's type (Count), an event to its detail.
        tap("Five a Day")
        // sheet() both waits for the sheet and dismisses it, so each following tap starts from
        // Home again.
        assertTrue(sheet(activity, "ModalBottomSheet") is YesNoQuickTrackBottomSheetDialog)
        tap("Sleep Well")
        assertTrue(sheet(activity, "ModalBottomSheet") is CountQuickTrackBottomSheetDialog)
        tap("Flu Shot Clinic")
        assertEquals(ProgramDetailActivity::class.java.name, started(activity))
    }

    @Test
    fun aPeerToPeerInvitationIsAcceptedFromHome() {
        // With the PeerToPeer feature on, an Invited participation shows on Home as an invitation
        // card.
        state.program("p-weight").features = arrayListOf("PeerToPeer")
        join("u-2", "p-weight", "Invited")
        // Opened as the other user, u-2, who holds the invitation.
        val activity = open(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        waitFor("You were invited to join Healthy Weight.")
        compose.waitUntil(10_000) { step(); !shown("University") } // Sam's company gives him no University tab
        tap("Join")
        // Three waits in turn: the backend status moves from Invited to Current, the program
        // detail starts, then the card leaves Home.
        compose.waitUntil(10_000) { step(); state.participation("u-2", "p-weight").status == "Current" }
        compose.waitUntil(10_000) { step(); started(activity) == ProgramDetailActivity::class.java.name }
        compose.waitUntil(10_000) { step(); !shown("You were invited to join Healthy Weight.") }
    }

    @Test
    fun theProgramRequirementsCloseWithTheirBackArrow() {
        // Enabling program completion on the first entity is what makes Home offer the Program
        // requirements entry.
        state.entities[0].isProgramCompletionEnabled = true
        val activity = open()
        waitFor("Program requirements")
        tap("Program requirements")
        waitFor("Complete each level's requirements to earn its reward.")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitUntil(10_000) { step(); !shown("Complete each level's requirements to earn its reward.") }
        // The back arrow must close only the requirements view; the activity itself must not be
        // finishing.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aProgramCompletedThroughQuickTrackIsCelebratedWhenHomeReloads() {
        val activity = open()
        waitFor("Five a Day")
        QuickTrackCongratulationsHelper.lastQTChallenge = "p-winter" // ended, so completed
        // Marks Home dirty, so the pause and resume below lead to a reload.
        HomeRefreshHelper.setIsDirty()
        compose.waitUntil(10_000) { step(); HomeRefreshHelper.isRefreshNeeded } // once Home's first load is done
        // pause then resume runs the resume path. The test expects it to reload Home, clear
        // lastQTChallenge and show the congratulations dialog.
        controller!!.pause().resume()
        compose.waitUntil(10_000) { step(); QuickTrackCongratulationsHelper.lastQTChallenge == null }
        compose.waitUntil(10_000) { step(); ShadowDialog.getLatestDialog() != null }
        // The latest dialog's standard message view must name the completed program.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.contains("Winter Walk"))

        // "View past activities" opens them; back from there returns to the main screen.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        step()
        // last with this predicate keeps the final recorded start of PastProgramsActivity, and
        // throws if there is none.
        val intent = generateSequence { shadowOf(activity).nextStartedActivity }.last { it.component?.className == PastProgramsActivity::class.java.name }
        // Robolectric records started intents without launching them, so the past-programs screen
        // is built by hand from the recorded intent.
        val past = Robolectric.buildActivity(PastProgramsActivity::class.java, intent).setup()
        past.get().onBackPressed()
        // Back from past programs must explicitly start BottomNavActivity.
        assertEquals(BottomNavActivity::class.java.name, shadowOf(past.get()).nextStartedActivity.component!!.className)
        // This second controller is not in the controller field, so it is torn down here.
        past.pause().stop().destroy()
    }

    @Test
    fun withTenBookmarksAnEleventhShowsTheLimit() {
        // Every u-1 participation except p-fruit then gets a bookmark date, and the wait below
        // expects that to total ten. That leaves p-fruit, tapped as Five a Day, as the eleventh.
        listOf("p-checkup", "p-water", "p-sleep", "p-flu", "p-webinar", "p-weight", "p-course").forEach { join("u-1", it) }
        state.participations.filter { it.userId == "u-1" && it.programId != "p-fruit" }.forEach { it.bookmarkDate = "2025-02-01" }
        val activity = open()
        waitFor("Five a Day")
        compose.waitUntil(10_000) { step(); BookmarkHelperKotlin.bookmarkCount == 10 } // the plan year's bookmarks
        tap("Five a Day")
        compose.waitUntil(10_000) { step(); activity.supportFragmentManager.findFragmentByTag("ModalBottomSheet") is YesNoQuickTrackBottomSheetDialog }
        val sheet = activity.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as DialogFragment
        // The bookmark target is found by id in the sheet's view hierarchy and clicked directly.
        sheet.requireView().findViewById<View>(R.id.imgBookmarkTarget).performClick()
        waitFor(activity.getString(R.string.bookmarks_error_title))
        // The limit must keep the request from reaching the backend, so p-fruit stays without a
        // bookmark date.
        assertNull(state.participation("u-1", "p-fruit").bookmarkDate)
    }

    @Test
    fun aRewardsAnnouncementOpensRewardsOnlyOnce() {
        RewardsScreenHelper.rewardsScreenFromAnnouncement = true // as the Rewards news flash sets it
        open()
        // The flag sends the first launch straight to Rewards.
        waitFor("200 Points available")
        controller!!.pause().stop().destroy()
        // A fresh activity must open on Home, which shows that the first launch consumed the flag.
        controller = Robolectric.buildActivity(BottomNavActivity::class.java).setup()
        waitFor("Five a Day")
    }

    @Test
    fun theMultiFitnessSheetClosesAsItsFitnessEntryOpens() {
        val activity = open()
        waitFor("Step It Up")
        // Without the started flag, the tap would show the description sheet instead of the
        // quick-track sheet.
        KoinJavaComponent.get<AppDataRepository>(AppDataRepository::class.java).setChallengeGetStartedFlag("p-steps")
        tap("Step It Up")
        compose.waitUntil(10_000) { step(); activity.supportFragmentManager.findFragmentByTag("ModalBottomSheet") is MultiFitnessQuickTrackBottomSheetDialog }
        val sheet = activity.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as DialogFragment
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.multiFitnessList)
        // Waits until the adapter holds both fitness rows.
        compose.waitUntil(10_000) { step(); list.adapter?.itemCount == 2 }
        // Builds a holder of view type 0, binds position 1 into it and clicks it, so the click
        // goes through the adapter's own binding without the list being laid out.
        list.adapter!!.createViewHolder(list, 0).also { list.adapter!!.bindViewHolder(it, 1) }.itemView.performClick()
        step()
        assertEquals(AddFitnessEntryActivity::class.java.name, started(activity))
        // The sheet must already be removed from the fragment manager once the entry screen has
        // started.
        assertFalse(sheet.isAdded)
    }
}
