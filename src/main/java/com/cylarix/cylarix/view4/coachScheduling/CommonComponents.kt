/*
 * Shared Jetpack Compose building blocks for the coach-scheduling flow, plus sample data used to
 * render previews. The `CoachSchedulingScreen` value passed in drives two things: which progress
 * segment `Header` highlights, and which Pendo event the back arrow or close icon records before
 * it calls the caller's callback. `setupCancel` owns no state of its own. It reads
 * `showCancelDialog` and changes it only through `setShowCancelDialog`, so the caller must hold
 * that flag across recompositions. `BottomButton` and `NavBar` are stateless, and their clicks are
 * handled entirely by the lambdas passed in.
 */
package com.cylarix.cylarix.view4.coachScheduling

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.UpcomingCoachingSessionsResponseData
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import java.time.LocalDateTime

/**
 * Three session types for previews, with ids "1" to "3". The `length` values (60, 30, 30) match
 * the minutes written in each title.
 */
val composePreviewsSessionTypes = listOf(
    SessionType(
        id = "1",
        title = "Intake Session (60 minutes)",
        description = "This is the description for the intake sessions. This is a maximum of 100 characters which is nifty.",
        length = 60
    ),
    SessionType(
        id = "2",
        title = "Follow up Session (30 minutes)",
        description = "This is the description for the follow up session. Maybe you should follow up with your coach today.",
        length = 30
    ),
    SessionType(
        id = "3",
        title = "Quick Check-Up (30 minutes)",
        description = "This is a check up session. Very Simple.",
        length = 30
    )
)

/**
 * Coach list for previews, declared as a mutable `var` `ArrayList`. Any code that adds, removes or
 * reassigns entries changes what every preview reading it sees afterwards.
 */
var composePreviewsCoaches = arrayListOf(
    CoachData(id = "1", photoURL = "", name = "Any available coach"),
    CoachData(id = "2", photoURL = "", name = "Empty Coach Image"),
    CoachData(id = "3", photoURL = "https://avatars.example/coach-3.png", name = "Alice Moreno"),
    CoachData(id = "4", photoURL = "https://avatars.example/coach-4.png", name = "Brian Holt"),
    CoachData(id = "5", photoURL = "https://avatars.example/coach-5.png", name = "Clara Voss"),
    CoachData(id = "6", photoURL = "https://avatars.example/coach-6.png", name = "Daniel Price"),
    CoachData(id = "7", photoURL = "https://avatars.example/coach-7.png", name = "Edgar Lind"),
    CoachData(id = "8", photoURL = "https://avatars.example/coach-8.png", name = "Felix Grant"),
    CoachData(id = "9", photoURL = "https://avatars.example/coach-9.png", name = "George Nolan"),
    CoachData(id = "10", photoURL = "https://avatars.example/coach-10.png", name = "Hannah Quist"),
    CoachData(id = "11", photoURL = "https://avatars.example/coach-11.png", name = "Irene Balt"),
    CoachData(id = "12", photoURL = "https://avatars.example/coach-12.png", name = "Julian Marsh")
)
/**
 * Each entry's second argument is `LocalDateTime.now()`, evaluated once when this top-level list
 * is first initialized. All six therefore carry nearly the same time, which is unrelated to the
 * timestamp string in their first argument.
 */
val composePreviewsCoachDates2 = listOf(
    CoachingSession("2022-11-08T16:16:51.653Z", LocalDateTime.now()),
    CoachingSession("2022-11-08T16:26:51.653Z", LocalDateTime.now()),
    CoachingSession("2022-11-08T16:36:51.653Z", LocalDateTime.now()),
    CoachingSession("2022-11-08T16:46:51.653Z", LocalDateTime.now()),
    CoachingSession("2022-11-08T16:56:51.653Z", LocalDateTime.now()),
    CoachingSession("2022-11-08T17:16:51.653Z", LocalDateTime.now()),
)

/**
 * Three upcoming-session records for previews. Their start times run 17th, 8th, 9th, so the list
 * is not in chronological order. The second and third entries share the same long session name.
 */
