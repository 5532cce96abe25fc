/*
 * Draws the day header used by the Progress tab's tracking sections, and the spinner shown while
 * they load. All values come from the caller on each composition. The header only works out labels
 * and button states from the shown day, today and the program start. It reports arrow taps through
 * onPreviousDayPressed and onNextDayPressed and never changes the day itself.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.QuickTrackDateUIData
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.QuickTrackerHelper
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The day a Progress-tab section tracks: "Today", "Yesterday" or its weekday over its full date,
 * with buttons to the previous day (back to the program's start) and the next (up to today), a
 * check when the day is tracked and the icon of where a read-only entry came from.
 */
@Composable
fun QuickTrackDateComponent(
    isValuePicked: Boolean,
    isTrackAnimating: Boolean,
    currentDate: LocalDate,
    programStartDate: String,
    tracker: Tracker,
    quickTrackerHelper: QuickTrackerHelper,
    onPreviousDayPressed: () -> Unit,
    onNextDayPressed: () -> Unit,
    sourceByDate: String?
) {
    // Read on each composition, so the Today label and the next-day limit follow the device clock.
    val today = LocalDate.now()
    // When this yields null, the back arrow is never disabled.
    val startDate = DateUtil2.toDateNonHRA(programStartDate)
    // The full date reads as the full month name, the day and a four-digit year. The back arrow is
    // disabled on the start day itself and the forward arrow on today, so the user cannot step
    // before the program or into the future.
    val uiData = QuickTrackDateUIData(
        friendlyDate = when (currentDate) {
            // Today and yesterday get words; any other day shows its weekday name in the default
            // locale, such as "Monday".
            today -> stringResource(R.string.quick_track_today)
            today.minusDays(1) -> stringResource(R.string.quick_track_yesterday)
            else -> currentDate.format(DateTimeFormatter.ofPattern("EEEE"))
        },
        fullDateDisplay = currentDate.format(DateTimeFormatter.ofPattern("MMMM d, yyyy")),
        clickPreviousEnabled = startDate == null || currentDate.isAfter(startDate),
        clickNextEnabled = currentDate.isBefore(today),
        showTrackedAnimation = isTrackAnimating
    )
    // No source means no icon. Otherwise User shows none, and any source other than Upload or
    // Coach shows the devices icon.
    val sourcePainter = if (sourceByDate.isNullOrEmpty()) null else when (getSource(sourceByDate)) {
        ReadOnlyEntrySource.Upload -> painterResource(id = R.drawable.svg_upload_file)
        ReadOnlyEntrySource.Coach -> painterResource(id = R.drawable.svg_how_to_reg)
        ReadOnlyEntrySource.User -> null
        else -> painterResource(id = R.drawable.svg_burger_devices3)
    }

    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A disabled button ignores taps, and the tint below turns light grey to match.
        IconButton(onClick = onPreviousDayPressed, enabled = uiData.clickPreviousEnabled) {
            Icon(
                Icons.Filled.ChevronLeft, stringResource(R.string.quick_track_previous_day),
                tint = if (uiData.clickPreviousEnabled) ComposeBrandHelper.composeBrandingColor else Color.LightGray
            )
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                sourcePainter?.let { Icon(it, null, modifier = Modifier.padding(end = 6.dp).size(18.dp)) }
                Text(uiData.friendlyDate, style = CommonTextStyles.header2)
                // Shown when the caller says the day has a value or the helper reports data for
                // it. It scales in only while a track animation is running; otherwise it appears
                // with no transition.
                AnimatedVisibility(
                    visible = isValuePicked || quickTrackerHelper.hasData(currentDate),
                    enter = if (uiData.showTrackedAnimation) scaleIn() else EnterTransition.None
                ) {
                    Icon(
                        Icons.Filled.Check, stringResource(R.string.quick_track_tracked),
                        tint = Color(0xFF2E7D32), modifier = Modifier.padding(start = 6.dp).size(20.dp)
                    )
                }
            }
            Text(uiData.fullDateDisplay, style = CommonTextStyles.medium)
        }
        // The forward arrow follows the same rule, using clickNextEnabled.
        IconButton(onClick = onNextDayPressed, enabled = uiData.clickNextEnabled) {
            Icon(
                Icons.Filled.ChevronRight, stringResource(R.string.quick_track_next_day),
                tint = if (uiData.clickNextEnabled) ComposeBrandHelper.composeBrandingColor else Color.LightGray
            )
        }
    }
}

/** Shown in place of a section's controls while the Progress tab is still loading. */
@Composable
fun LoadingTrackerComposables() {
    // Only a spinner, with no layout of its own.
    SpinningProgressBar2()
}
