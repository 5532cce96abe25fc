/*
 * Builds the step where the user picks a day and a start time for a coaching session.
 * SelectATimeScreen checks its route arguments and the view model's data, then resolves the coach:
 * a real id from the list for the session type, or the "-1" any-coach entry. It keeps the shown
 * week's Sunday, the selected day and the selected session string in remembered state, and
 * rebuilds the calendar data from CoachCalendarHelper.getData on every composition. Week arrows
 * and a pending refresh ask viewModel.getAvailableTimes for a new date range, and booking calls
 * bookCoachingSession before moving to the booking route. The composables below only draw what
 * they are given and report taps through the lambdas passed in.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.ComposeBrandHelper

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

import timber.log.Timber

/**
 * Stacks the progress bar, the time-zone label and a row of sample times, with 20dp between them.
 */
private val selectTimeLambda = @Composable {
    Column(
        verticalArrangement = Arrangement.spacedBy(20.dp),
        modifier =
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
    ) {
        Step_section()
        US_box()
        Times_row()
    }
}


// Main View

@Composable
fun SelectATimeScreen(
    navController: NavController, sessionTypeId: String?, coachId: String?, showError: Boolean?,
    viewModel: CoachViewModel,
) {
    // setupCancel gets the dialog's current value and a setter before any guard below, so it runs
    // even on compositions that return without drawing the screen.
    var showCancelDialog = remember { mutableStateOf(false) }
    val showCancelDialogAction = { it: Boolean ->  showCancelDialog.value = it }
    // Starts true only when the route passed showError as true, and a null counts as false. After
    // a failed booking, the first composition therefore fetches availability again.
    var pendingRefresh = remember { mutableStateOf(showError ?: false) }
    setupCancel(showCancelDialog.value, showCancelDialogAction)

    // Nothing is drawn until both route arguments are present and the view model holds session
    // types and a coach list for this session type.
    if(sessionTypeId == null) {
        return
    }
    if(coachId == null) {
        return
    }
    if(viewModel.data.value.sessionTypes == null) {
        return
    }
    if(viewModel.data.value.coaches[sessionTypeId] == null) {
        return
    }

    // The session type must be one of the loaded ones, because its minutes set both the length
    // shown and the length sent with each availability request.
    val sessionType = viewModel.data.value.sessionTypes!!.firstOrNull { it.id == sessionTypeId }
    if(sessionType == null) {
        return
    }

    val anyCoach = stringResource(R.string.coaching_any_available_coach)

    // Defaults to the any-coach entry, which uses id "-1" and the localized name; the rest of the
    // screen treats "-1" as "all coaches".
    val selectedCoach = remember { mutableStateOf(CoachData("-1", "", anyCoach)) }

    // The coach is resolved again on every composition. A real coachId replaces the value only if
    // it is found in this session type's list, and otherwise the previous value stays. A coachId
    // of "-1" always resets to any coach.
    if(viewModel.data.value.coaches.containsKey(sessionTypeId)) {
        if(coachId != "-1") {

            val temp = viewModel.data.value.coaches[sessionTypeId]!!.firstOrNull { it.id == coachId }
            if(temp != null) {
                selectedCoach.value = temp
            }
        } else {
            selectedCoach.value =  CoachData("-1", "", anyCoach)
        }
    }
    if(selectedCoach.value == null) {
        return
    }

    // Null on the first composition, so getData picks the starting week; the Sunday it returns is
    // written back below and the arrows move from there.
    val currentSunday = remember { mutableStateOf<LocalDate?>(null) }
    val firstCalendarLoad = remember { mutableStateOf(true)}
    // True only on the first composition where sessions exist, because the flag is cleared right
    // after getData. Later compositions pass false even when new sessions arrive.
    val loadSessions = firstCalendarLoad.value && viewModel.data.value.sessions != null

    val calendarData = CoachCalendarHelper.getData(currentSunday.value, viewModel.data.value.sessions, loadSessions)
    if(loadSessions) { firstCalendarLoad.value = false }
    currentSunday.value = calendarData.sunday.localDate

    val currentlySelectedDay = remember { mutableStateOf<LocalDate?>(null) }
    // The helper's default day is applied only while nothing is selected, so the user's pick is
    // not overwritten. The arrows clear the selection, which lets the new week's default take
    // over.
    if(calendarData.defaultSelectedDay != null && currentlySelectedDay.value == null) {
        currentlySelectedDay.value = calendarData.defaultSelectedDay
    }
    val selectedSessionDate = remember { mutableStateOf<String?>(null) }

    // Going back is refused when the shown week's Sunday is today or earlier. For example, if
    // today is a Wednesday, the week whose Sunday was three days ago cannot go back, but the week
    // after it can.
    val clickLastWeek = {
        if(calendarData.sunday.localDate.equals(LocalDate.now()) || calendarData.sunday.localDate.isBefore(LocalDate.now())) {
            Timber.d("Can't go back in time")
        } else {
            currentlySelectedDay.value = null
            selectedSessionDate.value = null
            // previous(SUNDAY) is strictly earlier, so from a Sunday it moves exactly 7 days back.
            currentSunday.value = currentSunday.value!!.with(TemporalAdjusters.previous(DayOfWeek.SUNDAY))

            val allCoaches = viewModel.data.value.coaches[sessionTypeId]!!.map {
                it.id
            }
            // Any coach ("-1") asks for every coach id of this session type; otherwise only the
            // chosen one is requested.
            val coaches = if(selectedCoach.value.id != "-1") listOf(selectedCoach.value.id) else allCoaches
            // The range is computed from this composition's calendarData, not the state just
            // updated. For a shown week starting on Sunday S, it runs from S−7 through S−1, the
            // previous Sunday to Saturday.
            val start = calendarData.sunday.localDate.minusDays(7)
            val end = calendarData.sunday.localDate.minusDays(1)
            // Availability is always requested in the device's time zone, which US_box also
            // displays.
            val timezone = ZoneId.systemDefault().toString()
            viewModel.getAvailableTimes(timezone, coaches, start, end, sessionType.minutes)
        }
    }
    // There is no forward limit. For a shown week S..S+6, the request runs from Saturday+1 (S+7)
    // to the next Saturday strictly after (S+13).
    val clickNextWeek = {
        currentlySelectedDay.value = null
        selectedSessionDate.value = null
        currentSunday.value = currentSunday.value!!.with(TemporalAdjusters.next(DayOfWeek.SUNDAY))

        val allCoaches = viewModel.data.value.coaches[sessionTypeId]!!.map {
            it.id
        }
        val coaches = if(selectedCoach.value.id != "-1") listOf(selectedCoach.value.id) else allCoaches
        val start = calendarData.saturday.localDate.plusDays(1)
        val end = calendarData.saturday.localDate.with(TemporalAdjusters.next(DayOfWeek.SATURDAY))
        val timezone = ZoneId.systemDefault().toString()
        viewModel.getAvailableTimes(timezone, coaches, start, end, sessionType.minutes)
    }
    // Choosing a day clears the chosen time, since the times listed belong to one day.
    val selectDay = { it: LocalDate ->
        selectedSessionDate.value = null
        currentlySelectedDay.value = it
    }
    // The stored sessionDate string is also what AvailableDateComponent compares to decide which
    // slot is highlighted.
    val selectSession = { it: String ->
        selectedSessionDate.value = it
    }
    // Passes the coach resolved on this screen, not the raw route argument, as the coachId query.
    val onBackButtonClick = {
        if(sessionTypeId != null && coachId != null) {

            navController.navigate("SelectACoach/$sessionTypeId?coachId=${selectedCoach.value?.id}")
        }
    }

    // Does nothing until a time is chosen. Any coach is sent as a null coach id.
    val updateScreen = {
        if(sessionTypeId != null && coachId != null && selectedSessionDate.value != null) {
            val coach = if (selectedCoach.value.id == "-1") null else selectedCoach.value.id
            viewModel.bookCoachingSession(
                sessionTypeId,
                selectedSessionDate.value!!,
                coach
            )
            // Navigation happens right after the booking request, without waiting.
            // BookingNowScreen waits for bookedSession or bookingFailed, and on failure returns
            // here with showError=true.
            navController.navigate("BookingNowScreen/$sessionTypeId/$coachId")
        }
    }

    // The flag is cleared before the request so it is made once, not on every recomposition. The
    // range is today through today+29, which is 30 days including today.
    if(pendingRefresh.value) {
        pendingRefresh.value = false

        val allCoaches = viewModel.data.value.coaches[sessionTypeId]!!.map {
            it.id
        }
        val coaches = if(selectedCoach.value.id == "-1") allCoaches else listOf(selectedCoach.value.id)
        val start = LocalDate.now()
        val end = LocalDate.now().plusDays(29)
        val timezone = ZoneId.systemDefault().toString()
        viewModel.getAvailableTimes(timezone, coaches, start, end, sessionType.minutes)
    }

    // The nav bar's close action only opens the cancel dialog; setupCancel reacts to that state.
    Scaffold(
        topBar = {
            NavBar(true, { showCancelDialog.value = true }, screen = CoachSchedulingScreen.SelectATime)
        },
        content = {
            SelectATimeContent(currentlySelectedDay.value, calendarData, clickLastWeek, clickNextWeek, selectDay, selectSession, selectedSessionDate.value, sessionType.minutes, selectedCoach.value, showError ?: false, updateScreen, onBackButtonClick)
        }
    )
}


