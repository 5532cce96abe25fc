/*
 * Drives the participant-management screen under Robolectric against the in-memory TestBackend.
 * Each test seeds participations for challenge p-weight, logs in, starts the activity through the
 * Screens rule, then waits for the view model to load the challenge detail. It then acts through
 * Compose semantics and checks both the rendered counts and the backend's participation rows, so a
 * change to either the screen's text or the backend records shows up here. The captain is the user
 * named by the owner extra; the second test moves ownership to u-2 to check that a non-captain
 * gets no removal prompt.
 */
package com.cylarix.cylarix.boards

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cylarix.backend.BackendState
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view4.challengeDetail.ManageParticipantsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManageParticipantsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    /**
     * A getter rather than a stored value, so every read goes to TestBackend's current state
     * instead of one captured when the test instance was built.
     */
    private val state get() = TestBackend.state

    /**
     * Appends one participation row for the given user to p-weight with a fixed join date. Status
     * "Current" counts as participating and "Invited" as waiting on a response, as the first
     * test's counts show.
     */
    private fun join(userId: String, status: String) {
        state.participations.add(BackendState.Participation().apply {
            this.userId = userId; programId = "p-weight"; this.status = status; joinDate = "2025-01-01"
        })
    }

    /** Alex's personal challenge, with Sam taking part and Casey invited. */
    private fun open(ownerId: String = "u-1"): ManageParticipantsActivity {
        // Two current members and one invitee give the "2 participating" and "Waiting on response
        // (1)" counts asserted in the first test.
        join("u-1", "Current")
        join("u-2", "Current")
        join("u-b-casey", "Invited")
        // Seeding and login both happen before the activity starts, so its first load already sees
        // these rows.
        TestBackend.login()
        val intent = Intent(ApplicationProvider.getApplicationContext(), ManageParticipantsActivity::class.java)
            .putExtra(ManageParticipantsActivity.EXTRA_CHALLENGE_ID, "p-weight")
            .putExtra(ManageParticipantsActivity.EXTRA_OWNER_ID, ownerId)
        val activity = screens.start(ManageParticipantsActivity::class.java, intent)
        // Compose assertions made before the challenge detail arrives could run against a screen
        // that has not loaded yet.
        waitFor { activity.viewModel.uiState.challengeDetail != null }
        return activity
    }

    @Test
    fun captainInvitesAUserThenRemovesAParticipant() {
        val activity = open()
        compose.onNodeWithText("Alex Morgan (Captain)").assertExists()
        compose.onNodeWithText("2 participating").assertExists()
        compose.onNodeWithText("Waiting on response (1)").assertExists()

        // The add button (no label) opens the invite sheet.
        compose.onNode(SemanticsMatcher("unlabelled button") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                !it.config.contains(SemanticsProperties.Text) && !it.config.contains(SemanticsProperties.ContentDescription)
        }).performClick()
        // The search text "ril" must return u-b-riley, who is then selected and invited.
        compose.onNode(hasSetTextAction()).performTextInput("ril")
        waitFor { activity.viewModel.uiState.searchResults?.isNotEmpty() == true }
        compose.onNodeWithText("Riley Chen").performClick()
        compose.onNodeWithText("Send invite").performClick()
        // Two invitees, the seeded u-b-casey plus the new one, show that the invite has come back
        // through the view model.
        waitFor { activity.viewModel.uiState.invitedUsers.size == 2 }
        assertEquals("Invited", state.participation("u-b-riley", "p-weight").status)
        compose.onNodeWithText("Waiting on response (2)").assertExists()

        compose.onNodeWithText("Sam Rivera").performClick()
        compose.onNodeWithText("Remove Sam Rivera from the Challenge?").assertExists()
        // The text is combined with hasClickAction so the match lands on the clickable Confirm
        // node.
        compose.onNode(hasText("Confirm") and hasClickAction()).performClick()
        waitFor { activity.viewModel.uiState.participatingUsers.size == 1 }
        // Removal deletes the participation row outright instead of changing its status, hence
        // assertNull rather than a status check.
        assertNull(state.participation("u-2", "p-weight"))
        compose.onNodeWithText("1 participating").assertExists()
    }

    @Test
    fun aParticipantWhoIsNotTheCaptainCannotRemoveAnyone() {
        // Ownership is moved both in the backend program and in the owner extra, so the logged-in
        // u-1 is not the captain.
        state.program("p-weight").ownerId = "u-2"
        val activity = open(ownerId = "u-2")
        compose.onNodeWithText("Sam Rivera (Captain)").assertExists()
        assertEquals(false, activity.viewModel.uiState.isCaptain)
        compose.onNodeWithText("Casey Brooks").performClick()
        // As a non-captain, tapping a participant must not raise the removal prompt.
        compose.onNodeWithText("Remove Casey Brooks from the Challenge?").assertDoesNotExist()
    }
}
