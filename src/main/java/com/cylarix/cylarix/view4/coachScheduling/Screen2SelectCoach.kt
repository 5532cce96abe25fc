/*
 * Builds the coach step from the shared view model: the session type from data.sessionTypes and
 * its coaches from data.coaches[sessionTypeId], with a spinner while that entry is missing. The
 * choice lives in local state seeded from the coachId argument, and a card click only updates it.
 * Next turns the choice into coach ids, starts getAvailableTimes and navigates with the chosen id;
 * the time step then reads the result from data.sessions. CoachComponent draws one row and
 * CoachProfileIcon its avatar.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import coil.compose.rememberAsyncImagePainter

import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.SpinningProgressBar2

import java.time.LocalDate
import java.time.ZoneId

import com.ixreria.cylarix.R

/**
 * Step 2: pick one of the session type's coaches, or "any available coach" (id "-1"). Next asks for
 * the chosen coaches' free times over the next 30 days (as the time step does after a failed
 * booking) and goes on to the time step; the back arrow returns to the session type.
 */
@Composable
fun SelectACoachScreen(navController: NavController, sessionTypeId: String?, coachId: String?, viewModel: CoachViewModel) {
    // Set by the nav bar's close button and passed with its setter to setupCancel.
    val showCancelDialog = remember { mutableStateOf(false) }
    // remember keeps a single setter instance across recompositions.
    val setShowCancelDialog = remember<(Boolean) -> Unit> { { show -> showCancelDialog.value = show } }
    // Called before the early returns below, so it runs on every composition even when nothing
    // else is drawn.
    setupCancel(showCancelDialog.value, setShowCancelDialog)

    // Without a type id, or before sessionTypes contains that id, nothing below is drawn.
    if (sessionTypeId == null) {
        return
    }
    val sessionType = viewModel.data.value.sessionTypes?.firstOrNull { it.id == sessionTypeId } ?: return
    // Null until this type's coaches arrive. It drives both the spinner and the Next button's
    // enabled state.
    val coaches = viewModel.data.value.coaches[sessionTypeId]
    // A pseudo-coach listed first. Its empty photoURL makes CoachProfileIcon draw the group
    // placeholder, and its id "-1" marks the choice that Next expands.
    val anyCoach = CoachData("-1", "", stringResource(R.string.coaching_any_available_coach))

    // Coming back from the time step, the coach chosen there is selected again.
    val selectedCoachId = remember { mutableStateOf(coachId) }

    // Does nothing unless a coach is chosen and the list has loaded, the same condition that
    // enables the button.
    val onClickNext = {
        val id = selectedCoachId.value
        if (id != null && coaches != null) {
            // "-1" expands to every listed coach of this type; for example, coaches c1 and c2 send
            // [c1, c2]. A real id sends only itself. The route below still carries "-1" itself.
            val coachIds = if (id == "-1") coaches.map { it.id } else listOf(id)
            val start = LocalDate.now()
            // plusDays(29) makes an inclusive 30-day range: today is day 1, and today plus 29 is
            // day 30.
            val end = LocalDate.now().plusDays(29)
            // The device's zone id goes with the request. Because the request starts before
            // navigating, data.sessions is already null (loading) when the time step opens.
            viewModel.getAvailableTimes(ZoneId.systemDefault().toString(), coachIds, start, end, sessionType.minutes)
            navController.navigate("SelectATime/$sessionTypeId/$id")
        }
    }
    // Opens the route that carries sessionTypeId, so the previous step receives the type chosen
    // before.
    val onBackButtonClick = {
        navController.navigate("SelectSessionType/$sessionTypeId")
    }

    Scaffold(
        topBar = {
            NavBar(true, { showCancelDialog.value = true }, screen = CoachSchedulingScreen.SelectACoach)
        }
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Header(stringResource(R.string.coaching_select_coach), true, CoachSchedulingScreen.SelectACoach, onBackButtonClick)
            // weight(1f) lets the spinner or list fill the space between the header and the bottom
            // button.
            if (coaches == null) {
                Box(modifier = Modifier.weight(1f)) { SpinningProgressBar2() }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 20.dp)
                ) {
                    // The "any" row always leads, and a row is highlighted only when its id equals
                    // the selection, so at most one row is highlighted.
                    items(listOf(anyCoach) + coaches) { coach ->
                        CoachComponent(coach, coach.id == selectedCoachId.value) { selectedCoachId.value = it.id }
                    }
                }
            }
            // Enabled under exactly the condition onClickNext checks before acting.
            BottomButton(selectedCoachId.value != null && coaches != null, stringResource(R.string.general_next)) {
                PendoHelper.trackEvent(PendoEvent.Coaching_Select_Coach_Next_Button)
                onClickNext()
            }
        }
    }
}

/**
 * The card is tinted and given a primary-blue border when selected. A click records the event and
 * then reports the coach to the caller, which owns the selection.
 */
@Composable
fun CoachComponent(coach: CoachData, selected: Boolean, selectCoach: (CoachData) -> Unit) {
    // compositeOver gives the opaque color that 15% blue over white would show.
    val backgroundColor = if (selected) CommonColors.primaryBlue.copy(alpha = 0.15f).compositeOver(Color.White) else Color.White
    val borderColor = if (selected) CommonColors.primaryBlue else CommonColors.tertiaryGray
    Card(
        modifier = Modifier
            .padding(start = 25.dp, end = 25.dp, bottom = 10.dp)
            .fillMaxWidth()
            .clickable {
                PendoHelper.trackEvent(PendoEvent.Coaching_Select_Coach_Selection)
                selectCoach(coach)
            },
        elevation = 5.dp,
        backgroundColor = backgroundColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            CoachProfileIcon(coach, 40.dp, selected)
            Text(coach.name, modifier = Modifier.padding(start = 12.dp), style = TextStyle(fontWeight = FontWeight.SemiBold))
        }
    }
}

/** The coach's photo in a circle, or a person placeholder (a group one for "any coach") when there is none. */
@Composable
fun CoachProfileIcon(coach: CoachData, size: Dp, selected: Boolean) {
    // Uses the same selection colors as CoachComponent's card border.
    val borderColor = if (selected) CommonColors.primaryBlue else CommonColors.tertiaryGray
    val modifier = Modifier
        .size(size)
        .clip(CircleShape)
        .border(1.dp, borderColor, CircleShape)
    // Only an empty URL picks the placeholder; any other text goes to the image loader unchanged.
    if (coach.photoURL.isEmpty()) {
        Box(modifier = modifier.background(CommonColors.secondaryGray), contentAlignment = Alignment.Center) {
            Icon(
                imageVector = if (coach.id == "-1") Icons.Default.Groups else Icons.Default.Person,
                contentDescription = null,
                tint = Color.White,
                modifier = Modifier.size(size * 0.7f)
            )
        }
    } else {
        // Crop fills the circle without distortion. The gray background shows wherever the photo
        // has not been drawn.
        Image(
            painter = rememberAsyncImagePainter(coach.photoURL),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = modifier.background(CommonColors.tertiaryGray)
        )
    }
}
