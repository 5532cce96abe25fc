/*
 * Runs the first step of coach scheduling. It shows the view model's session types as tappable
 * cards, keeps the chosen type in remembered state, and on Next goes to the coach route and asks
 * the view model for that type's coaches. SelectSessionTypeScreen owns the state and chooses
 * between an error message, empty content, or the list. SelectSessionTypeContent lays out the
 * header, the scrolling cards and the bottom button. SessionTypeComponent draws one card and
 * reports taps back through the selection callback. A caller may pass an id to preselect, and a
 * lone session type is picked automatically.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view4.CommonColors

import timber.log.Timber

import com.ixreria.cylarix.R

@Composable
fun SelectSessionTypeScreen(navController: NavController, sessionTypeId: String?, viewModel: CoachViewModel) {
    // Holds whether the cancel dialog is shown; setupCancel reads it, and the NavBar cancel action
    // sets it to true.
    val showCancelDialog = remember { mutableStateOf(false) }
    val setShowCancelDialog = remember<(Boolean) -> Unit> { { show -> showCancelDialog.value = show } }
    setupCancel(showCancelDialog.value, setShowCancelDialog)

    val selectedSessionType = remember { mutableStateOf<SessionType?>(null) }

    // Only one session exists, automatically select it.
    if (sessionTypeId == null && viewModel.data.value.sessionTypes != null && viewModel.data.value.sessionTypes!!.size == 1) {
        // This runs on every recomposition while no id is passed, so a single session type is
        // reassigned each time and always stays selected.
        selectedSessionType.value = viewModel.data.value.sessionTypes!![0]
    }

    // Session type passed in
    if (sessionTypeId != null && selectedSessionType.value == null && viewModel.data.value.sessionTypes != null) {
        // Runs only while nothing is selected, so a card the user taps stays chosen. If no session
        // type has this id, find returns null, which leaves Next with nothing to act on.
        selectedSessionType.value = viewModel.data.value.sessionTypes!!.find { it.id == sessionTypeId }
    }

    // Not remembered, so a new lambda is built on each recomposition; the remember keyed on it in
    // SelectSessionTypeContent is rebuilt each time too. It does nothing when no type is selected.
    val onClickNext = {
        selectedSessionType.value?.let {
            // The route carries the type id, and the coaches request is started after navigation
            // is queued.
            navController.navigate("SelectACoach/${it.id}")
            viewModel.getCoaches(it.id)
        }
        Unit
    }

    // Remembered once, so the cards get a stable callback that only writes the shared selection
    // state.
    val selectSessionType = remember<(SessionType) -> Unit> { { sessionType ->
        selectedSessionType.value = sessionType
    } }

    Scaffold(
        topBar = {
            NavBar(true, remember { { showCancelDialog.value = true } }, screen = CoachSchedulingScreen.SelectSessionType)
        }
    ) {
        // An error wins over any loaded list; when sessionTypes is still null, the screen only
        // logs and the scaffold body stays blank.
        if (viewModel.data.value.error != null) {
            Text(stringResource(R.string.general_error_message, viewModel.data.value.error ?: ""))
        } else if (viewModel.data.value.sessionTypes == null) {
            Timber.d("viewModel.data.value.sessionTypes == null)")
        } else {
            SelectSessionTypeContent(viewModel.data.value.sessionTypes!!, selectedSessionType.value, onClickNext, selectSessionType)
        }
    }
}


@Composable
fun SelectSessionTypeContent(sessionTypes: List<SessionType>, selectedSessionType: SessionType?, onClickNext: () -> Unit, selectSessionType: (SessionType) -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Header(stringResource(R.string.coaching_select_session_type), false, screen = CoachSchedulingScreen.SelectSessionType)
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(top = 20.dp)
        ) {
            // Each card's highlight is worked out here from the current selection, so only the
            // matching card draws as selected.
            items(sessionTypes) { entry ->
                val selectedSession = selectedSessionType?.let {
                    // Matches by title, not id, so two types with the same title would both be
                    // highlighted.
                    selectedSessionType.title == entry.title
                } ?: run { false }
                SessionTypeComponent(entry, selectedSession, selectSessionType)
            }
        }
        // Next is enabled only once a type is selected, and the tap is tracked before onClickNext
        // runs.
        BottomButton(selectedSessionType != null, stringResource(R.string.general_next), remember (onClickNext) { {
            PendoHelper.trackEvent(PendoEvent.Coaching_Session_Type_Next_Button)
            onClickNext()
        }})
    }
}


@Composable
fun SessionTypeComponent(sessionType: SessionType, selectedSessionType: Boolean, selectSessionType: (SessionType) -> Unit) {
    // Blends primaryBlue over white, so any transparency in the blue shows against white instead
    // of whatever lies behind the card.
    val backgroundColor = if (selectedSessionType) CommonColors.primaryBlue.compositeOver(Color.White) else Color.White
    val borderColor = if (selectedSessionType) CommonColors.primaryBlue else CommonColors.tertiaryGray
    val border = BorderStroke(1.dp, color = borderColor)
    Card(
        modifier = Modifier
            .padding(start = 25.dp, end = 25.dp, bottom = 10.dp)
            .fillMaxWidth()
            .clickable(onClick = remember (sessionType, selectSessionType) { {
                PendoHelper.trackEvent(PendoEvent.Coaching_Session_Type_Selection)
                selectSessionType(sessionType)
            } }),
        elevation = 5.dp,
        backgroundColor = backgroundColor,
        border = border
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.padding(10.dp)) {
            // The heading is formatted from both the title and the minutes.
            Text(stringResource(R.string.coaching_session_type_title, sessionType.title, sessionType.minutes), modifier = Modifier.padding(bottom = 7.dp), style = TextStyle(fontWeight = FontWeight.SemiBold))
            Text(sessionType.description)
        }
    }
}

//region Compose Previews
@Composable
@Preview
fun SelectSessionTypeScreenPreview() {
    val onClickNext: () -> Unit = {}
    val selectSessionType: (SessionType) -> Unit = {}
    // The preview skips the view model and navigation and passes no selection, so it renders with
    // Next disabled.
    SelectSessionTypeContent(composePreviewsSessionTypes, null, onClickNext, selectSessionType)
}
//endregion
