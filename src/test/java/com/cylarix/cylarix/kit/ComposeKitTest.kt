/*
 * Renders shared Compose components into a plain ComponentActivity built by Robolectric and drives
 * them through the empty compose rule, which finds whatever content the activity sets. One test
 * checks three things: the enabled branding button runs its callback, the disabled one ignores
 * taps, and the header's Back icon finishes the activity. The other checks that the bookmark
 * dialog set up on a ComposeView closes on OK.
 */
package com.cylarix.cylarix.kit

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.WideBrandingColorButtonDisabled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeKitTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Built and set up once for each test, since JUnit creates a new test instance per test
     * method.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Test
    fun brandButtonRunsItsActionOnlyWhenEnabledAndTheHeaderClosesTheScreen() {
        var taps = 0
        activity.setContent {
            Column {
                GenericHeader(text = "Settings")
                WideBrandingColorButton(text = "Join") { taps++ }
                WideBrandingColorButtonDisabled(text = "Send")
            }
        }
        compose.onNodeWithText("Join").performClick()
        // Clicking the disabled button must not reach any action, so taps stays at the single one
        // from Join.
        compose.onNodeWithText("Send").assertIsNotEnabled().performClick()
        assertEquals(1, taps)
        compose.onNodeWithContentDescription("Back").performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bookmarkLimitDialogClosesOnOk() {
        val view = ComposeView(activity)
        // The view is placed in the activity before initBookmarkDialog sets up the dialog on it.
        activity.setContentView(view)
        CommonComponentsHelper.initBookmarkDialog(view, "Bookmark limit", "You can keep 10 bookmarks.")
        compose.onNodeWithText("You can keep 10 bookmarks.").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("You can keep 10 bookmarks.").assertDoesNotExist()
    }
}
