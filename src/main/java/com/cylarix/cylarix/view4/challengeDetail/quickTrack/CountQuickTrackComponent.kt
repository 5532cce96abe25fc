/*
 * Renders the quick-track panel for a count tracker, one selected day at a time.
 * NewCountTrackingSection looks up the day's entries, getTrackerEntryScenario sorts them into a
 * TrackerEntryScenario, and that scenario decides what appears. The options are an editable
 * counter (EditableUserCount2 with CountInput2 and IncDecButton), a read-only value
 * (ReadOnlyCount), an Additional Entry prompt, or a message pointing to tracking history. The
 * section owns the date and the saved and edited counts as Compose state, and its children get
 * plain values and report changes back through callbacks. A date change must reset that state
 * before the date moves, so the next composition reseeds the saved count from the new day's
 * entries.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack

import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.util2.ValidationHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.WideBrandingColorButtonDisabled
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.CountTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper

import java.time.LocalDate

import timber.log.Timber

/**
 * Classifies a day's tracker entries so the section knows which controls to draw; only OneUser and
 * OneEach carry a user value that seeds the editable count.
 */
enum class TrackerEntryScenario {
    None,      // No tracker entries
    OneUser,   // One user entry
    OneReadOnly, // One read-only entry (not user)
    OneEach,   // One user entry, one read-only
    Multi      // Multiple entries
}

/**
 * Result of getTrackerEntryScenario; userEntry is filled for OneUser and OneEach, readOnlyEntry
 * for OneReadOnly and OneEach, and both stay null for None and Multi.
 */
data class GetTrackerEntryScenarioResult(val scenario: TrackerEntryScenario,
                                         val userEntry: UserEntry? = null,
                                         val readOnlyEntry: ReadOnlyEntry? = null
)

/**
 * id is handed on to setValue when tracking; value is the raw string from the entry's first value,
 * or empty when that value is null.
 */
data class UserEntry(val id: String?, val value: String)

/**
 * Value shown by ReadOnlyCount, with its source already mapped by getSource so the right icon can
 * be picked.
 */
data class ReadOnlyEntry(val value: String, val source: ReadOnlyEntrySource)

/**
 * Maps a server source string to an icon category, ignoring case: "Coach" gives Coach,
 * "BiometricUpload" and "trackerFeed" give Upload, health-profile, SMS and user entries give User,
 * and anything else gives Unknown. Device is never produced here.
 */
fun getSource(source: String): ReadOnlyEntrySource {
    return when (source.lowercase()) {
        "healthprofile" -> ReadOnlyEntrySource.User
        "sms" -> ReadOnlyEntrySource.User
        "coach" -> ReadOnlyEntrySource.Coach
        "biometricupload" -> ReadOnlyEntrySource.Upload
        "userentry" -> ReadOnlyEntrySource.User
        "trackerfeed" -> ReadOnlyEntrySource.Upload
        else -> ReadOnlyEntrySource.Unknown
    }
}

/**
 * Decides the scenario from the number of entries: null or empty gives None and more than two
 * gives Multi. A single entry is judged by its source text, two entries by their isReadOnly flags.
 * Any exception, such as an entry whose values list is empty, falls back to None.
 */
