/*
 * Drives ChallengeDetailActivity under Robolectric with TestBackend. Each test seeds the backend
 * state, logs in and opens the detail for a program taken from the plan year Home lists. It then
 * works the screen through Compose and checks the intents it starts and what the backend records.
 * open() fetches the StubProgram through ProgramsRepository and wraps it with Parceler into the
 * intent extra. Every controller, including those for screens the detail launches, is kept in
 * started so close() can destroy them all.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.cylarix.cylarix.view4.VideoPlayerFullScreenActivity
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.cylarix.backend.BoardRoutes
import com.cylarix.backend.ChallengeComposeRoutes
import com.cylarix.cylarix.view4.challengeDetail.team.TeamScreenActivity
import com.cylarix.cylarix.view4.leaderboard.LeaderboardScreenActivity
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.filePicker.FileSource
import com.cylarix.cylarix.view4.filePicker.Scenario
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import org.junit.Assert.assertArrayEquals
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.backend.TrackerRoutes
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryDetailFitnessDialogV4
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewFitnessV4
import com.ixreria.cylarix.R
import java.io.File
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BackendState
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.rewards.ComposeScreenTest
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin
import com.cylarix.cylarix.view4.challengeDetail.fitness.AddFitnessEntryActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.LocalDate

/** The Compose challenge detail against the backend stand-in: one test per job. */
@RunWith(RobolectricTestRunner::class)
class ChallengeDetailTest : ComposeScreenTest() {
    private val state get() = TestBackend.state
    /**
     * Holds every controller a test builds, in order. A test that ends one early removes it first,
     * so close() never destroys it twice.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun close() = started.forEach { it.pause().stop().destroy() }

    /** The user's program as Home lists it. */
    private fun stub(id: String): StubProgram = runBlocking {
        // runBlocking because the repository call suspends. The !! throws if no plan year comes
        // back, and first throws if no section lists the id under any ProgramState. A null list
        // for a state counts as empty.
        KoinJavaComponent.get<ProgramsRepository>(ProgramsRepository::class.java).getStubPlanYearFromApi()!!
            .currentPlanYearSections.flatMap { s -> ProgramState.values().flatMap { s.getPrograms(it) ?: emptyList() } }
            .first { it.id == id }
    }

