/*
 * Runs the add-fitness-entry flow and supplies the parts its screens share. FitnessNavigation
 * builds a NavHost with three string routes: activity selection, entry details, and a details
 * variant whose route carries a tracker id. All three routes receive the same view model and the
 * same close callback. FitnessNavBar and FitnessProgressBar draw the black title bar and the
 * two-step indicator. getFontFamilyForImage turns a tracker's displayIcon into a Compose
 * FontFamily loaded from a bundled asset font.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.view4.challengeDetail.AddFitnessEntryViewModel
import com.cylarix.cylarix.view4.coachScheduling.ProgressBarSegment
import java.util.ArrayList
import org.koin.androidx.compose.koinViewModel

/**
 * A unified composable `FitnessNavigation` that displays different screen composables
 * based on the current screen in the fitness tracker entry flow.
 *
 * This composable handles:
 * - Displaying different screens (`SelectFitnessType`, `EnterFitnessEntryDetails` and the popular
 *   entry details screen) as navigation destinations.
 * - Managing user interaction with callbacks for activity selection and form updates.
 *
 * @param trackerIds A list of fitness tracker IDs related to the current challenge.
 * @param currentTrackerDate The date for which the entry is being added.
 * @param challengeId The challenge ID associated with the fitness activity.
 * @param programSubType The selected program subtype.
 * @param trackerEntryToEdit The fitness tracker entry to be edited (if applicable).
 * @param onCloseActivity Called to close the hosting activity.
 */
@Composable
fun FitnessNavigation(
    trackerIds: ArrayList<String>,
    currentTrackerDate: String,
    challengeId: String,
    programSubType: String,
    trackerEntryToEdit: GetTrackerEntriesResponseData?,
    onCloseActivity: () -> Unit,
) {

    // The view model is resolved once here and passed to every destination, instead of being
    // resolved inside each route, so all screens of the flow work on the same instance.
    val viewModel: AddFitnessEntryViewModel = koinViewModel()

    // The controller is remembered across recompositions, so the back stack built by navigate and
    // popBackStack below survives while this composable stays in composition.
    val navController = rememberNavController()

        // Selection is skipped when there is only one tracker or when an existing entry is being
        // edited. For example, three tracker ids and no entry to edit start on SelectFitnessType,
        // while one id or a non-null entry starts on EnterFitnessEntryDetails.
        NavHost(
            navController = navController,
            startDestination = if (trackerIds.size == 1 || trackerEntryToEdit != null) {
                "EnterFitnessEntryDetails"
            } else {
                "SelectFitnessType"
            },
        ) {

            // Screen 1 - Select Activity
            composable(route = "SelectFitnessType") {

                // Cancel on this screen closes the whole activity rather than popping. The
                // NavController is handed to the content so it can navigate from here.
                SelectFitnessTypeContent(
                    navController = navController,
                    challengeId = challengeId,
                    viewModel = viewModel,
                    trackerIds = trackerIds,
                    currentDate = currentTrackerDate,
                    onClickCancel = {
                        //Close activity
                        onCloseActivity()
                    }
                )
            }

            // Screen 2 - Enter Fitness entry details
            composable(route = "EnterFitnessEntryDetails") {

                // The cancel branch repeats the start-destination condition. When this screen is
                // the start destination there is nothing beneath it, so the activity closes. Save
                // always closes the activity. Search pushes the third route with the given id and
                // isPopularSelected=true.
                EnterFitnessEntryDetailsContent(
                    viewModel = viewModel,
                    currentDate = currentTrackerDate,
                    trackerEntryToEdit = trackerEntryToEdit,
                    challengeId = challengeId,
                    programSubType = programSubType,
                    onClickCancel = {
                        if (trackerIds.size == 1 || trackerEntryToEdit != null) {
                            //Close activity
                            onCloseActivity()

                        } else {
                            // This branch is reached only when the start destination was
                            // SelectFitnessType, so popping returns the user to that screen.
                            navController.popBackStack()
                        }
                    },
                    onClickSave = {
                        onCloseActivity()

                    },
                    onClickSearch = {

                        navController.navigate(route = "EnterFitnessEntryDetails/$it?isPopularSelected=true")
                    }
                )
            }
            // Screen 3 - Enter Popular Fitness entry details
            composable(
                route = "EnterFitnessEntryDetails/{trackerId}?isPopularSelected={isPopularSelected}",
                arguments = listOf(
                    navArgument("trackerId") {
                        // The id is taken from the path segment filled by the "$it" interpolation
                        // in the navigate calls.
                        type = NavType.StringType
                    },
                    navArgument("isPopularSelected") {
                        // isPopularSelected comes from the query part of the route and is parsed
                        // as a Boolean; without it ("EnterFitnessEntryDetails/{trackerId}") it is false.
                        type = NavType.BoolType
                        defaultValue = false
                    },
                )
            ) {
                // Cancel here pops a single entry, which returns to the details screen or to an
                // earlier popular-details entry. A search from this screen navigates without the
                // query, so isPopularSelected falls back to false. Each search pushes a new entry
                // onto the back stack.
                EnterFitnessEntryDetailsPopularContent(
                    viewModel = viewModel,
                    currentDate = currentTrackerDate,
                    challengeId = challengeId,
                    programSubType = programSubType,
                    onClickCancel = {
                        navController.popBackStack()
                    },
                    onClickSave = {
                        onCloseActivity()

                    },
                    onClickSearch = {

                        navController.navigate(route = "EnterFitnessEntryDetails/$it")
                    }
                )
            }
        }

}

