package com.cylarix.cylarix.view4.challengeDetail

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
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
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.parceler.Parcels
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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
}