// Basic Components

@Composable
fun SelectATimeContent(
    currentlySelectedDay: LocalDate?, topData: CoachCalendarHelperResult,
    clickLastWeek: () -> Unit, clickNextWeek: () -> Unit, selectDay: (it: LocalDate) -> Unit, selectSession: (it: String) -> Unit,
    selectedSessionDate: String?, selectedSessionLength: Int, coach: CoachData, showError: Boolean,
    updateScreen: () -> Unit, onBackButtonClick: () -> Unit) {
    // SpaceBetween with the weighted middle column keeps the header at the top and the button at
    // the bottom, whatever the middle holds.
    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Header(stringResource(R.string.coaching_select_time), true, CoachSchedulingScreen.SelectATime, onBackButtonClick)
        if(showError) {
            BookingError()
        }
        // weight(1f) gives the middle column the height left over after the header, the optional
        // error and the button.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 25.dp, top = 20.dp, end = 25.dp)
        ) {
            InfoComponent(coach, selectedSessionLength)
            Spacer(modifier = Modifier.height(20.dp))
            WeekSelectorComponent(topData, clickLastWeek, clickNextWeek)
            Spacer(modifier = Modifier.height(20.dp))
            DayPickerComponent(topData, selectDay, currentlySelectedDay)
            // The date heading and the grid of times appear only once a day is selected.
            if(currentlySelectedDay != null) {
                Spacer(modifier = Modifier.height(20.dp))
                CurrentDateComponent(currentlySelectedDay)
                Spacer(modifier = Modifier.height(20.dp))
                AvailableSessionsComponent(currentlySelectedDay, topData, selectSession, selectedSessionDate)
            }
        }
        // The first argument is true only when a time is chosen. A tap logs the event, then runs
        // updateScreen, which itself checks again for a chosen time.
        BottomButton(
            selectedSessionDate != null,
            stringResource(R.string.coaching_book_session),
            {
                //Track Coaching session select time
                PendoHelper.trackEvent(PendoEvent.Coaching_Select_Time_Next_Button)
                updateScreen()
            }
        )

    }

}