fun getTrackerEntryScenario(entries: List<GetTrackerEntriesResponseData>?): GetTrackerEntryScenarioResult {
    try {
        if ((entries == null) || (entries.isEmpty())) return GetTrackerEntryScenarioResult(TrackerEntryScenario.None)
        if (entries.size == 1) {
            val entry = entries[0]
            // Exact, case-sensitive match, unlike getSource, which lowercases; a source of
            // "userentry" here would be treated as read-only.
            if (entry.source == "UserEntry") {
                return GetTrackerEntryScenarioResult(
                    scenario = TrackerEntryScenario.OneUser,
                    userEntry = UserEntry(entry.id, entry.values[0].value ?: "")
                )
            } else {
                return GetTrackerEntryScenarioResult(
                    scenario = TrackerEntryScenario.OneReadOnly,
                    userEntry = null,
                    readOnlyEntry = ReadOnlyEntry(entry.values[0].value ?: "", getSource(entry.source))
                )
            }
        } else if (entries.size == 2) {
            val e0 = entries[0]
            val e1 = entries[1]

            // Determine if there is one readOnly and one user entry
            val readOnly = (if (e0.isReadOnly) e0 else null) ?: (if (e1.isReadOnly) e1 else null)
            val user = (if (!e0.isReadOnly) e0 else null) ?: (if (!e1.isReadOnly) e1 else null)
            // Both are found only when exactly one entry is read-only. Two read-only entries leave
            // user null and two user entries leave readOnly null, and either way the day is
            // treated as Multi.
            return if ((readOnly != null) && (user != null)) {
                GetTrackerEntryScenarioResult(
                    scenario = TrackerEntryScenario.OneEach,
                    userEntry = UserEntry(user.id, user.values[0].value ?: ""),
                    readOnlyEntry = ReadOnlyEntry(readOnly.values[0].value ?: "", getSource(readOnly.source))
                )
            } else {
                GetTrackerEntryScenarioResult(TrackerEntryScenario.Multi)
            }
        } else {
            // More than 2 entries
            return GetTrackerEntryScenarioResult(TrackerEntryScenario.Multi)
        }
    } catch (ex: Exception) {
        // Reached for example when values[0] throws on an empty list, so the screen then treats
        // the day as having no entries.
        return GetTrackerEntryScenarioResult(TrackerEntryScenario.None)
    }
}

/**
 * Parses a decimal integer and returns 0 instead of failing: "12" gives 12, while "", "abc", "1.5"
 * or a number beyond Int range all give 0. Used both for saved entry values and for every
 * keystroke in the count field.
 */
fun displayStringToInt(value: String) : Int {
    return try {
        Integer.parseInt(value)
    } catch (ex: Exception) {
        Timber.d("Error: string to int")
        0
    }
}

/**
 * Preview with a click handler that does nothing.
 */
@Preview
@Composable
fun AdditionalEntryComponentPreview() {
    AdditionalEntryComponent(enableShowAdditionalEntry = {})
}

/**
 * Full-width bordered button shown under a read-only value; tapping it reveals an editor for a
 * user-entered value.
 */
@Composable
fun AdditionalEntryComponent(
    enableShowAdditionalEntry: () -> Unit) {
    // Modifier order matters: clickable comes first so the outer 34/8 dp padding is tappable too,
    // the border is drawn inside that padding, and the last 8 dp pads the content inside the
    // border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = enableShowAdditionalEntry)
            .padding(horizontal = 34.dp, vertical = 8.dp)
            .border(1.dp, Color.LightGray, RoundedCornerShape(4.dp))
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            Icons.Default.Add,
            "Checkbox", modifier = Modifier
                .size(28.dp),
            tint = Color.DarkGray
        )
        Text(
            "Additional Entry", modifier = Modifier
                .padding(start=8.dp)
        )
    }
}

/**
 * Keeps per-day UI state and rebuilds the scenario from trackerEntries on every composition, so
 * newly passed entries show up without extra wiring.
 */