val composePreviewUpcomingSessions = arrayListOf(
    UpcomingCoachingSessionsResponseData(
        id = "CoachEntry-Id-2b6ef439-ac5f-4c05-9850-ce3443ad6945",
        sessionName = "Intro Session (30 minutes)",
        startTime = "2022-11-17T15:00:00Z",
        endTime = "2022-11-17T15:30:00Z",
        userId = "",
        coachName = "factory 1",
        coachId = "User-Id-69956544-429c-4f82-bf68-10f973974844",
        outlookLink = "https://outlook.live.com/owa/?path=/calendar/action/compose&rru=addevent&startdt=2022-11-17T15:00:00Z&enddt=2022-11-17T15:30:00Z&subject=Upcoming+Session+with+factory+1&location=&body=",
        googleLink = "https://calendar.google.com/calendar/r/eventedit?text=Upcoming+Session+with+factory+1&dates=20221117T150000Z/20221117T153000Z&location=&details=",
        icsTestLink = "https://calendar-files.example/CoachEntry-Id-2b6ef439-ac5f-4c05-9850-ce3443ad6945.ics?AWSAccessKeyId=YOUR_AWS_ACCESS_KEY_ID&Expires=1667593514&Signature=YOUR_SIGNATURE"
    ),
    UpcomingCoachingSessionsResponseData(
        id = "CoachEntry-Id-44794788-8d26-4334-aa95-5b1627a42026",
        sessionName = "50 Character Test Really long name session type it (30 minutes)",
        startTime = "2022-11-08T15:30:00Z",
        endTime = "2022-11-08T16:00:00Z",
        userId = "",
        coachName = "Kyle Barton",
        coachId = "User-Id-3059858f-dfa9-49d4-afd6-b908375c2d6e",
        outlookLink = "https://outlook.live.com/owa/?path=/calendar/action/compose&rru=addevent&startdt=2022-11-08T15:30:00Z&enddt=2022-11-08T16:00:00Z&subject=Upcoming+Session+with+Kyle+Barton&location=&body=",
        googleLink = "https://calendar.google.com/calendar/r/eventedit?text=Upcoming+Session+with+Kyle+Barton&dates=20221108T153000Z/20221108T160000Z&location=&details=",
        icsTestLink = "https://calendar-files.example/CoachEntry-Id-44794788-8d26-4334-aa95-5b1627a42026.ics?AWSAccessKeyId=YOUR_AWS_ACCESS_KEY_ID&Expires=1667593514&Signature=YOUR_SIGNATURE"
    ),
    UpcomingCoachingSessionsResponseData(
        id = "CoachEntry-Id-4280de47-ce6f-4ddd-8455-6a76e3b51c3c",
        sessionName = "50 Character Test Really long name session type it (30 minutes)",
        startTime = "2022-11-09T16:15:00Z",
        endTime = "2022-11-09T16:45:00Z",
        userId = "",
        coachName = "Laura Fennick",
        coachId = "User-Id-3a58ff5d-aec5-4f8c-ae8d-ebaee4a10180",
        outlookLink = "https://outlook.live.com/owa/?path=/calendar/action/compose&rru=addevent&startdt=2022-11-09T16:15:00Z&enddt=2022-11-09T16:45:00Z&subject=Upcoming+Session+with+Laura+Fennick&location=&body=",
        googleLink = "https://calendar.google.com/calendar/r/eventedit?text=Upcoming+Session+with+Laura+Fennick&dates=20221109T161500Z/20221109T164500Z&location=&details=",
        icsTestLink = "https://calendar-files.example/CoachEntry-Id-4280de47-ce6f-4ddd-8455-6a76e3b51c3c.ics?AWSAccessKeyId=YOUR_AWS_ACCESS_KEY_ID&Expires=1667593514&Signature=YOUR_SIGNATURE"
    ),
)

/**
 * Shows a confirmation dialog whose confirm button finishes the hosting `Activity`. The caller
 * decides when `showCancelDialog` becomes true.
 */
