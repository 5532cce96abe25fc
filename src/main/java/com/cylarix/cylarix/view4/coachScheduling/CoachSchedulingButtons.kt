/*
 * Shows a program's coaching entry points as a column of buttons 10dp apart. It holds no state:
 * the caller decides whether the manage button appears and what each click opens. Every click
 * first records its analytics event, then calls the caller's callback.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view4.WhiteButtonBlueBorder
import com.cylarix.cylarix.view4.WideBrandingColorButton

import com.ixreria.cylarix.R

/** A program's coaching buttons: schedule a session, and manage the upcoming ones when there are any. */
@Composable
fun CoachSchedulingButtons(
    showManageUpcomingSessions: Boolean,
    openCoachSchedulingActivity: () -> Unit,
    openManageCoachingSessionsActivity: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Always shown, because a session can be scheduled whether or not any are booked.
        WideBrandingColorButton(text = stringResource(R.string.coaching_schedule_session)) {
            PendoHelper.trackEvent(PendoEvent.Challenge_Detail_Schedule_Session)
            openCoachSchedulingActivity()
        }
        // Leaving the button out rather than disabling it keeps the column to one button when
        // nothing is booked.
        if (showManageUpcomingSessions) {
            // The true argument is passed through to WhiteButtonBlueBorder unchanged.
            WhiteButtonBlueBorder(Icons.Default.Event, stringResource(R.string.coaching_manage_upcoming_sessions), true) {
                PendoHelper.trackEvent(PendoEvent.Challenge_Detail_Manage_Upcoming)
                openManageCoachingSessionsActivity()
            }
        }
    }
}