@Composable
fun NewCountTrackingSection(
    programStartDate: String,
    tracker: Tracker,
    quickTrackHelper: CountTrackerHelper,
    isCoachOnly: Boolean,
    isDisableTracking: Boolean,
    trackerStub: TrackerStub,
    refreshData: () -> Unit,
    trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
    programTypeEnum: V3Program.TypeEnum,
    isProgressTabFullyLoaded: Boolean
) {
    // Starts on today's date; only the previous-day and next-day handlers change it.
    var currentDate by remember { mutableStateOf(LocalDate.now()) }
    // Value the user has typed or stepped to but not yet tracked; null means the field is
    // untouched.
    var editedUserValue by remember { mutableStateOf<Int?>(null) }
    // Value currently saved for the day, seeded from the user entry below or set after a
    // successful track.
    var userCountValue by remember { mutableStateOf<Int?>(null) }
    var playTrackAnimation by remember { mutableStateOf(false) }
    var showAdditionalEntry by remember { mutableStateOf(false) }
    val updateEditedUserValue: (String) -> Unit = { value -> editedUserValue = displayStringToInt(value) }
    fun enableShowAdditionalEntry() { showAdditionalEntry = true }
    val trackerEntry = NewTrackerHelper.getCountValueByDate2(trackerEntries, currentDate)
    // Re-derived each composition, so moving the date or receiving new entries changes the
    // scenario at once.
    val trackerEntryScenario = getTrackerEntryScenario(trackerEntry)

    // OnDate Changed
    fun onDateChanged() {
        // Clearing userCountValue lets the seeding block below refill it from the new day; keeping
        // the old values would carry one day's count onto another.
        showAdditionalEntry = false
        editedUserValue = null
        userCountValue = null
        playTrackAnimation = false
    }

    // Previous day pressed
    fun onPreviousDayPressed() {
        // The reset runs before the date moves, so nothing from the old day survives into the
        // recomposition for the new one.
        onDateChanged()
        currentDate = currentDate.minusDays(1)
    }

    // Next day pressed
    fun onNextDayPressed() {
        onDateChanged()
        currentDate = currentDate.plusDays(1)
    }

    // Seeds the saved count only while it is null, so after seeding or a track this block is
    // skipped until the date changes. For None, OneReadOnly and Multi it stays null and is checked
    // again each composition. Example: a OneUser entry with value "4" gives 4, and an unparsable
    // value gives 0.
    if (userCountValue == null) {
        userCountValue = when(trackerEntryScenario.scenario) {
            TrackerEntryScenario.None -> null
            // getTrackerEntryScenario always fills userEntry for OneUser and OneEach, which the !!
            // relies on.
            TrackerEntryScenario.OneUser -> displayStringToInt(trackerEntryScenario.userEntry!!.value)
            TrackerEntryScenario.OneReadOnly -> null
            TrackerEntryScenario.OneEach -> displayStringToInt(trackerEntryScenario.userEntry!!.value)
            TrackerEntryScenario.Multi -> null
        }
    }

    // Update UI
    val updateUIOnTrack = { count: Int ->
        userCountValue = count
        editedUserValue = count
        playTrackAnimation = true
        refreshData()
        HomeRefreshHelper.setIsDirty()
    }

    // Label shown under each count, taken from the tracker helper's field name.
    val units = quickTrackHelper.getFieldName()

    Column(modifier = Modifier
        .padding(top = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Current Date Component
        if (isProgressTabFullyLoaded) {
            // The first flag tells the date bar whether the day has any entry; playTrackAnimation
            // is true only after a track on this date and is reset by a date change.
            QuickTrackDateComponent(
                trackerEntryScenario.scenario != TrackerEntryScenario.None,
                playTrackAnimation,
                currentDate,
                programStartDate,
                tracker,
                quickTrackHelper,
                {onPreviousDayPressed()},
                {onNextDayPressed()},
                ""
            )

            // Editors are hidden whenever tracking is disabled, but read-only values and the Multi
            // message still show.
            when (trackerEntryScenario.scenario) {
                TrackerEntryScenario.None -> {
                    // No entry exists yet, so the editor gets a null entry id.
                    if (!isDisableTracking) EditableUserCount2(
                        userCountValue,
                        units,
                        currentDate,
                        quickTrackHelper::setValue,
                        tracker.data.trackerFields[0].fieldValidations,
                        editedUserValue,
                        null,
                        updateEditedUserValue,
                        updateUIOnTrack
                    )
                }
                TrackerEntryScenario.OneUser -> {
                    // Passes the existing user entry's id through to setValue.
                    if (!isDisableTracking) EditableUserCount2(
                        userCountValue,
                        units,
                        currentDate,
                        quickTrackHelper::setValue,
                        tracker.data.trackerFields[0].fieldValidations,
                        editedUserValue,
                        trackerEntryScenario.userEntry?.id,
                        updateEditedUserValue,
                        updateUIOnTrack
                    )
                }
                TrackerEntryScenario.OneReadOnly -> {
                    if (trackerEntryScenario.readOnlyEntry != null) ReadOnlyCount(
                        trackerEntryScenario.readOnlyEntry.value,
                        units,
                        trackerEntryScenario.readOnlyEntry.source
                    )
                    // The editor stays behind the Additional Entry button until it is tapped.
                    // userEntry is always null in this scenario, so the id passed is null.
                    if (!isDisableTracking) if (showAdditionalEntry) EditableUserCount2(
                        userCountValue,
                        units,
                        currentDate,
                        quickTrackHelper::setValue,
                        tracker.data.trackerFields[0].fieldValidations,
                        editedUserValue,
                        trackerEntryScenario.userEntry?.id,
                        updateEditedUserValue,
                        updateUIOnTrack
                    ) else AdditionalEntryComponent(enableShowAdditionalEntry = { enableShowAdditionalEntry() })
                }
                TrackerEntryScenario.OneEach -> {
                    // Both parts are drawn only if readOnlyEntry is set, which
                    // getTrackerEntryScenario always does for OneEach.
                    if (trackerEntryScenario.readOnlyEntry != null) {
                        ReadOnlyCount(
                            trackerEntryScenario.readOnlyEntry.value,
                            units,
                            trackerEntryScenario.readOnlyEntry.source
                        )
                        if (!isDisableTracking) EditableUserCount2(
                            userCountValue,
                            units,
                            currentDate,
                            quickTrackHelper::setValue,
                            tracker.data.trackerFields[0].fieldValidations,
                            editedUserValue,
                            trackerEntryScenario.userEntry?.id,
                            updateEditedUserValue,
                            updateUIOnTrack
                        )
                    }
                }
                // Days with several entries cannot be edited here; only a message is shown.
                TrackerEntryScenario.Multi -> MultiEntry()
            }
        }

        androidx.compose.animation.AnimatedVisibility(
            visible = !isProgressTabFullyLoaded,
            exit = fadeOut(animationSpec = tween(100))
        ) {
        }

        // Shown under the date controls whenever only a coach can complete the tracker.
        if (isCoachOnly) OnlyCoach()

        // Tracking history
        TrackingHistorySection(programStartDate, isCoachOnly, (trackerEntryScenario.scenario != TrackerEntryScenario.Multi), trackerStub, false, programTypeEnum, null)
    }
}

/**
 * Preview of the coach-only banner.
 */
@Preview
@Composable
fun OnlyCoachPreview() {
    OnlyCoach()
}
@Composable
fun OnlyCoach() {
   Row(
       modifier = Modifier
           .fillMaxWidth()
           .background(Color.LightGray)
           .padding(8.dp),
       horizontalArrangement = Arrangement.Center,
       verticalAlignment = Alignment.Top
   ) {
       Text("Only coach can complete ")
   }
}

/**
 * Preview of the multiple-entries message.
 */
@Preview
@Composable
fun MultiEntryPreview() {
    MultiEntry()
}
@Composable
fun MultiEntry() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement =  Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("This days has multiple entries. ")
        Text("Go to Tracking History to edit")
    }
}

