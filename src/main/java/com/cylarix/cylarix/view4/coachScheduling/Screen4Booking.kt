package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.runtime.Composable

private val bookingNavBar = @Composable {
    // Always built with selectedShow off and surgeryTitle fixed to BookingNowScreen.
    NavBar(
        selectedShow = false,
        surgeryTitle = CoachSchedulingScreen.BookingNowScreen
    )
}