/**
 * Draws a 50dp black bar with a white title. The callback defaults to a no-op and the icon
 * defaults to Close, so callers passing only canClose and the title get a close icon that does
 * nothing.
 */
@Composable
fun FitnessNavBar(
    canClose: Boolean,
    onClickCloseButton: () -> Unit = {},
    navBarIcon: ImageVector = Icons.Default.Close,
    navBarTitle: String
) {

    Box(
        modifier = Modifier
            .background(Color.Black)
            .height(50.dp)
            .fillMaxWidth()
    ) {

        // When canClose is false the icon is not composed at all, so the bar has no click target.
        // The title keeps its place because each child of the Box is aligned on its own.
        if (canClose) {
            Icon(
                imageVector = navBarIcon,
                contentDescription = "Close",
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterStart)
                    .clickable { onClickCloseButton() },
                tint = Color.White
            )
        }

        // The title is centred on the full bar width, whether or not the icon is shown.
        Text(
            text = navBarTitle,
            modifier = Modifier
                .align(Alignment.Center),
            color = Color.White,
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

/**
 * Shows two segments for the two steps of the flow, passing true to the first segment on the
 * selection screen and to the second on the details screen. Any other AddFitnessEntryScreen value
 * composes nothing.
 */
@Composable
fun FitnessProgressBar(screen: AddFitnessEntryScreen) {

    when (screen) {
        AddFitnessEntryScreen.SelectFitnessType -> {

            Row(
                modifier = Modifier
                    .padding(top = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(
                    4.dp,
                    Alignment.CenterHorizontally
                )
            ) {

                ProgressBarSegment(true)
                ProgressBarSegment(false)
            }
        }

        AddFitnessEntryScreen.EnterFitnessEntryDetails -> {

            Row(
                modifier = Modifier
                    .padding(top = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(
                    4.dp,
                    Alignment.CenterHorizontally
                )
            ) {

                ProgressBarSegment(false)
                ProgressBarSegment(true)
            }
        }

        else -> {
            // No progress bar for the other screens
        }
    }
}

/**
 * Picks the font used to render a tracker's icon glyph from the app's asset folder. The choice
 * rests only on whether displayIcon contains the substring "fa" anywhere in it.
 */
@Composable
fun getFontFamilyForImage(
    trackerStub: TrackerStub
): FontFamily {

    val context = LocalContext.current

    val typeface = trackerStub.displayIcon?.let {

        // contains matches anywhere in the string, so any value with "fa" in it selects the
        // fontawesome file, not only values that start with it.
        if (it.contains("fa")) {
            Typeface.createFromAsset(
                context.assets,
                "font/fontawesome-webfont2.ttf"
            )
        } else {
            Typeface.createFromAsset(
                context.assets,
                "font/wr-font.ttf"
            )
        }
    } ?: run {
        // A null displayIcon gets the same wr-font asset as a non-"fa" value, so every tracker
        // receives a typeface.
        Typeface.createFromAsset(
            context.assets,
            "font/wr-font.ttf"
        )
    }

    // Wraps the Android Typeface in a Compose FontFamily so that Text composables can use it
    // directly.
    return FontFamily(
        typeface
    )
}
