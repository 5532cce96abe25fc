/*
 * Robolectric tests of the leaderboard screens against TestBackend, with p-steps made a team
 * challenge and the user logged in before each test. The Compose screen is checked through its
 * view model's uiState and through node positions. The older RecyclerView-based activity is
 * checked through its list rows and its team dialog. Totals come from tracked step entries in the
 * backend state, so each expected number is a sum of the seeded values plus any entry a test adds.
 */
package com.cylarix.cylarix.boards

import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BackendState
import com.cylarix.backend.YouRoutes
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.leaderboard.LeaderBoardGroupDialog
import com.cylarix.cylarix.view1.leaderboard.LeaderboardActivity
import com.cylarix.cylarix.view4.leaderboard.LeaderboardScreenActivity
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/**
 * Step It Up (p-steps) as seeded: Riley 30000 steps, Alex 25000, Casey 12000; as a team
 * challenge, Trail Blazers (Alex and Casey) against Step Squad (Riley).
 */
@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @Before
    fun setUp() {
        // Seeding runs before login and before any screen starts, so the first fetch already sees
        // the teams.
        makeStepsATeamChallenge(TestBackend.state)
        TestBackend.login()
    }

    /**
     * Compares the top edges of the nodes showing each text; a smaller top means higher on screen.
     * This checks rank order without reading list indices, and each text must match exactly one
     * node or onNodeWithText fails.
     */
    private fun above(upper: String, lower: String) =
        compose.onNodeWithText(upper).getUnclippedBoundsInRoot().top < compose.onNodeWithText(lower).getUnclippedBoundsInRoot().top

    @Test
    fun teamAndIndividualLeaderboardsAreRankedFromTheTrackedEntries() {
        // Casey tracks 20000 steps today, which puts her first (32000).
        TestBackend.state.entries.add(BackendState.TrackerEntry().apply {
            // Dated today so that it counts toward the current totals: u-b-casey's 12000 plus
            // 20000 gives 32000, ahead of u-b-riley's 30000.
            id = "e-today"; userId = "u-b-casey"; trackerId = "tr-steps"; entryDate = LocalDate.now().toString()
            values["Steps"] = "20000"
        })
        val intent = Intent(ApplicationProvider.getApplicationContext(), LeaderboardScreenActivity::class.java)
            .putExtra(LeaderboardScreenActivity.EXTRA_CHALLENGE_ID, "p-steps")
            .putExtra(LeaderboardScreenActivity.EXTRA_MAX_GROUP_COUNT, 2)
        val activity = screens.start(LeaderboardScreenActivity::class.java, intent)
        // Polls view-model state rather than Compose nodes, as waitFor requires.
        waitFor { activity.viewModel.uiState.leaderboardDetails != null }

        assertTrue(above("Trail Blazers", "Step Squad"))
        // Team total: u-1's 25000 plus u-b-casey's 32000 is 57000, ahead of Step Squad's 30000 and
        // shown with one decimal place.
        compose.onNodeWithText("57000.0").assertExists()
        compose.onNodeWithText("Trail Blazers").performClick()
        waitFor { activity.viewModel.uiState.leaderboardGroupDetails != null }
        assertTrue(above("Casey", "Alex"))
        // Inside the team, member points appear without a decimal, as 32000, unlike the 57000.0
        // team total.
        compose.onNodeWithText("32000").assertExists()

        compose.onNodeWithText("Individual").performClick()
        assertTrue(above("Casey Brooks", "Riley Chen"))
        // The logged-in user u-1 appears as You, third behind 32000 and 30000.
        assertTrue(above("Riley Chen", "You"))
        // u-1's own 25000 appears in the individual total format, with a decimal.
        compose.onNodeWithText("25000.0").assertExists()
    }

    @Test
    fun aUserWhoHidesFromLeaderboardsIsNotNamedToOtherUsers() {
        // Both the logged-in user u-1 and u-b-riley hide themselves, but only the other user's
        // name is withheld.
        listOf("u-1", "u-b-riley").forEach { YouRoutes.profile(TestBackend.state, it).hideFromLeaderboards = true }
        val intent = Intent(ApplicationProvider.getApplicationContext(), LeaderboardScreenActivity::class.java)
            .putExtra(LeaderboardScreenActivity.EXTRA_CHALLENGE_ID, "p-steps")
        val model = screens.start(LeaderboardScreenActivity::class.java, intent).viewModel
        waitFor { model.uiState.leaderboardDetails != null }
        // Ranks follow the seeded totals of 30000, 25000 and 12000, with no entry added today.
        // u-b-riley shows as Anonymous, while u-1, the viewer, keeps its name despite hiding.
        assertEquals(listOf("1 Anonymous 30000.0", "2 Alex Morgan 25000.0", "3 Casey Brooks 12000.0"),
            model.uiState.leaderboardDetails!!.users.map { "${it.rank} ${it.userInfo} ${it.unitTotal}" })
        // Picks the team directly on the view model instead of clicking its row.
        model.pickTeam("t-squad")
        waitFor { model.uiState.leaderboardGroupDetails != null }
        // Hiding also applies to team member lists: Step Squad's only member is anonymised there
        // as well.
        assertEquals(listOf("Anonymous 30000"), model.uiState.leaderboardGroupDetails!!.map { "${it.name} ${it.points}" })
    }

    /**
     * Reads txtName from each attached child, so only rows currently laid out are included, which
     * is enough for these short lists.
     */
    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.txtName).text.toString() }

    @Test
    fun legacyLeaderboardOpensOnTheTeamsAndShowsATeamsMembers() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LeaderboardActivity::class.java)
            .putExtra(LeaderboardActivity.EXTRA_CHALLENGE_ID, "p-steps")
            .putExtra(LeaderboardActivity.EXTRA_MAX_GROUP_COUNT, 2)
        val activity = screens.start(LeaderboardActivity::class.java, intent)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits on rows rather than view-model state, since this activity is checked only through
        // its views.
        waitFor { list.childCount > 0 }
        assertEquals(listOf("Trail Blazers", "Step Squad"), list.names())
        // Without today's entry, Trail Blazers total 25000 + 12000 = 37000, above Step Squad's
        // 30000.
        assertEquals("37000.0", list.getChildAt(0).findViewById<TextView>(R.id.txtTotal).text.toString())

        list.getChildAt(0).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is LeaderBoardGroupDialog } }
        // single() requires exactly one group dialog among the fragments.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<LeaderBoardGroupDialog>().single().dialog!!
        val members = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { members.childCount > 0 }
        assertEquals("Trail Blazers", dialog.findViewById<TextView>(R.id.txtGroupName).text.toString())
        // These are the members of the first row that was clicked, the Trail Blazers team.
        assertEquals(listOf("Alex Morgan", "Casey Brooks"), members.names())
        dialog.dismiss()

        // Switching to the personal tab swaps the list's contents. Waiting until the first name
        // changes makes sure the new rows are bound before they are read.
        activity.findViewById<android.view.View>(R.id.tabPersonal).performClick()
        waitFor { list.names().firstOrNull() == "Riley Chen" }
        // Individual order follows the seeded steps: 30000, 25000, 12000.
        assertEquals(listOf("Riley Chen", "Alex Morgan", "Casey Brooks"), list.names())
    }
}
