/*
 * The Progress tab's fitness section, and the event it uses to open the entry screen. The section
 * keeps the shown day as local state, filters the challenge's entries to that day and lists them
 * as rows. A tap on a row or on the add button posts OpenFitnessEntry on the default EventBus
 * instead of navigating, with a null entry meaning a new activity. The coach-only note and the
 * tracking history row below show whether or not the tab has loaded.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.FitnessTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper
import org.greenrobot.eventbus.EventBus
import java.time.LocalDate

/**
 * Asks the challenge's screen to open the fitness entry (AddFitnessEntryActivity) for a new
 * activity on date, or for trackerEntryToEdit.
 */
data class OpenFitnessEntry(
    val challengeId: String,
    val date: LocalDate,
    val trackerEntryToEdit: GetTrackerEntriesResponseData?
)

/**
 * The Progress tab's fitness section: a day (stepping as the other sections do) with the
 * activities tracked on it in any of the challenge's trackers; the user adds one, or opens one of
 * their own to change it, unless the challenge is coach-only, device-only or not tracked here.
 */
@Composable
fun FitnessTrackingSection(
    programStartDate: String,
    tracker: Tracker,
    quickTrackHelper: FitnessTrackerHelper,
    isCoachOnly: Boolean,
    isDeviceOnly: Boolean,
    isDisableTracking: Boolean,
    trackerStub: TrackerStub,
    refreshData: () -> Unit,
    trackerIds: ArrayList<String>,
    challengeId: String,
    programSubType: String,
    trackerEntries: SnapshotStateList<GetTrackerEntriesResponseData>,
    trackerStubs: ArrayList<TrackerStub>,
    distanceTypeString: String,
    isDeviceConnected: Boolean,
    programTypeEnum: V3Program.TypeEnum,
    isProgressTabFullyLoaded: Boolean
) {
    /**
     * Starts at today on each new composition and steps one day at a time through the date
     * component's arrows.
     */
    var currentDate by remember { mutableStateOf(LocalDate.now()) }
    /**
     * A single false condition removes the add button and makes every row unclickable.
     */
    val canTrack = !isCoachOnly && !isDeviceOnly && !isDisableTracking
    /**
     * Keeps the entries on the shown day that either have no tracker id or belong to one of this
     * program's trackers.
     */
    val dayEntries = trackerEntries.filter {
        DateUtil2.toDateNonHRA(it.entryDate) == currentDate && (it.trackerId == null || trackerIds.contains(it.trackerId))
    }
    /**
     * Posts with the day on screen at the time of the tap. The entry is null for the add button.
     */
    val openFitnessEntry = { entry: GetTrackerEntriesResponseData? ->
        EventBus.getDefault().post(OpenFitnessEntry(challengeId, currentDate, entry))
    }

    Column(modifier = Modifier.padding(top = 10.dp)) {
        if (isProgressTabFullyLoaded) {
            // The check mark shows when the day has any entry here; this section never requests
            // the tracked animation.
            QuickTrackDateComponent(
                dayEntries.isNotEmpty(), false, currentDate, programStartDate, tracker, quickTrackHelper,
                { currentDate = currentDate.minusDays(1) }, { currentDate = currentDate.plusDays(1) },
                NewTrackerHelper.getSourceByDate(ArrayList(dayEntries), currentDate)
            )
            if (dayEntries.isEmpty()) {
                Text(
                    stringResource(R.string.quick_track_no_activity), style = CommonTextStyles.medium,
                    modifier = Modifier.fillMaxWidth().padding(16.dp)
                )
            }
            // A row is editable only when tracking is allowed and the entry itself is not
            // read-only.
            dayEntries.forEach { entry ->
                FitnessEntryRow(entry, trackerStubs, distanceTypeString, canTrack && !entry.isReadOnly) { openFitnessEntry(entry) }
            }
            if (canTrack) {
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
                    WideBrandingColorButton(text = stringResource(R.string.quick_track_add_activity)) { openFitnessEntry(null) }
                }
            }
        } else {
            // A spinner replaces the day, the list and the add button until the tab has loaded.
            LoadingTrackerComposables()
        }
        // These sit outside the loading check, so they show even while the tab loads. The history
        // row is passed as not a seed tracker.
        if (isCoachOnly) OnlyCoach()
        TrackingHistorySection(programStartDate, isCoachOnly, isDisableTracking, trackerStub, false, programTypeEnum)
    }
}

/** One activity: its tracker's name and its values ("Minutes: 45 · Steps: 6500"). */
@Composable
private fun FitnessEntryRow(
    entry: GetTrackerEntriesResponseData,
    trackerStubs: ArrayList<TrackerStub>,
    distanceTypeString: String,
    editable: Boolean,
    onClick: () -> Unit
) {
    // The name is empty when no stub in the catalogue has the entry's tracker id.
    val name = trackerStubs.firstOrNull { it.trackerId == entry.trackerId }?.trackerName ?: ""
    // Each value shows its display text, else its raw value, else nothing. Only a field named
    // exactly "Distance" gets the user's unit, so with "km" it reads "Distance: 5 km".
    val values = entry.values.joinToString(" · ") { v ->
        val shown = v.displayValue ?: v.value ?: ""
        if (v.fieldName == "Distance" && distanceTypeString.isNotEmpty()) "${v.fieldName}: $shown $distanceTypeString" else "${v.fieldName}: $shown"
    }
    // User entries show no icon. Unknown, Device or any other source shows the devices icon.
    val sourcePainter = when (getSource(entry.source)) {
        ReadOnlyEntrySource.Upload -> painterResource(id = R.drawable.svg_upload_file)
        ReadOnlyEntrySource.Coach -> painterResource(id = R.drawable.svg_how_to_reg)
        ReadOnlyEntrySource.User -> null
        else -> painterResource(id = R.drawable.svg_burger_devices3)
    }
    // When editable is false, taps are ignored but the row looks the same.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = editable, onClick = onClick).padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        sourcePainter?.let { Icon(it, null, modifier = Modifier.padding(end = 12.dp).size(22.dp)) }
        Column {
            Text(name, style = CommonTextStyles.large)
            Text(values, style = CommonTextStyles.medium)
        }
    }
}
