/*
 * Gives Robolectric Compose tests a manual clock. autoAdvance is turned off before each test, and
 * step() is the only thing that runs frames, so every wait is built from step() calls. waitFor and
 * click both step, so callers never have to pump the looper themselves.
 */
package com.cylarix.cylarix.rewards

import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** Steps Compose screens that load from the stand-in: the loading spinner never idles, so frames run only when asked. */
abstract class ComposeScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun stepTheClock() {
        compose.mainClock.autoAdvance = false
    }

    /**
     * Runs what the main looper holds, then one frame. State written outside composition is applied
     * by hand: Compose's own applier runs on the first test's looper only.
     */
    fun step() {
        shadowOf(Looper.getMainLooper()).idle()
        Snapshot.sendApplyNotifications()
        compose.mainClock.advanceTimeByFrame()
    }

    /**
     * Counts matching nodes instead of asserting, so it can be polled inside waitUntil or used to
     * check that something is absent.
     */
    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Steps one frame per poll and gives up after 10,000 ms.
     */
    fun waitFor(text: String) = compose.waitUntil(10_000) { step(); shown(text) }

    fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        step()
    }
}