/**
 * Shows the coach avatar and name on the left and a clock icon in the brand colour with the
 * session length on the right, both aligned inside one full-width Box.
 */
@Composable
fun InfoComponent(coach: CoachData, selectedSessionLength: Int ) {
    val color = ComposeBrandHelper.getComposeBrandingColor()
    Box(modifier = Modifier.fillMaxWidth()) {
        // Coach Info
        Row(
            modifier = Modifier.align(Alignment.CenterStart),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CoachProfileIcon(coach, 25.dp, true)
            Text(
                text = coach.name,
                modifier = Modifier.padding(start = 12.dp),
                style = TextStyle(
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Schedule, "Coach",
                modifier = Modifier.padding(end = 12.dp),
                tint = color
            )
            Text(
                text = stringResource(R.string.coaching_time_minutes, selectedSessionLength),
                style = TextStyle(
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
    }
}

@Composable
fun WeekSelectorComponent(topData: CoachCalendarHelperResult, clickLastWeek: () -> Unit, clickNextWeek: () -> Unit) {
    // The title uses the shown week's Sunday, so a week that spans two months shows the earlier
    // month. For example, a week from the last Sunday of one month to the following Saturday shows
    // that first month.
    val monthFormat = DateTimeFormatter.ofPattern("MMMM yyyy")
    val currentMonth = topData.sunday.localDate.format(monthFormat)
    Box(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = currentMonth, modifier = Modifier.align(Alignment.CenterStart),
            style = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 22.sp
            )
        )
        Box(
            modifier = Modifier
                .width(100.dp)
                .align(Alignment.CenterEnd)) {
            // Each arrow logs its event and then calls its lambda; any limit, such as refusing
            // past weeks, lives in the lambda.
            Icon(
                imageVector = Icons.Default.ChevronLeft, "Last Week",
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterStart)
                    .clickable {
                        //Track Coaching session select time select last week
                        PendoHelper.trackEvent(PendoEvent.Coaching_Select_Time_Week_Back)
                        clickLastWeek()
                    })
            Icon(
                imageVector = Icons.Default.ChevronRight, "Next Week",
                modifier = Modifier
                    .padding(start = 8.dp)
                    .align(Alignment.CenterEnd)
                    .clickable {
                        //Track Coaching session select time select next week
                        PendoHelper.trackEvent(PendoEvent.Coaching_Select_Time_Week_Future)
                        clickNextWeek()
                    })
        }
    }
}

@Composable
fun DayPickerComponent(topData: CoachCalendarHelperResult, selectDay: (it: LocalDate) -> Unit, currentlySelectedDay: LocalDate?) {
    // Seven days, Sunday first, spaced evenly across the width in the order of the helper's day
    // fields.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        DayPickerDayComponent(topData.sunday, currentlySelectedDay, selectDay)
        DayPickerDayComponent(topData.monday, currentlySelectedDay, selectDay)
        DayPickerDayComponent(topData.tuesday, currentlySelectedDay, selectDay)
        DayPickerDayComponent(topData.wednesday, currentlySelectedDay, selectDay)
        DayPickerDayComponent(topData.thursday, currentlySelectedDay, selectDay)
        DayPickerDayComponent(topData.friday, currentlySelectedDay, selectDay)
        DayPickerDayComponent(topData.saturday, currentlySelectedDay, selectDay)
    }
}

