/*
 * Builds the two steps of adding a fitness entry in Compose: choosing a fitness type, then filling
 * in its fields. Every screen reads AddFitnessEntryViewModel.uiState and shows a spinner until the
 * tracker catalogue or the tracker has loaded. Choosing a type, either from the list or from the
 * popular row, always calls resetData before getTracker. The details screen decides on every
 * recomposition whether submitting is allowed, working from the field list. The duration bottom
 * sheet triggers calculateFields once it is dismissed after a value was picked.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.util2.ValidationHelper
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.challengeDetail.AddFitnessEntryViewModel
import com.cylarix.cylarix.view4.challengeDetail.FitnessFieldData
import kotlinx.coroutines.launch

/** The screens of FitnessNavigation (the route of the first two is the name). */
enum class AddFitnessEntryScreen {
    SelectFitnessType,
    EnterFitnessEntryDetails,
    EnterFitnessEntryDetailsPopular
}

/**
 * Step one: the challenge's fitness types (trackerIds, named from the tracker catalogue), the
 * ones used most recently in this challenge first. A tap loads that tracker and opens its details.
 */
@Composable
fun SelectFitnessTypeContent(
    navController: NavController,
    challengeId: String,
    viewModel: AddFitnessEntryViewModel,
    trackerIds: ArrayList<String>,
    currentDate: String,
    onClickCancel: () -> Unit
) {
    // Keyed on challengeId, so the recent-use order is read once per challenge rather than on
    // every recomposition.
    val popular = remember(challengeId) { viewModel.getPopularFitnessList(challengeId) }
    val trackerStubList = viewModel.uiState.trackerStubList
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        FitnessNavBar(canClose = true, onClickCloseButton = onClickCancel, navBarTitle = stringResource(R.string.fitness_select_activity))
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            FitnessProgressBar(AddFitnessEntryScreen.SelectFitnessType)
        }
        // A null catalogue means it is still loading; an empty one shows an empty list.
        if (trackerStubList == null) {
            SpinningProgressBar2()
        } else {
            // Ids missing from the catalogue are dropped. Types in the popular list come first, in
            // their order there; the rest follow in trackerIds order, because sortedBy is stable.
            // For example, trackerIds [a, b, c] with popular [c, a] gives c, a, b.
            val fitnessTypes = trackerIds.mapNotNull { id -> trackerStubList.firstOrNull { it.trackerId == id } }
                .sortedBy { popular.indexOf(it.trackerId).let { index -> if (index < 0) Int.MAX_VALUE else index } }
            LazyColumn(modifier = Modifier.padding(top = 20.dp)) {
                items(fitnessTypes) { trackerStub ->
                    Text(
                        text = trackerStub.trackerName,
                        style = CommonTextStyles.large,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // resetData comes first, then getTracker loads the chosen type for
                                // currentDate with no entry id; navigation happens at once,
                                // without waiting for the load.
                                viewModel.resetData()
                                viewModel.getTracker(trackerStub.trackerId, currentDate, null)
                                navController.navigate(AddFitnessEntryScreen.EnterFitnessEntryDetails.name)
                            }
                            .padding(horizontal = 20.dp, vertical = 16.dp)
                    )
                    Divider(color = CommonColors.tertiaryGray)
                }
            }
        }
    }
}

