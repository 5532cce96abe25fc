/*
 * Draws the upcoming-sessions list from viewModel.data and keeps one piece of local state: the
 * session waiting for cancel confirmation. A card's cancel button only stores that session. The
 * dialog drawn after the Scaffold appears while it is set. Its confirm button clears it and calls
 * cancelSession, which then reloads upcomingSessions. Each card reuses the session details and
 * calendar buttons of the confirmation step.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.UpcomingCoachingSessionsResponseData
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.SpinningProgressBar2

import com.ixreria.cylarix.R

/** The user's upcoming sessions; cancelling one asks first, then reloads the list. */
@Composable
fun ManageUpcomingSessionsScreen(viewModel: CoachViewModel, onClose: () -> Unit) {
    // Null means no dialog; a card's cancel button sets it and either dialog button clears it.
    // remember keeps it across recompositions but not across a configuration change.
    val sessionToCancel = remember { mutableStateOf<UpcomingCoachingSessionsResponseData?>(null) }
    val upcomingSessions = viewModel.data.value.upcomingSessions

    Scaffold(
        topBar = {
            NavBar(
                true, onClose,
                navBarTitle = stringResource(R.string.coaching_upcoming_sessions),
                screen = CoachSchedulingScreen.ManageUpcomingSessions
            )
        }
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(top = 20.dp)) {
            // Checked first, so any error on the shared view model, whether from loading or from a
            // failed cancel, replaces the list until a later successful load clears it.
            if (viewModel.data.value.error != null) {
                Text(
                    stringResource(R.string.general_error_message, viewModel.data.value.error ?: ""),
                    modifier = Modifier.padding(horizontal = 25.dp)
                )
            } else if (upcomingSessions == null) {
                // Null means the first load has not finished. After a cancel, the old list stays
                // visible during the reload because getUpcomingSessions does not reset it to null.
                SpinningProgressBar2()
            } else if (upcomingSessions.isEmpty()) {
                // An empty list is a finished load and is kept apart from null, which still means
                // loading.
                Text(stringResource(R.string.coaching_no_upcoming_sessions), modifier = Modifier.padding(horizontal = 25.dp))
            } else {
                LazyColumn {
                    items(upcomingSessions) { session ->
                        UpcomingSessionComponent(session) { sessionToCancel.value = session }
                    }
                }
            }
        }
    }

    // session is captured here, so the confirm button still cancels the right item after the state
    // is cleared.
    sessionToCancel.value?.let { session ->
        CommonDialog(
            title = stringResource(R.string.coaching_cancel_session_title),
            message = stringResource(R.string.coaching_cancel_session_message),
            button1 = CommonDialogButton(stringResource(R.string.coaching_keep_session), CommonColors.secondaryGray, {
                // Only closes the dialog; no request is made.
                sessionToCancel.value = null
            }),
            button2 = CommonDialogButton(stringResource(R.string.coaching_cancel_session_confirm), CommonColors.cancelRed, {
                // Cleared first, so the dialog closes on the same click; the captured session
                // still supplies the id below.
                sessionToCancel.value = null
                viewModel.cancelSession(session.id)
            })
        )
    }
}

/**
 * One card per upcoming session. The cancel button records its tap and then asks the parent to
 * confirm; the card never cancels anything by itself.
 */
@Composable
fun UpcomingSessionComponent(session: UpcomingCoachingSessionsResponseData, onClickCancel: () -> Unit) {
    Card(
        modifier = Modifier
            .padding(start = 25.dp, end = 25.dp, bottom = 15.dp)
            .fillMaxWidth(),
        elevation = 5.dp,
        border = BorderStroke(1.dp, CommonColors.tertiaryGray)
    ) {
        Column(modifier = Modifier.padding(vertical = 15.dp)) {
            UpcomingSessionDetails(session)
            Spacer(modifier = Modifier.height(15.dp))
            // Same buttons as the confirmation step, but with this screen's event names, so
            // reports can tell the two places apart.
            AddToCalendarButtons(
                session,
                onOutlook = { PendoHelper.trackEvent(PendoEvent.Upcoming_Sessions_Outlook_com_Button) },
                onGoogle = { PendoHelper.trackEvent(PendoEvent.Upcoming_Sessions_Google_Button) }
            )
            TextButton(
                onClick = {
                    PendoHelper.trackEvent(PendoEvent.Upcoming_Sessions_Cancel_Session)
                    onClickCancel()
                },
                modifier = Modifier.padding(horizontal = 12.dp)
            ) {
                Text(stringResource(R.string.coaching_cancel_session), style = TextStyle(color = CommonColors.cancelRed, fontWeight = FontWeight.SemiBold))
            }
        }
    }
}