@Composable
fun setupCancel(
    showCancelDialog: Boolean,
    setShowCancelDialog: (Boolean) -> Unit
) {
    // Registered with `enabled = false`, so this handler does not intercept the system back press
    // and its lambda is not run. Back navigation keeps its default behaviour.
    BackHandler(enabled = false) {
        setShowCancelDialog(true)
    }
    // Safe cast: if the composition's context is not an `Activity`, `activity` is null and
    // pressing Confirm does nothing.
    val activity = (LocalContext.current as? Activity)
    // Cancel only clears the flag through the callback, which hides the dialog on the next
    // recomposition.
    val cancelButton =
        CommonDialogButton("Cancel", CommonColors.secondaryGray, { setShowCancelDialog(false) })
    val confirmButton = CommonDialogButton("Confirm", Color(0xFFB10C0C), {
        activity?.finish()
    })
    // The dialog is composed only while the flag is true. Clearing the flag removes it from the
    // composition.
    if (showCancelDialog) {
        CommonDialog(
            title = "Are you sure?",
            message = "This will cancel your session",
            button1 = cancelButton,
            button2 = confirmButton
        )
    }
}

/**
 * Renders `Header` with fixed arguments and no back callback. On `SelectSessionType`, tapping the
 * arrow records no event and does nothing else.
 */
@Preview
@Composable
fun HeaderPreview(@PreviewParameter(BooleanParameterProvider::class) canClose: Boolean) {
    Header(text = "Select A Coach", backButtonEnabled = true, screen = CoachSchedulingScreen.SelectSessionType)
}

/**
 * Stacks the progress bar, a title row with an optional back arrow, and a 3 dp divider. `screen`
 * selects both the highlighted progress segment and the analytics event sent on back.
 */
@Composable
fun Header(text: String, backButtonEnabled: Boolean, screen: CoachSchedulingScreen, onBackButtonClick: () -> Unit = {}) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ProgressBar(screen = screen)
        // The `Box` lets the arrow sit at its default top-start position while the title is
        // centred independently. This keeps the title centred whether or not the arrow is shown.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 30.dp, top = 25.dp, end = 30.dp)
        ) {
            if (backButtonEnabled) {
                Icon(
                    Icons.Default.ArrowBack,
                    contentDescription = "Arrow Back",
                    modifier = Modifier.clickable {
                        // Only `SelectACoach` and `SelectATime` send a tracking event. Tapping
                        // back on any other screen goes straight to the callback.
                        if (screen == CoachSchedulingScreen.SelectACoach) {
                            PendoHelper.trackEvent(PendoEvent.Coaching_Select_Coach_Back_Arrow_Button)
                        } else if (screen == CoachSchedulingScreen.SelectATime) {
                            PendoHelper.trackEvent(PendoEvent.Coaching_Select_Time_Back_Arrow_Button)
                        }
                        // Runs after tracking, so the event is recorded even if the callback
                        // navigates away.
                        onBackButtonClick()
                    }
                )
            }
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = text,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
        // The 15 dp top padding separates the divider from the title row.
        Divider(
            thickness = 3.dp,
            modifier = Modifier.padding(top = 15.dp)
        )
    }
}

/**
 * Black 50 dp top bar with a centred title and an optional leading icon. The icon is shown only
 * when `canClose` is true, and its click always ends by calling `onClickCloseButton`.
 */
