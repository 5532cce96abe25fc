/*
 * Renders a quick-track yes/no section for one tracker: a date navigator, a pair of Yes/No
 * buttons, a loading placeholder and the tracking history. NewYesNoTrackingSection holds three
 * pieces of remembered state: the displayed date, the value picked in this session and an
 * animation flag. The day-step callbacks clear the pick and the flag before they move the date.
 * The value shown comes from the stored entries for that date unless a session pick overrides it.
 * A tap first checks whether the stored entry's source allows editing, then logs a Pendo event,
 * passes the value to the helper's setValue, and calls back to update the session state, refresh
 * data and call HomeRefreshHelper.setIsDirty.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view3.tracking.YesNoValue
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.YesNoTrackerHelper

import java.time.LocalDate

@Composable
fun NewYesNoTrackingSection(
    programStartDate: String,
    tracker: Tracker,
    quickTrackHelper: YesNoTrackerHelper,
    isCoachOnly: Boolean,
    isDisableTracking: Boolean,
    trackerStub: TrackerStub,
    refreshData: () -> Unit,
    trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
    programTypeEnum: V3Program.TypeEnum,
    isProgressTabFullyLoaded: Boolean
) {

    // Starts on today and is kept across recompositions, so the day arrows move relative to the
    // last date shown.
    val currentDate = remember { mutableStateOf(LocalDate.now()) }
    // Undefined marks that nothing was picked in this session; the date component reads this as
    // isValuePicked.
    val selectedYesNoValue = remember { mutableStateOf(YesNoValue.Undefined) }
    val playTrackAnimation =
        remember { mutableStateOf(false) }

    // The session pick is not tied to a date, so it must be cleared on every day change; otherwise
    // a Yes tapped on one day would still show after moving to the previous day.
    val onPreviousDayPressed = {
        selectedYesNoValue.value = YesNoValue.Undefined
        playTrackAnimation.value = false
        currentDate.value = currentDate.value.minusDays(1)
    }

    // Same reset as the previous-day callback, moving one day forward instead.
    val onNextDayPressed = {
        selectedYesNoValue.value = YesNoValue.Undefined
        playTrackAnimation.value = false
        currentDate.value = currentDate.value.plusDays(1)
    }

    // Runs after a button has stored its value, so the tapped button is highlighted right away
    // without waiting for trackerEntries to be reloaded by refreshData.
    val updateUIOnTrack:(yesNoValue: YesNoValue) -> Unit = {yesNoValue ->
        selectedYesNoValue.value = yesNoValue
        playTrackAnimation.value = true
        refreshData()
        HomeRefreshHelper.setIsDirty()
    }

    // A value picked in this session overrides the stored entry for the date
    var yesNoValue = NewTrackerHelper.getYesNoValueByDate(trackerEntries, currentDate.value)
    // For example, if the stored entry for the date is Yes and No was tapped in this session, No
    // is shown.
    if(selectedYesNoValue.value != YesNoValue.Undefined){
        yesNoValue = selectedYesNoValue.value
    }

    // Passed to the date component as its last, positional argument.
    val sourceByDate = NewTrackerHelper.getSourceByDate(trackerEntries, currentDate.value)

    Column {
        // The date row and buttons are only composed once the progress tab has loaded, so taps
        // cannot run against entries that are not loaded yet.
        if(isProgressTabFullyLoaded){
            QuickTrackDateComponent(
                isValuePicked = selectedYesNoValue.value != YesNoValue.Undefined,
                isTrackAnimating = playTrackAnimation.value,
                currentDate = currentDate.value,
                programStartDate = programStartDate,
                tracker = tracker,
                quickTrackerHelper = quickTrackHelper,
                onPreviousDayPressed = onPreviousDayPressed,
                onNextDayPressed = onNextDayPressed,
                sourceByDate
            )

            YesNoBottomRow2(
                tracker = tracker,
                currentDate = currentDate.value,
                yesNoValue = yesNoValue,
                quickTrackHelper = quickTrackHelper,
                updateUIOnTrack,
                trackerEntries = trackerEntries
            )
        }

        // Shows the placeholder while loading and fades it out over 100 ms once
        // isProgressTabFullyLoaded turns true.
        AnimatedVisibility(
            visible = !isProgressTabFullyLoaded,
            exit = fadeOut(animationSpec = tween(100))
        ) {
            LoadingTrackerComposables()
        }

        // The history is composed whether or not loading has finished, and isSeedTracker is always
        // false here.
        TrackingHistorySection(
            programStartDate = programStartDate,
            isCoachOnly = isCoachOnly,
            isDisableTracking = isDisableTracking,
            trackerStub = trackerStub,
            isSeedTracker = false,
            programType = programTypeEnum
        )
    }
}

//Yes No component with the onClicks connected
@Composable
fun YesNoBottomRow2(
    tracker: Tracker,
    currentDate: LocalDate,
    yesNoValue: YesNoValue,
    quickTrackHelper: YesNoTrackerHelper,
    updateUIOnTrack:(yesNoValue: YesNoValue) -> Unit,
    trackerEntries: ArrayList<GetTrackerEntriesResponseData>
    ){
    // Both buttons use weight(1f), so they split the padded row width equally.
    Row(
        modifier = Modifier
            .padding(20.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons get the same currentValue and each compares it with its own buttonValue, so
        // at most one is highlighted and Undefined highlights neither.
        YesNoButton2(
            style = YesNoStyle.Left,
            buttonValue = YesNoValue.Yes,
            buttonText = "Yes",
            quickTrackHelper::setValue,
            currentValue = yesNoValue,
            tracker = tracker,
            currentDate = currentDate,
            updateUIOnTrack = updateUIOnTrack,
            trackerEntries = trackerEntries
        )
        YesNoButton2(
            style = YesNoStyle.Right,
            buttonValue = YesNoValue.No,
            buttonText = "No",
            quickTrackHelper::setValue,
            currentValue = yesNoValue,
            tracker = tracker,
            currentDate = currentDate,
            updateUIOnTrack = updateUIOnTrack,
            trackerEntries = trackerEntries
        )

    }
}

@Composable
fun RowScope.YesNoButton2(style: YesNoStyle,
                          buttonValue: YesNoValue,
                          buttonText: String,
                          setValue: (LocalDate, YesNoValue) -> Unit,
                          currentValue: YesNoValue,
                          tracker: Tracker,
                          currentDate: LocalDate,
                          updateUIOnTrack:(yesNoValue: YesNoValue) -> Unit,
                          trackerEntries: ArrayList<GetTrackerEntriesResponseData>
){
    val leftShape = RoundedCornerShape(
        topStart = 8.dp,
        topEnd = 0.dp,
        bottomEnd = 0.dp,
        bottomStart = 8.dp
    )
    val rightShape = RoundedCornerShape(
        topStart = 0.dp,
        topEnd = 8.dp,
        bottomEnd = 8.dp,
        bottomStart = 0.dp
    )
    // The left button rounds only its outer corners and the right button does the same on its
    // side, so the pair reads as one segmented control.
    val boxShape = if(style == YesNoStyle.Left) leftShape else rightShape
    // Overlap the borders of the two buttons
    val offsetX = if(style == YesNoStyle.Right) (-1).dp else 0.dp
    val isSelected = buttonValue == currentValue

    // When selected, the fill is the brand colour at 25% opacity.
    val backgroundColor = if(isSelected) ComposeBrandHelper.composeBrandingColor.copy(alpha = 0.25f) else Color.White
    val haptic = LocalHapticFeedback.current

    // The border is drawn before the clip and the clip comes before the background, so the fill
    // follows the rounded corners of the shape.
    Box(modifier = Modifier
        .weight(1f)
        .offset(x = offsetX)
        .border(
            width = 1.dp,
            color = colorResource(id = R.color.tracker_button_disabled),
            shape = boxShape
        )
        .clip(boxShape)
        .background(backgroundColor)
        .clickable {
            val entry = NewTrackerHelper.getTrackerEntryByDate(trackerEntries, currentDate)
            // A tap is accepted when the date has no entry or when the entry's source allows
            // editing; otherwise it does nothing at all, with no event, no stored value and no
            // haptic feedback.
            if (entry == null || NewTrackerHelper.canUserEdit(entry.source)) {
                // The event is chosen by the label text, so any label other than "Yes" logs the No
                // event.
                if (buttonText == "Yes") {
                    PendoHelper.trackEvent(PendoEvent.Yes_Response_YesNoChallenge)
                } else {
                    PendoHelper.trackEvent(PendoEvent.No_Response_YesNoChallenge)
                }
                // The value is stored first, and only then does updateUIOnTrack trigger
                // refreshData, so the refresh runs after the new value has been handed to the
                // helper.
                setValue(currentDate, buttonValue)
                updateUIOnTrack(buttonValue)
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            }
        },
        contentAlignment = Alignment.Center
    ) {
        // The selected button's label is bold and the other is medium weight, so the choice shows
        // in the text as well as in the fill colour.
        Text(
            modifier = Modifier.padding(8.dp),
            text = buttonText,
            style = TextStyle(
                color = colorResource(id = R.color.homepage_section_title),
                fontSize = 22.sp,
                fontWeight = if(isSelected) FontWeight.Bold else FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}