/**
 * Step two: the fields of the loaded tracker, for a new entry on currentDate or for
 * trackerEntryToEdit. onClickSearch gets the tracker id of another fitness type the user picks
 * from the popular ones. Saving closes the screen through the view model's CloseAddFitnessEntry.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun EnterFitnessEntryDetailsContent(
    viewModel: AddFitnessEntryViewModel,
    currentDate: String,
    trackerEntryToEdit: GetTrackerEntriesResponseData?,
    challengeId: String,
    programSubType: String,
    onClickCancel: () -> Unit,
    onClickSave: () -> Unit,
    onClickSearch: (String) -> Unit
) {
    // An edited entry gets the single-step layout, with a close icon and no step bar. A new entry
    // gets the back arrow and the step bar.
    FitnessEntryDetails(
        viewModel, currentDate, trackerEntryToEdit, challengeId, programSubType,
        isSingleTracker = trackerEntryToEdit != null, onClickCancel = onClickCancel, onClickSearch = onClickSearch
    )
}

/** The details of a fitness type picked from the popular ones: always a new entry. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun EnterFitnessEntryDetailsPopularContent(
    viewModel: AddFitnessEntryViewModel,
    currentDate: String,
    challengeId: String,
    programSubType: String,
    onClickCancel: () -> Unit,
    onClickSave: () -> Unit,
    onClickSearch: (String) -> Unit
) {
    // No entry to edit is passed, so the popular row stays under the form.
    FitnessEntryDetails(
        viewModel, currentDate, null, challengeId, programSubType,
        isSingleTracker = false, onClickCancel = onClickCancel, onClickSearch = onClickSearch
    )
}

/**
 * True when something is entered, no field failed its last check, and every required field has a
 * value: a required field left empty keeps the submit button disabled.
 */
internal fun canSubmitFitnessEntry(listOfFitnessData: List<FitnessFieldData>): Boolean =
    listOfFitnessData.any { !it.inputValue?.value.isNullOrEmpty() } &&
        listOfFitnessData.all { data ->
            val isRequired = data.trackerField?.fieldValidations?.any { it.validationType.lowercase() == "required" } == true
            // A field that was never checked (validationResult null) counts as passing, and
            // "required" is matched case-insensitively. For example, with distance required and
            // steps optional, distance empty and steps "500": the any check passes, but the all
            // check fails on distance, so the result is false.
            data.validationResult?.passed != false && !(isRequired && data.inputValue?.value.isNullOrEmpty())
        }