@Composable
fun NavBar(
    canClose: Boolean,
    onClickCloseButton: () -> Unit = {},
    navBarIcon: ImageVector = Icons.Default.Close,
    navBarTitle: String = "Book a Session",
    screen: CoachSchedulingScreen
) {
    // `contentAlignment` applies only to children without their own `align`. Both children set
    // one, so the icon sits at the start edge and the title in the centre.
    Box(
        modifier = Modifier
            .background(Color.Black)
            .height(50.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        if (canClose) {
            // The `contentDescription` stays "Close" even when a different `navBarIcon` is passed
            // in.
            Icon(
                navBarIcon,
                contentDescription = "Close",
                tint = Color.White,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterStart)
                    .clickable {
                        // Each of the four named screens sends its own close event. Any other
                        // screen falls through to the empty `else` branch and sends none.
                        when (screen) {
                            CoachSchedulingScreen.SelectSessionType -> PendoHelper.trackEvent(
                                PendoEvent.Coaching_Session_X_to_close
                            )
                            CoachSchedulingScreen.SelectACoach -> PendoHelper.trackEvent(
                                PendoEvent.Coaching_Select_Coach_X_to_close
                            )
                            CoachSchedulingScreen.SelectATime -> PendoHelper.trackEvent(
                                PendoEvent.Coaching_Select_Time_X_to_close
                            )
                            CoachSchedulingScreen.ConfirmationScreen -> PendoHelper.trackEvent(
                                PendoEvent.Coaching_Confirmed_X_to_close
                            )
                            else -> {
                            }
                        }
                        // Called after the `when` block for every screen, including screens that
                        // send no event.
                        onClickCloseButton()
                    }
            )
        }
        // Aligned to the centre of the full-width box, so an icon at the start does not shift the
        // title.
        Text(
            text = navBarTitle,
            color = Color.White,
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

/**
 * Draws three segments and highlights the one for the current step: first for `SelectSessionType`,
 * second for `SelectACoach`, third for `SelectATime`.
 */
@Composable
fun ProgressBar(screen: CoachSchedulingScreen) {
    when (screen) {
        // With three 70 dp segments and two 4 dp gaps, each row is 218 dp wide and centred
        // horizontally.
        CoachSchedulingScreen.SelectSessionType -> {
            Row(
                modifier = Modifier.padding(top = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally)
            ) {
                ProgressBarSegment(highlighted = true)
                ProgressBarSegment(highlighted = false)
                ProgressBarSegment(highlighted = false)
            }
        }
        CoachSchedulingScreen.SelectACoach -> {
            Row(
                modifier = Modifier.padding(top = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally)
            ) {
                ProgressBarSegment(highlighted = false)
                ProgressBarSegment(highlighted = true)
                ProgressBarSegment(highlighted = false)
            }
        }
        CoachSchedulingScreen.SelectATime -> {
            Row(
                modifier = Modifier.padding(top = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally)
            ) {
                ProgressBarSegment(highlighted = false)
                ProgressBarSegment(highlighted = false)
                ProgressBarSegment(highlighted = true)
            }
        }
        else -> {

        }
    }
}

/**
 * Declared on `RowScope`, so it can only be called inside a `Row` content block, as `ProgressBar`
 * does.
 */
@Composable
fun RowScope.ProgressBarSegment(highlighted: Boolean) {
    // The highlighted segment uses the primary blue. Every other segment uses the fixed grey.
    val baseColor = if (highlighted) CommonColors.primaryBlue else Color(0xFFD9D9D9)
    // A `Card` with a 2 dp corner radius gives the 70 x 5 dp bar rounded ends. The empty content
    // block means it draws only its background.
    Card(
        modifier = Modifier
            .height(5.dp)
            .width(70.dp),
        shape = RoundedCornerShape(2.dp),
        backgroundColor = baseColor.compositeOver(Color.White)
    ) {

    }
}

/**
 * Full-width 60 dp action bar with centred white text. The background is lighter when disabled.
 */
@Composable
fun BottomButton(enabled: Boolean, text: String, onClick: () -> Unit) {
    val baseColor = if (enabled) CommonColors.primaryBlue else Color(0xFF90CCF3)
    // Both branches share the background, height and width. Only the enabled branch adds
    // `clickable`, so a disabled button ignores taps and shows no press feedback.
    Row(
        modifier = (if (!enabled) Modifier
            .background(baseColor)
            .height(60.dp)
            .fillMaxWidth() else Modifier
            .background(baseColor)
            .height(60.dp)
            .fillMaxWidth()
            .clickable {
                // Invoked only from the enabled branch, so `onClick` never runs while `enabled` is
                // false.
                onClick()
            }),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            style = TextStyle(
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}
