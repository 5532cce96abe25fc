/*
 * Declares the flow's navigation graph. Each route's placeholders are read back as arguments and
 * passed, with the shared view model, to one screen composable. Screens move on by calling
 * navController.navigate with these same route strings. A renamed route or argument must therefore
 * change both here and in the screens.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import org.koin.androidx.compose.koinViewModel

/**
 * The booking flow, one destination per CoachSchedulingScreen step: session type → coach → time →
 * booking → confirmation. Every step shares one CoachViewModel. A step's back arrow navigates to
 * the previous step with the choice made there, so that step shows it again.
 */
@Composable
fun CoachSchedulingApp() {
    // Obtained once, above NavHost, and passed as a parameter, so no destination creates its own
    // instance.
    val viewModel: CoachViewModel = koinViewModel()
    val navController = rememberNavController()

    // Keyed on Unit, so session types load once when the flow enters composition, not on each
    // recomposition or navigation.
    LaunchedEffect(Unit) { viewModel.getSessionTypes() }

    NavHost(navController = navController, startDestination = CoachSchedulingScreen.SelectSessionType.name) {
        // The start route carries no id, so the first step opens with no type selected.
        composable(CoachSchedulingScreen.SelectSessionType.name) {
            SelectSessionTypeScreen(navController, null, viewModel)
        }
        // Same screen, reached from the coach step's back arrow with the type id to show again.
        composable("SelectSessionType/{sessionTypeId}") {
            SelectSessionTypeScreen(navController, it.arguments?.getString("sessionTypeId"), viewModel)
        }
        // coachId is an optional, nullable query argument. It is absent on the way forward and set
        // when coming back from the time step.
        composable(
            "SelectACoach/{sessionTypeId}?coachId={coachId}",
            arguments = listOf(navArgument("coachId") { type = NavType.StringType; nullable = true })
        ) {
            SelectACoachScreen(navController, it.arguments?.getString("sessionTypeId"), it.arguments?.getString("coachId"), viewModel)
        }
        // showError defaults to false, so a plain forward navigation shows no error and getBoolean
        // has a value whenever arguments exist.
        composable(
            "SelectATime/{sessionTypeId}/{coachId}?showError={showError}",
            arguments = listOf(navArgument("showError") { type = NavType.BoolType; defaultValue = false })
        ) {
            SelectATimeScreen(
                navController, it.arguments?.getString("sessionTypeId"), it.arguments?.getString("coachId"),
                it.arguments?.getBoolean("showError"), viewModel
            )
        }
        composable("BookingNowScreen/{sessionTypeId}/{coachId}") {
            BookingNowScreen(navController, it.arguments?.getString("sessionTypeId"), it.arguments?.getString("coachId"), viewModel)
        }
        // Takes no arguments; the booked session is read from the view model's bookedSession.
        composable(CoachSchedulingScreen.ConfirmationScreen.name) {
            ConfirmationScreen(viewModel)
        }
    }
}