/**
 * Shared body of both detail screens. It waits for the tracker and its field list, takes the
 * tracker's catalogue stub or builds one from the tracker itself, and lays out the form inside the
 * duration bottom sheet, which needs ExperimentalMaterialApi.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun FitnessEntryDetails(
    viewModel: AddFitnessEntryViewModel,
    currentDate: String,
    trackerEntryToEdit: GetTrackerEntriesResponseData?,
    challengeId: String,
    programSubType: String,
    isSingleTracker: Boolean,
    onClickCancel: () -> Unit,
    onClickSearch: (String) -> Unit
) {
    val uiState = viewModel.uiState
    val tracker = uiState.tracker
    val listOfFitnessData = uiState.listOfFitnessData
    // Until both are present only a spinner is drawn, and the early return skips the remembered
    // state below.
    if (tracker == null || listOfFitnessData == null) {
        Column(modifier = Modifier.fillMaxSize().background(Color.White)) { SpinningProgressBar2() }
        return
    }
    // The fallback stub copies the id, name, type and icon from the tracker, with null for the
    // last value, so a tracker that is not in the catalogue still gets a title.
    val trackerStub = uiState.trackerStubList?.firstOrNull { it.trackerId == tracker.data.trackerId }
        ?: TrackerStub(tracker.data.trackerId, tracker.data.trackerName, tracker.data.trackerType, tracker.data.trackerIcon, null)

    // All three start false. The button state is updated after composition by the effect below,
    // whenever canSubmit changes.
    val isButtonEnabledState = remember { mutableStateOf(false) }
    val isSubmittingEntryState = remember { mutableStateOf(false) }
    val showDeleteDialogState = remember { mutableStateOf(false) }
    // Recomputed from the current field list on each recomposition.
    val canSubmit = canSubmitFitnessEntry(listOfFitnessData)
    LaunchedEffect(canSubmit) { isButtonEnabledState.value = canSubmit }

    // Validates the raw value against the field's rules and hands the outcome to the view model
    // under fieldName.
    val checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit = { value, validations, fieldName ->
        viewModel.updateValidationResult(fieldName, ValidationHelper.validate(value, validations))
    }

    // The duration is picked in a bottom sheet; the derived fields are filled once it closes.
    val durationField = tracker.data.trackerFields.firstOrNull { it.fieldName.lowercase() == "duration" }
    // Starts hidden and is shown only through onDurationClick.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    // Set only when a duration is picked, so just opening and closing the sheet does not
    // recalculate anything.
    var durationPicked by remember { mutableStateOf(false) }
    LaunchedEffect(sheetState.currentValue) {
        // Runs for each settled sheet value, but only a hide after a pick calls calculateFields.
        // The flag is cleared first, so one pick causes exactly one calculation.
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden && durationPicked) {
            durationPicked = false
            viewModel.calculateFields()
        }
    }

    // The picker's hours and minutes become total minutes, passed as both string arguments; for
    // example, 1 h 30 min gives "90". The field name falls back to "duration" when the tracker has
    // no such field.
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            DurationPickerSlot(
                setDurationValue = { hours ->
                    val minutes = (hours.hours * 60 + hours.minutes).toString()
                    durationPicked = true
                    viewModel.updateInputValue(durationField?.fieldName ?: "duration", minutes, minutes)
                },
                durationField?.fieldValidations ?: arrayListOf(),
                listOfFitnessData,
                checkValidation = checkValidation
            )
            Box(modifier = Modifier.padding(20.dp)) {
                // OK only hides the sheet; the calculation waits until the Hidden state reaches
                // the effect above.
                WideBrandingColorButton(text = stringResource(R.string.general_ok)) { scope.launch { sheetState.hide() } }
            }
        }
    ) {
        Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
            // The form takes the remaining height, which keeps the popular row at the bottom.
            Box(modifier = Modifier.weight(1f)) {
                FitnessDetailScreenBody(
                    onBackButtonClick = onClickCancel,
                    onDurationClick = { scope.launch { sheetState.show() } },
                    updateInputValue = viewModel::updateInputValue,
                    trackerStub = trackerStub,
                    trackerFields = tracker.data.trackerFields,
                    currentTrackerDate = currentDate,
                    isSingleTracker = isSingleTracker,
                    viewModel = viewModel,
                    listOfFitnessData = listOfFitnessData,
                    isButtonEnabledState = isButtonEnabledState,
                    isSubmittingEntryState = isSubmittingEntryState,
                    trackerEntryToEdit = trackerEntryToEdit,
                    checkValidation = checkValidation,
                    challengeId = challengeId,
                    programSubType = programSubType,
                    showDeleteDialogState = showDeleteDialogState
                )
            }
            // Switching to another type is offered only for a new entry.
            if (trackerEntryToEdit == null) {
                PopularFitnessTypes(viewModel, challengeId, tracker.data.trackerId, currentDate, onClickSearch)
            }
        }
    }
}

/** The other fitness types used before in this challenge; a tap loads one and hands its id on. */
@Composable
private fun PopularFitnessTypes(
    viewModel: AddFitnessEntryViewModel,
    challengeId: String,
    currentTrackerId: String,
    currentDate: String,
    onClickSearch: (String) -> Unit
) {
    // Nothing is shown until the catalogue has loaded.
    val trackerStubList = viewModel.uiState.trackerStubList ?: return
    // The challenge's recent types, without the one on screen and without any the catalogue does
    // not know; recomputed when the challenge or the current tracker changes.
    val popular = remember(challengeId, currentTrackerId) {
        viewModel.getPopularFitnessList(challengeId).filter { it != currentTrackerId }
            .mapNotNull { id -> trackerStubList.firstOrNull { it.trackerId == id } }
    }
    // With no other types there is no label and no row at all.
    if (popular.isEmpty()) return
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = stringResource(R.string.fitness_popular), style = CommonTextStyles.smallerMedium)
        popular.forEach { trackerStub ->
            Text(
                text = trackerStub.trackerName,
                style = CommonTextStyles.medium,
                color = CommonColors.primaryBlue,
                modifier = Modifier.clickable {
                    // Same reset-then-load order as the selection list. onClickSearch then
                    // receives the id, and navigating is left to the caller.
                    viewModel.resetData()
                    viewModel.getTracker(trackerStub.trackerId, currentDate, null)
                    onClickSearch(trackerStub.trackerId)
                }
            )
        }
    }
}