/**
 * Preview with the device icon beside the value.
 */
@Preview
@Composable
fun ReadOnlyCountPreview1() {
    ReadOnlyCount(
        "3",
        "Steps",
        ReadOnlyEntrySource.Device)
}
/**
 * Preview with the coach icon beside the value.
 */
@Preview
@Composable
fun ReadOnlyCountPreview2() {
    ReadOnlyCount(
        "3",
        "Steps",
        ReadOnlyEntrySource.Coach)
}

/**
 * Shows a value the user cannot edit, with an icon for its source; if any argument is null,
 * nothing is drawn.
 */
@Composable
fun ReadOnlyCount(displayValue: String?,
                  units: String?,
                  source: ReadOnlyEntrySource?) {

    if (displayValue == null || units == null || source == null) return

    // Used as an expression with no else branch, so adding a value to ReadOnlyEntrySource needs a
    // case here; Unknown and User get no icon.
    val sourcePainter = when (source) {
        ReadOnlyEntrySource.Unknown -> null
        ReadOnlyEntrySource.Upload -> painterResource(id = R.drawable.svg_upload_file)
        ReadOnlyEntrySource.Device -> painterResource(id = R.drawable.svg_burger_devices3)
        ReadOnlyEntrySource.User -> null
        ReadOnlyEntrySource.Coach -> painterResource(id = R.drawable.svg_how_to_reg)
    }
    Row(
        modifier = Modifier
            .padding(top = 18.dp)
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement =  Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without a painter, the value and units are centred alone.
        sourcePainter?.let {
            Icon(
                it,
                "Checkbox", modifier = Modifier
                    .padding(end = 14.dp)
                    .size(22.dp)
            )
        }

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement =  Arrangement.Top,
        ) {
            Text(
                displayValue,
                style = CommonTextStyles.header2,
                )

            Text(
                units,
                modifier = Modifier
                    .padding(top = 4.dp),
                style = CommonTextStyles.medium,
            )
        }
    }
}