    private fun open(id: String): ChallengeDetailActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChallengeDetailActivity::class.java)
            .putExtra("EXTRA_STUB_PROGRAM", Parcels.wrap(stub(id)))
        val controller = Robolectric.buildActivity(ChallengeDetailActivity::class.java, intent).setup()
        started += controller
        return controller.get()
    }

    /** Clicks a node wherever it is (the tabs scroll; with the clock stopped, nothing scrolls). */
    private fun tap(text: String) {
        // performSemanticsAction calls the node's OnClick action directly, where performClick
        // would inject a touch at the node's position.
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
        step()
    }

    /**
     * Returns the first non-null value the block gives while the clock steps, and waitUntil throws
     * on timeout, so the !! only runs once there is a value. Callers use takeIf to turn a
     * condition into a nullable.
     */
    private fun <T> until(value: () -> T?): T {
        var result: T? = null
        compose.waitUntil(10_000) { step(); result = value(); result != null }
        return result!!
    }

    @Test
    fun opensACurrentChallengeBookmarksItAndOpensItsFitnessEntryAndFaq() {
        TestBackend.login()
        val activity = open("p-steps")
        waitFor("Step It Up")
        waitFor("Add Activity")
        tap("Add Activity")
        val fitness = shadowOf(activity).nextStartedActivity
        // Add Activity must start the fitness entry screen.
        assertEquals(AddFitnessEntryActivity::class.java.name, fitness.component!!.className)

        // Bookmarked already: the bookmark comes off, then the limit stops a new one until there is room.
        compose.onNodeWithContentDescription("Remove bookmark").performClick()
        // The participation starts out bookmarked, so the wait is for its bookmark date to be
        // cleared.
        until { state.participation("u-1", "p-steps").takeIf { it.bookmarkDate == null } }
        waitFor("Bookmark removed")
        // Forcing the count to the limit makes the next add show the limit dialog without seeding
        // more bookmarks.
        BookmarkHelperKotlin.currentBookmarkCount = BookmarkHelperKotlin.BOOKMARK_LIMIT
        compose.onNodeWithContentDescription("Add bookmark").performClick()
        waitFor("Bookmark limit reached")
        click("OK")
        // After OK, the participation must still have no bookmark.
        assertNull(state.participation("u-1", "p-steps").bookmarkDate)
        // With the count back at zero there is room, so the same click now bookmarks.
        BookmarkHelperKotlin.currentBookmarkCount = 0
        compose.onNodeWithContentDescription("Add bookmark").performClick()
        assertNotNull(until { state.participation("u-1", "p-steps").bookmarkDate })

        click("Details")
        waitFor("FAQ")
        tap("FAQ")
        val faq = shadowOf(activity).nextStartedActivity
        assertEquals(ChallengeDetailFAQActivity::class.java.name, faq.component!!.className)
    }

    @Test
    fun opensTheLeaderboardOfALeaderboardChallenge() {
        TestBackend.login()
        val activity = open("p-steps")
        waitFor("Details")
        click("Details")
        waitFor("Leaderboard")
        tap("Leaderboard")
        val intent = shadowOf(activity).nextStartedActivity
        // The class and the three extras are compared in one list. The read defaults, true and -1,
        // differ from the expected false and 0, so a missing extra fails the check.
        assertEquals(listOf(LeaderboardScreenActivity::class.java.name, "p-steps", false, 0), listOf(intent.component!!.className,
            intent.getStringExtra(LeaderboardScreenActivity.EXTRA_CHALLENGE_ID), intent.getBooleanExtra(LeaderboardScreenActivity.EXTRA_CHALLENGE_IS_YES_NO, true),
            intent.getIntExtra(LeaderboardScreenActivity.EXTRA_MAX_GROUP_COUNT, -1)))
        // The recorded intent is launched by hand and its controller kept for teardown.
        started += Robolectric.buildActivity(LeaderboardScreenActivity::class.java, intent).setup()
        waitFor("Casey Brooks")
        // Compares top edges in the root. The leader's name and score must share a row, and the
        // next entrant must sit lower.
        val tops = listOf("Riley Chen", "30000.0", "Casey Brooks").map { compose.onNodeWithText(it).getUnclippedBoundsInRoot().top }
        assertTrue(tops[0] == tops[1] && tops[1] < tops[2])
    }

    private fun join(userId: String, programId: String, status: String) {
        state.participations.add(BackendState.Participation().also {
            // The join date is today's ISO date.
            it.userId = userId; it.programId = programId; it.status = status; it.joinDate = LocalDate.now().toString()
        })
    }

    @Test
    fun joinsAnAvailableChallenge() {
        TestBackend.login()
        open("p-water")
        waitFor("Join Challenge")
        tap("Join Challenge")
        // until waits for the participation to exist, after which its status must be Current.
        assertEquals("Current", until { state.participation("u-1", "p-water") }.status)
        waitFor("Details") // the tabs of a current challenge
    }

    @Test
    fun joinsAPersonalChallengeFromADayWithAUserInvited() {
        TestBackend.login()
        open("p-weight")
        waitFor("Join Challenge")
        tap("Join Challenge")
        // onNode requires exactly one toggleable node, here the peer-to-peer choice.
        compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick) // peer to peer
        step()
        tap("Next")
        // A partial name is typed into the single text field, and the matching colleague must then
        // be listed.
        compose.onNode(hasSetTextAction()).performTextInput("ril")
        waitFor("Riley Chen")
        tap("Riley Chen")
        tap("Send invite")
        val part = until { state.participation("u-1", "p-weight") }
        // Sending the invite must join u-1 with today's date and add an Invited participation for
        // the invitee.
        assertEquals(listOf("Current", LocalDate.now().toString()), listOf(part.status, part.joinDate))
        assertEquals("Invited", state.participation("u-b-riley", "p-weight").status)
    }

    @Test
    fun declinesOneInvitationAndAcceptsAnother() {
        join("u-1", "p-sleep", "Invited")
        join("u-1", "p-webinar", "Invited")
        TestBackend.login()
        val declined = open("p-sleep")
        waitFor("Decline")
        tap("Decline")
        // Decline finishes the screen at once; the backend removal is then awaited separately.
        assertTrue(declined.isFinishing)
        // takeIf { it } turns false into null, so until keeps waiting until the row is gone.
        until { state.participations.none { it.userId == "u-1" && it.programId == "p-sleep" }.takeIf { it } }
        // The declined screen is index 0. It is removed and torn down now, so close() does not
        // destroy it again.
        started.removeAt(0).pause().stop().destroy()

        open("p-webinar")
        waitFor("Accept")
        tap("Accept")
        until { state.participation("u-1", "p-webinar").takeIf { it.status == "Current" } }
    }

    @Test
    fun leavesAChallengeAndTheScreenCloses() {
        TestBackend.login()
        val activity = open("p-fruit")
        waitFor("Details")
        click("Details")
        waitFor("Leave Challenge")
        tap("Leave Challenge")
        waitFor("Leave this challenge?")
        tap("Confirm")
        // Confirm finishes the screen at once, and the participation must then disappear from the
        // backend.
        assertTrue(activity.isFinishing)
        until { state.participations.none { it.userId == "u-1" && it.programId == "p-fruit" }.takeIf { it } }
    }

    @Test
    fun showsAChallengesRewardsByKind() {
        TestBackend.login()
        val activity = open("p-water")
        waitFor("Rewards")
        tap("Rewards")
        // Rewards starts a separate screen, which is built from the recorded intent.
        val intent = shadowOf(activity).nextStartedActivity
        started += Robolectric.buildActivity(ChallengeDetailRewardsActivity::class.java, intent).setup()
        waitFor("Participation Rewards")
        // Each failing assertion reports the missing text as its message.
        listOf("100 Points", "Team Rewards", "A team lunch", "Leader Rewards", "1st Place", "2nd Place", "A travel mug").forEach { assertTrue(it, shown(it)) }
    }

    /** A file the picker hands over (its local copy is made by the picker's own code). */
    private fun pick(name: String, bytes: ByteArray) {
        // Writes the bytes to a real file in the cache directory, so the picker's code can read it
        // through a file Uri.
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, name).apply { writeBytes(bytes) }
        CameraFilePickerResult.onFilePicked(ApplicationProvider.getApplicationContext(), Uri.fromFile(file), name, Scenario.SelfReport, FileSource.FilePicker, 0)
        step()
    }

    @Test
    fun submitsASelfReportWithAFileWithinTheSizeLimit() {
        join("u-1", "p-checkup", "Current")
        TestBackend.login()
        open("p-checkup")
        waitFor("Submit")
        tap("Submit")
        waitFor("Upload the summary of your check-up visit.")
        tap("Add attachment")
        waitFor("Take a photo")
        assertTrue(shown("Choose a file"))

        pick("scan.pdf", ByteArray(3_500_000)) // 4.4 MB once encoded
        // The oversized pick must show the size-limit message and add no attachment.
        val tooLarge = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(ApplicationProvider.getApplicationContext<android.content.Context>().getString(R.string.self_report_file_max_size_message),
            tooLarge.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(!shown("scan.pdf"))
        val visit = "%PDF-1.4 visit summary".toByteArray()
        pick("visit.pdf", visit)
        waitFor("visit.pdf")
        compose.onNode(hasSetTextAction()).performTextInput("Seen on Monday")
        compose.onNodeWithContentDescription("Checkbox").performClick()
        step()
        // Presses the second Submit node, the one on the form, rather than the one tapped earlier.
        compose.onAllNodesWithText("Submit")[1].performSemanticsAction(SemanticsActions.OnClick)

        // Waits for the backend's submission area to hold a submission for p-checkup.
        val sent = until { ChallengeComposeRoutes.area(state).submissions.firstOrNull { it.programId == "p-checkup" } }
        assertEquals(listOf("u-1", "visit.pdf", "Seen on Monday", "Pending Approval"), listOf(sent.userId, sent.fileName, sent.comment, sent.statusDisplay))
        // The uploaded bytes must equal exactly what was picked.
        assertArrayEquals(visit, sent.file)
        waitFor("Your submissions")
    }

    @Test
    fun joinsATeamThenChangesToATeamOfItsOwn() {
        // These two features turn on teams for p-water and let users create their own.
        state.program("p-water").features.addAll(listOf("GroupProgram", "UserCreatedGroups"))
        // Seeds one team with u-2 as its only member before the detail opens.
        BoardRoutes.boards(state).teams.add(BoardRoutes.Team().apply { id = "t-otters"; programId = "p-water"; name = "Otters"; memberIds.add("u-2") })
        TestBackend.login()
        val activity = open("p-water")
        waitFor("Join a Team")
        tap("Join a Team")
        compose.onNodeWithContentDescription("Expand").performSemanticsAction(SemanticsActions.OnClick)
        step()
        tap("Otters")
        waitFor("Sam Rivera")
        // onLast picks the last Join on screen, the team sheet's button.
        compose.onAllNodesWithText("Join").onLast().performSemanticsAction(SemanticsActions.OnClick)
        until { state.participation("u-1", "p-water") }
        // Joining must add u-1 to the single p-water team.
        assertTrue(BoardRoutes.boards(state).teams.single { it.programId == "p-water" }.memberIds.contains("u-1"))

        // The team row opens the team; changing teams there brings back the team sheet to make one.
        waitFor("Otters")
        tap("Otters")
        val team = shadowOf(activity).nextStartedActivity
        started += Robolectric.buildActivity(TeamScreenActivity::class.java, team).setup()
        waitFor("Change Teams")
        assertTrue(shown("Sam Rivera") && shown("You "))
        tap("Change Teams")
        waitFor("Select a Team")
        compose.onNodeWithContentDescription("Expand").performSemanticsAction(SemanticsActions.OnClick)
        step()
        tap("Create a new team")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Herons")
        step()
        tap("Create")
        val herons = until { BoardRoutes.boards(state).teams.firstOrNull { it.name == "Herons" } }
        // Creating Herons must move u-1 out of Otters and leave u-2 alone there.
        assertEquals(listOf("u-1"), herons.memberIds)
        assertEquals(listOf("u-2"), BoardRoutes.boards(state).teams.first { it.id == "t-otters" }.memberIds)
    }

    /**
     * Searches the view tree depth-first for the first StyledPlayerView, returning null when there
     * is none.
     */
    private fun View.playerView(): StyledPlayerView? =
        this as? StyledPlayerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.playerView() }

    @Test
    fun theVideoGoesFullScreenAndComesBackWhereItWasLeft() {
        TestBackend.login()
        open("p-team")
        // The controller is kept so the detail's lifecycle can be driven by hand below.
        val detail = started.last()
        waitFor("Team Strides")
        compose.onNodeWithContentDescription("Play video").performSemanticsAction(SemanticsActions.OnClick)
        val inline = until { detail.get().window.decorView.playerView() }
        // Seeks to 7000 ms so the position handed to full screen can be checked.
        inline.player!!.seekTo(7000)
        inline.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_fullscreen).performClick()
        val intent = shadowOf(detail.get()).nextStartedActivity
        // The full-screen intent must carry the video URL under the test server's base URL, and
        // the 7000 ms position.
        assertEquals(TestBackend.server.baseUrl() + "cdn/challenges/team-intro.mp4", intent.getStringExtra(VideoPlayerFullScreenActivity.EXTRA_VIDEO_URI))
        assertEquals(7000L, intent.getLongExtra(VideoPlayerFullScreenActivity.EXTRA_CURRENT_PLAY_TIME, 0))
        // Pauses the detail, as happens when another activity comes to the front.
        detail.pause()
        val full = Robolectric.buildActivity(VideoPlayerFullScreenActivity::class.java, intent).setup().also { started += it }
        until { full.get().window.decorView.playerView()?.player?.takeIf { it.playWhenReady } }.seekTo(9000) // watched on to 9 s
        full.pause()
        detail.resume()
        // On resume, the inline player must pick up the full-screen position of 9000 ms.
        assertEquals(9000L, until { inline.player!!.currentPosition.takeIf { it == 9000L } })
    }

    @Test
    fun aYesOnTheProgressTabUpdatesItsPercentComplete() {
        TestBackend.login()
        open("p-fruit")
        waitFor("15% complete")
        waitFor("Yes")
        tap("Yes")
        // Answering Yes raises the shown progress from 15% to 20%.
        waitFor("20% complete")
    }

    @Test
    fun anEntryChangedInTheTrackingHistoryAsksForTheChallengesProgress() {
        TestBackend.login()
        val activity = open("p-steps")
        waitFor("Tracking History")
        tap("Tracking History")
        // The recorded Tracking History intent is launched by hand, and its controller kept for
        // teardown.
        val history = Robolectric.buildActivity(TrackerEntryListViewFitnessV4::class.java, shadowOf(activity).nextStartedActivity).setup().also { started += it }.get()
        val list = until { history.findViewById<RecyclerView>(R.id.recyclerView).takeIf { it.adapter != null } }
        // Builds a holder with row 0's own view type, binds it and clicks it to open the entry's
        // edit dialog.
        list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(0)).also { list.adapter!!.bindViewHolder(it, 0) }.itemView.performClick()
        // The dialog fragment's dialog is null until it is shown, so until waits for it.
        val edit = until { history.supportFragmentManager.fragments.filterIsInstance<TrackerEntryDetailFitnessDialogV4>().firstOrNull()?.dialog }
        edit.findViewById<Button>(R.id.btnSave).performClick()
        // Saving must produce exactly one progress request, for p-steps.
        assertEquals(listOf("p-steps"), until { TrackerRoutes.progressRequests(state).takeIf { it.isNotEmpty() } })
    }
}
