package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController

import com.cylarix.cylarix.view4.SpinningProgressBar2

import com.ixreria.cylarix.R

private val bookingNavBar = @Composable {
    // Always built with canClose off and the screen fixed to BookingNowScreen.
    NavBar(
        canClose = false,
        screen = CoachSchedulingScreen.BookingNowScreen
    )
}

/**
 * Step 4: waits for the booking the time step asked for. A booked session goes on to the
 * confirmation (nothing left to go back to); a failed one returns to the time step with the
 * error shown and the times fetched again.
 */
@Composable
fun BookingNowScreen(navController: NavController, sessionTypeId: String?, coachId: String?, viewModel: CoachViewModel) {
    val bookedSession = viewModel.data.value.bookedSession
    val bookingFailed = viewModel.data.value.bookingFailed

    LaunchedEffect(bookedSession, bookingFailed) {
        if (bookedSession != null) {
            navController.navigate(CoachSchedulingScreen.ConfirmationScreen.name) {
                popUpTo(navController.graph.id) { inclusive = true }
            }
        } else if (bookingFailed) {
            navController.navigate("SelectATime/$sessionTypeId/$coachId?showError=true") {
                popUpTo("BookingNowScreen/{sessionTypeId}/{coachId}") { inclusive = true }
            }
        }
    }

    Scaffold(topBar = bookingNavBar) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SpinningProgressBar2()
            Text(stringResource(R.string.coaching_booking_now))
        }
    }
}
