/*
 * Helpers the boards tests share for seeding team data, waiting on asynchronous backend answers
 * and tearing down the activities a test starts. Tests seed BackendState before starting any
 * screen and start screens through a Screens rule. They then poll view-model state with waitFor,
 * which keeps draining the main looper so that answers posted from other threads are delivered.
 */
package com.cylarix.cylarix.boards

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.cylarix.backend.BackendState
import com.cylarix.backend.BoardRoutes
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the main looper until the condition holds (the stand-in answers on other threads). The
 * condition should read view-model state, not Compose nodes: asking Compose while a spinner turns
 * never comes back idle.
 */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Draining the main looper on every pass delivers callbacks posted from the backend
        // threads; without it the condition would never change.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // check throws IllegalStateException once the deadline passes; with the default 10_000 ms
        // and 20 ms sleeps, that is roughly 500 passes.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/**
 * fetchSemanticsNodes returns an empty list instead of failing, so this answers false for absent
 * text where onNodeWithText would assert.
 */
fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/** Makes p-steps a team challenge: Trail Blazers (Alex, Casey) and Step Squad (Riley). */
fun makeStepsATeamChallenge(state: BackendState) {
    // Marks p-steps with the GroupProgram feature, then adds two teams to the shared board state.
    // Both must happen before a screen loads the program.
    state.program("p-steps").features.add("GroupProgram")
    fun team(id: String, name: String, vararg members: String) = BoardRoutes.Team().apply {
        this.id = id; programId = "p-steps"; this.name = name; memberIds.addAll(members)
    }
    BoardRoutes.boards(state).teams.add(team("t-blazers", "Trail Blazers", "u-1", "u-b-casey"))
    BoardRoutes.boards(state).teams.add(team("t-squad", "Step Squad", "u-b-riley"))
}

/** Starts activities for a test and destroys them after it, so no screen lives on into the next test. */
class Screens : ExternalResource() {
    private val started = mutableListOf<ActivityController<out Activity>>()

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    override fun after() {
        // Each controller is taken through pause, stop and destroy, in start order.
        started.forEach { it.pause().stop().destroy() }
    }
}
