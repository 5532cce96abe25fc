package com.cylarix.cylarix.view4.challengeDetail

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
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
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun close() = started.forEach { it.pause().stop().destroy() }

    /** The user's program as Home lists it. */
    private fun stub(id: String): StubProgram = runBlocking {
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
        compose.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)
        step()
    }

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
        assertEquals(AddFitnessEntryActivity::class.java.name, fitness.component!!.className)

        // Bookmarked already: the bookmark comes off, then the limit stops a new one until there is room.
        compose.onNodeWithContentDescription("Remove bookmark").performClick()
        until { state.participation("u-1", "p-steps").takeIf { it.bookmarkDate == null } }
        waitFor("Bookmark removed")
        BookmarkHelperKotlin.currentBookmarkCount = BookmarkHelperKotlin.BOOKMARK_LIMIT
        compose.onNodeWithContentDescription("Add bookmark").performClick()
        waitFor("Bookmark limit reached")
        click("OK")
        assertNull(state.participation("u-1", "p-steps").bookmarkDate)
        BookmarkHelperKotlin.currentBookmarkCount = 0
        compose.onNodeWithContentDescription("Add bookmark").performClick()
        assertNotNull(until { state.participation("u-1", "p-steps").bookmarkDate })

        click("Details")
        waitFor("FAQ")
        tap("FAQ")
        val faq = shadowOf(activity).nextStartedActivity
        assertEquals(ChallengeDetailFAQActivity::class.java.name, faq.component!!.className)
    }

    private fun join(userId: String, programId: String, status: String) {
        state.participations.add(BackendState.Participation().also {
            it.userId = userId; it.programId = programId; it.status = status; it.joinDate = LocalDate.now().toString()
        })
    }

    @Test
    fun joinsAnAvailableChallenge() {
        TestBackend.login()
        open("p-water")
        waitFor("Join Challenge")
        tap("Join Challenge")
        assertEquals("Current", until { state.participation("u-1", "p-water") }.status)
        waitFor("Details") // the tabs of a current challenge
    }

    @Test
    fun joinsAPersonalChallengeFromADayWithAUserInvited() {
        TestBackend.login()
        open("p-weight")
        waitFor("Join Challenge")
        tap("Join Challenge")
        compose.onNode(isToggleable()).performSemanticsAction(SemanticsActions.OnClick) // peer to peer
        step()
        tap("Next")
        compose.onNode(hasSetTextAction()).performTextInput("ril")
        waitFor("Riley Chen")
        tap("Riley Chen")
        tap("Send invite")
        val part = until { state.participation("u-1", "p-weight") }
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
        assertTrue(declined.isFinishing)
        until { state.participations.none { it.userId == "u-1" && it.programId == "p-sleep" }.takeIf { it } }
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
        assertTrue(activity.isFinishing)
        until { state.participations.none { it.userId == "u-1" && it.programId == "p-fruit" }.takeIf { it } }
    }

    @Test
    fun showsAChallengesRewardsByKind() {
        TestBackend.login()
        val activity = open("p-water")
        waitFor("Rewards")
        tap("Rewards")
        val intent = shadowOf(activity).nextStartedActivity
        started += Robolectric.buildActivity(ChallengeDetailRewardsActivity::class.java, intent).setup()
        waitFor("Participation Rewards")
        listOf("100 Points", "Team Rewards", "A team lunch", "Leader Rewards", "1st Place", "2nd Place", "A travel mug").forEach { assertTrue(it, shown(it)) }
    }
}
