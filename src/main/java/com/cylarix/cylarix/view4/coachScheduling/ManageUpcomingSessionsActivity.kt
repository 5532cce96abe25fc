/*
 * Starts loading upcoming sessions in onCreate, then hands the Koin-provided view model to the
 * screen; the screen's close action finishes the activity.
 */
package com.cylarix.cylarix.view4.coachScheduling

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the user's booked coaching sessions (add one to a calendar, or cancel it); drawn by
 * ManageUpcomingSessionsScreen.
 */
class ManageUpcomingSessionsActivity : ComponentActivity() {
    val viewModel: CoachViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so the request is already running when the first frame shows.
        viewModel.getUpcomingSessions()
        setContent { ManageUpcomingSessionsScreen(viewModel) { finish() } }
    }
}