/**
 * Counter editor for one day, with no state of its own: every change goes through
 * updateEditedUserValue to the parent. It shows the edited value if there is one, else the saved
 * one, else "0". It validates only after the user has edited, and enables Track only for a real
 * change.
 */
@Composable
fun EditableUserCount2(userCountValue: Int?,
                      units: String,
                      currentDate: LocalDate,
                      setValue: (date: LocalDate, value: Int, trackerEntryId: String?) -> Unit,
                      fieldValidations: ArrayList<FieldValidations>?,
                      editedUserValue: Int?,
                      trackerEntryId: String?,
                      updateEditedUserValue: (String) -> Unit,
                      updateUIOnTrack: (Int) -> Unit) {

    Timber.d("EditableUserCount2: $trackerEntryId")

    // Without validation rules, the editor is not drawn at all.
    if (fieldValidations == null) return

    val displayValue = editedUserValue?.toString() ?: (userCountValue?.toString() ?: "0")

    var isError = false
    var errorMessageToDisplay: String? = ""

    // An untouched field is never marked as an error, even if the saved value would fail
    // validation.
    if (editedUserValue != null) {
        val validationResult = ValidationHelper.validate(displayValue, fieldValidations)
        isError = !validationResult.passed
        errorMessageToDisplay = validationResult.errorMessage
    }

    // Examples: saved 5 and edited 5 gives false (no change); saved null and edited 0 gives false
    // (zero on an empty day is not tracked); saved 5 and edited 0 gives true; any validation error
    // gives false.
    val readyToTrack = (editedUserValue != null) && (userCountValue != editedUserValue) && ((userCountValue != null) || (editedUserValue != 0)) && (isError != true)

    // Never goes below 0: an edited 0 stays 0. With nothing edited it steps down from the saved
    // count, and it does nothing when there is no saved count.
    fun decrementPressed() {
        if (editedUserValue != null) {
            if (editedUserValue > 0) updateEditedUserValue((editedUserValue - 1).toString())
        } else {
            if ((userCountValue != null) && (userCountValue > 0))
                updateEditedUserValue((userCountValue - 1).toString())
        }
    }

    // Steps up from the edited count, else from the saved one, else starts an empty day at 1.
    fun incrementPressed() {
        if (editedUserValue != null) {
            updateEditedUserValue((editedUserValue + 1).toString())
        } else {
            if (userCountValue != null) {
                updateEditedUserValue((userCountValue + 1).toString())
            } else {
                updateEditedUserValue("1")
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement =  Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Increment / Decrement
        Row (
            modifier = Modifier
                .padding(top = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IncDecButton(type= IncDec.Decrement) {decrementPressed()}

            // The field shows displayValue, so what appears is always the parsed integer, not the
            // raw text typed.
            CountInput2(updateEditedUserValue, displayValue, isError)

            IncDecButton(type= IncDec.Increment) {incrementPressed()}
        }

        Text(
            units,
            modifier = Modifier
                .padding(vertical = 8.dp),
        )

        // The error text fades out over one second once the value passes validation again.
        androidx.compose.animation.AnimatedVisibility(
            visible = isError,
            exit = fadeOut(animationSpec = tween(1000))
        ) {
            errorMessageToDisplay?.let {
                Text(
                    it,
                    color = Color.Red
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            horizontalArrangement =  Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (readyToTrack) {
                WideBrandingColorButton(
                    text = stringResource(id = R.string.general_track),
                    enabled = true
                ) {
                    // When readyToTrack is true, displayValue came from an Int, so toInt normally
                    // succeeds. setValue runs first with the selected date and entry id. Then
                    // updateUIOnTrack sets both the saved and edited counts to the tracked value,
                    // which keeps readyToTrack false until the next change.
                    try {
                        val displayValueInt = displayValue.toInt()
                        setValue(currentDate, displayValueInt, trackerEntryId)
                        updateUIOnTrack(displayValueInt)
                    } catch (e: Exception) {
                        Timber.d("Invalid")
                    }
                }
            }
            else {
                // The disabled button keeps the layout the same when nothing can be tracked.
                WideBrandingColorButtonDisabled(text = stringResource(id = R.string.general_track))
            }
        }
    }
}

/**
 * Text box for the count. Each keystroke goes to updateValue, which in NewCountTrackingSection
 * parses it to an Int, and the box is redrawn from that Int: typing "007" shows "7", and clearing
 * the box shows "0".
 */
@Composable
fun CountInput2(updateValue: (String) -> Unit, displayValue: String, isError: Boolean) {

    val focusManager = LocalFocusManager.current
    var frame: Offset? = null
    // The border turns red while validation fails.
    val color = if (isError) Color.Red else Color.Black

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment =  Alignment.Start
    ) {
        // Done on the number keyboard only clears focus; the value is sent only when the user
        // presses Track.
        TextField(
            value = displayValue,
            onValueChange =  {updateValue(it)},
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 10.dp)
                .width(90.dp)
                .height(60.dp)
                .border(0.5.dp, color, RoundedCornerShape(4.dp))
                .onGloballyPositioned {
                    coordinates ->
                    frame = coordinates.positionInRoot()
                },
            textStyle = CommonTextStyles.medium.copy(textAlign = TextAlign.Center),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {focusManager.clearFocus()}
            ),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                textColor = Color.Black,
                backgroundColor = Color.White,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.White,
                focusedLabelColor = Color.Black
            )
        )
    }
}

/**
 * Round plus or minus button. The whole box is clickable and sizes to the 60 dp white circle, with
 * the 28 dp brand-coloured icon centred on top.
 */
@Composable
fun IncDecButton(type: IncDec, onClick: () -> Unit) {
    val symbol = if (type == IncDec.Increment) Icons.Filled.Add else Icons.Filled.Remove
    val modifier = Modifier.clickable(onClick = onClick)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Draw the background circle
        Canvas(
            modifier = Modifier.size(60.dp),
            onDraw = { drawCircle(color = Color.White) }
        )
        // Draw the icon
        Icon(
            imageVector = symbol,
            contentDescription = "Checkbox",
            modifier = Modifier
                .size(28.dp),
            tint = ComposeBrandHelper.composeBrandingColor
        )
    }
}