@Composable
fun DayPickerDayComponent(day: DayPickerDayData, currentlySelectedDay: LocalDate?, selectDay: (it: LocalDate) -> Unit, ) {
    // Taps on disabled days are dropped before the event is logged, so they neither track nor
    // select.
    Column(modifier = Modifier.clickable {
        if(!day.enabled) {
            return@clickable
        }
        //Track Coaching session select time select current date
        PendoHelper.trackEvent(PendoEvent.Coaching_Select_Time_Week_Date_Selected)
        selectDay(day.localDate)
    }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

        Text(text = day.displayText, modifier = Modifier.padding(bottom = 10.dp), style = TextStyle(color = CommonColors.primaryGray))
        // Container
        Box(
            modifier = Modifier
                .height(40.dp)

        ) {
            // Text is black for enabled days and gray for disabled ones. The selected day switches
            // to white on a 30dp blue square, drawn before the number so it sits behind it.
            var color = if(day.enabled) Color.Black else Color.Gray
            if(currentlySelectedDay != null && currentlySelectedDay.equals(day.localDate)) {
                color = Color.White
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(CommonColors.primaryBlue)
                        .align(Alignment.Center)
                )
            }
            Text(text = day.displayNumber, modifier = Modifier.align(Alignment.Center), color = color)
        }

        // Today gets an 8dp dot under its number, whether or not it is selected.
        if(day.isToday) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(CommonColors.primaryBlue)
            )
        }
    }
}

@Composable
fun CurrentDateComponent(currentlySelectedDay: LocalDate) {
    // Uses DateTimeFormatter's default locale for the weekday and month names, and prints the day
    // without a leading zero.
    val dateFormat = DateTimeFormatter.ofPattern("EEEE, MMMM d,  yyyy")
    val currentDate = currentlySelectedDay.format(dateFormat)
    Text(
        text = currentDate,
        style = TextStyle(
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp
        )
    )
}

