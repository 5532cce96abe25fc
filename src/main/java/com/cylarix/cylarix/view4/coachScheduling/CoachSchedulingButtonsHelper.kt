/*
 * Lets view-based screens embed the Compose scheduling buttons by filling a given ComposeView,
 * passing the flag and both navigation callbacks straight through.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.ui.platform.ComposeView

object CoachSchedulingButtonsHelper {
    // Shows the coach scheduling buttons inside a view-based layout
    fun initCoachSchedulingButtonsHelper(
        composeView: ComposeView,
        showManageUpcomingSessions: Boolean,
        openCoachSchedulingActivity: () -> Unit,
        openManageCoachingSessionsActivity: () -> Unit
    ) {
        // Calling this again replaces the view's earlier content.
        composeView.setContent {
            CoachSchedulingButtons(
                showManageUpcomingSessions,
                openCoachSchedulingActivity,
                openManageCoachingSessionsActivity
            )
        }
    }
}
