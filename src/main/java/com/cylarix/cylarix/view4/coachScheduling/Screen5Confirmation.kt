/*
 * Shows the booking result held in data.bookedSession and ends the flow by finishing the hosting
 * Activity. UpcomingSessionDetails and AddToCalendarButtons are also used by the upcoming-sessions
 * screen, so layout changes here appear in both places. Calendar buttons open the session's
 * ready-made links with an ACTION_VIEW intent, after the caller's callback has run for event
 * tracking.
 */
package com.cylarix.cylarix.view4.coachScheduling

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Event
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.UpcomingCoachingSessionsResponseData
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.DateTimeUtil
import com.cylarix.cylarix.view4.WhiteButtonBlueBorder

import java.time.format.DateTimeFormatter

import com.ixreria.cylarix.R

/**
 * Step 5: the booked session, with buttons that add it to an Outlook.com or Google calendar. Done
 * and the close button end the flow.
 */
@Composable
fun ConfirmationScreen(viewModel: CoachViewModel) {
    val context = LocalContext.current
    // as? gives null when the context is not an Activity, and then Done and close do nothing.
    val activity = context as? Activity
    // Nothing is drawn until bookedSession is set. bookCoachingSession clears it when a booking
    // starts, so an earlier result is not shown for a new attempt.
    val session = viewModel.data.value.bookedSession ?: return

    Scaffold(
        topBar = {
            NavBar(true, { activity?.finish() }, screen = CoachSchedulingScreen.ConfirmationScreen)
        }
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Header(stringResource(R.string.coaching_session_booked), false, CoachSchedulingScreen.ConfirmationScreen)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 20.dp)
            ) {
                UpcomingSessionDetails(session)
                Spacer(modifier = Modifier.height(20.dp))
                AddToCalendarButtons(
                    session,
                    onOutlook = { PendoHelper.trackEvent(PendoEvent.Coaching_Confirmed_Outlook_com_Button) },
                    onGoogle = { PendoHelper.trackEvent(PendoEvent.Coaching_Confirmed_Google_Button) }
                )
            }
            // Always enabled, since a booked session is on screen.
            BottomButton(true, stringResource(R.string.coaching_done)) {
                PendoHelper.trackEvent(PendoEvent.Coaching_Confirmed_Done_Button)
                activity?.finish()
            }
        }
    }
}

/** Session name, day, start–end time (device's zone) and coach of a booked session. */
@Composable
fun UpcomingSessionDetails(session: UpcomingCoachingSessionsResponseData) {
    // Both ends are converted the same way, so the time range reads in a single zone.
    val start = DateTimeUtil.serverDateToLocalDateTime(session.startTime)
    val end = DateTimeUtil.serverDateToLocalDateTime(session.endTime)
    // A 12-hour time without a leading zero, e.g. 9:05 AM; the AM/PM text follows the default
    // locale.
    val timeFormat = DateTimeFormatter.ofPattern("h:mm a")
    Column(modifier = Modifier.padding(horizontal = 25.dp)) {
        Text(session.sessionName, style = TextStyle(fontWeight = FontWeight.SemiBold, fontSize = 16.sp))
        // Full weekday, full month name, unpadded day and four-digit year, with names in the
        // default locale.
        Text(start.format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy")), modifier = Modifier.padding(top = 7.dp))
        // The date comes from start alone, so a session that crosses midnight still shows one
        // date.
        Text("${start.format(timeFormat)} - ${end.format(timeFormat)}")
        Text(stringResource(R.string.coaching_session_with, session.coachName), style = TextStyle(color = CommonColors.primaryGray))
    }
}

/** Opens the session's "add event" page of Outlook.com or Google Calendar; each tap is reported first. */
@Composable
fun AddToCalendarButtons(session: UpcomingCoachingSessionsResponseData, onOutlook: () -> Unit, onGoogle: () -> Unit) {
    // Read during composition because the click lambdas are not composable and cannot read
    // LocalContext themselves.
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        WhiteButtonBlueBorder(Icons.Default.Event, stringResource(R.string.coaching_add_to_outlook), true) {
            // Runs before the link opens, so the tap is reported even if startActivity throws.
            onOutlook()
            openLink(context, session.outlookLink)
        }
        WhiteButtonBlueBorder(Icons.Default.Event, stringResource(R.string.coaching_add_to_google), true) {
            onGoogle()
            openLink(context, session.googleLink)
        }
    }
}

private fun openLink(context: Context, link: String) {
    // ACTION_VIEW lets the system pick an app for the URI; the link text is passed unchanged.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}