@Composable
fun AvailableSessionsComponent(currentlySelectedDay: LocalDate?, topData: CoachCalendarHelperResult, selectSession: (it: String) -> Unit, selectedSessionDate: String?) {
    // A missing day and a day with a null or empty list of times both show the same no-sessions
    // text.
    if(currentlySelectedDay == null) {
        NoAvailableSessions()
    } else {
        val sessions = topData.getSessions(currentlySelectedDay)
        if(sessions == null || sessions.isEmpty()) {
            NoAvailableSessions()
        } else {
            // The times for the day are laid out two per row.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
            ) {
                items(sessions) {
                    AvailableDateComponent(it, selectSession, selectedSessionDate)
                }
            }
        }
    }
}

@Composable
fun NoAvailableSessions() {
    Text(text = stringResource(R.string.coaching_no_sessions))
}

@Composable
fun AvailableDateComponent(date: CoachingSession, selectSession: (it: String) -> Unit, selectedSessionDate: String?) {

    // A slot is highlighted only when its sessionDate string equals the selected one exactly;
    // otherwise it has a white background and a gray border.
    var background = Color.White
    var borderColor = Color.Gray
    if(selectedSessionDate != null && date.sessionDate == selectedSessionDate ) {
        background = Color(0xFFC7E5F9)
        borderColor = Color(0xFF4BACEC)
    }
    Box(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .background(background)
            .clickable {
                //Track Coaching session select time time selected
                PendoHelper.trackEvent(PendoEvent.Coaching_Select_Time_Time_Selected)
                // Reports the slot's sessionDate string up to selectSession rather than the text
                // shown on the slot.
                selectSession(date.sessionDate)
            }
            .border(
                width = 1.dp, // Specify border width
                color = borderColor, // Specify border color
                shape = RoundedCornerShape(4.dp) // Specify border shape
            )
    ) {
        Text(
            text = date.displayDate(),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(12.dp),
        )
    }
}

/**
 * Shown above the content only when the screen was opened with showError, which happens after a
 * failed booking.
 */
@Composable
fun BookingError() {
    Surface(modifier = Modifier.padding(horizontal = 15.dp, vertical = 20.dp)
    ) {
        Row(modifier = Modifier.padding(15.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(imageVector = Icons.Outlined.Info,
                "Coach",
                modifier = Modifier.padding(end = 12.dp),
                tint = Color.Black
            )
            Column() {
                Text(
                    text = stringResource(R.string.coaching_error_title),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(text = stringResource(R.string.coaching_error_message))
            }
        }
    }
}

@Composable
@Preview(showBackground = false, showSystemUi = false)
fun SelectATimeScreenPreview() {
    val updateScreen = {}
    // Calendar data with no Sunday and no sessions, so the helper chooses the week. The content
    // gets today as the selected day, "1" as the selected time and a 30-minute length.
    val topData = CoachCalendarHelper.getData(null,null, false)
    val clickLastWeek = {}
    val clickNextWeek = {}
    val selectDay = { _: LocalDate -> }
    val selectSession = { _: String -> }
    SelectATimeContent(
        LocalDate.now(),
        topData,
        clickLastWeek,
        clickNextWeek,
        selectDay,
        selectSession,
        "1",
        30,
        composePreviewsCoaches[2]!!,
        false,
        updateScreen,
        {})
}

// The parts selectTimeLambda lays out

@Composable
fun Step_section() {
    // The progress bar marks the SelectATime step.
    ProgressBar(screen = CoachSchedulingScreen.SelectATime)
}

/** The time zone the times are shown in: the device's. */
@Composable
fun US_box() {
    Text(text = ZoneId.systemDefault().id, style = TextStyle(color = CommonColors.primaryGray))
}

@Composable
fun Times_row() {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Draws the first two entries of composePreviewsCoachDates2 with a no-op tap and no
        // selection, so none is highlighted.
        composePreviewsCoachDates2.take(2).forEach { AvailableDateComponent(it, {}, null) }
    }
}
