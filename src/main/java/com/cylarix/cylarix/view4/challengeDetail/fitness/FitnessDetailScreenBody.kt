/*
 * Wires the fitness entry screen content and its delete confirmation dialog to the view model and
 * to caller-owned mutable state. Submit and delete both call the view model with the challenge id,
 * sub type and, when present, the entry being edited. While either request runs, they flip
 * isButtonEnabledState and isSubmittingEntryState in opposite directions. showDeleteDialogState is
 * shared: the content's delete action sets it, and the dialog reads and clears it.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.view4.challengeDetail.AddFitnessEntryViewModel
import com.cylarix.cylarix.view4.challengeDetail.FitnessFieldData

@Composable
internal fun FitnessDetailScreenBody(
    onBackButtonClick: () -> Unit,
    onDurationClick: () -> Unit,
    updateInputValue: (String, String, String) -> Unit,
    trackerStub: TrackerStub?,
    trackerFields: ArrayList<TrackerField>?,
    currentTrackerDate: String,
    isSingleTracker: Boolean,
    viewModel: AddFitnessEntryViewModel,
    listOfFitnessData: SnapshotStateList<FitnessFieldData>,
    isButtonEnabledState: MutableState<Boolean>,
    isSubmittingEntryState: MutableState<Boolean>,
    trackerEntryToEdit: GetTrackerEntriesResponseData?,
    checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit,
    challengeId: String,
    programSubType: String,
    showDeleteDialogState: MutableState<Boolean>
) {
    // trackerStub and trackerFields are force-unwrapped, so callers must pass non-null values or
    // this throws a NullPointerException. A non-null trackerEntryToEdit switches the content into
    // edit mode.
    FitnessDetailScreenContent(
        trackerStub = trackerStub!!,
        trackerFields = trackerFields!!,
        currentTrackerDate = currentTrackerDate,
        isSingleTracker = isSingleTracker,
        distanceTypeString = viewModel.uiState.distanceTypeString,
        listOfFitnessData = listOfFitnessData,
        isButtonEnabledState = isButtonEnabledState.value,
        isSubmittingEntry = isSubmittingEntryState.value,
        isTrackerEntryEditable = trackerEntryToEdit != null,
        checkValidation = checkValidation,
        submitEntryAction = {
            viewModel.submitTrackerEntry(
                trackerEntryToEdit = trackerEntryToEdit,
                challengeId = challengeId,
                challengeType = programSubType,
                trackerDate = currentTrackerDate,
                onApiInProgress = { apiInProgress ->
                    isButtonEnabledState.value = !apiInProgress
                    isSubmittingEntryState.value = apiInProgress
                }
            )
        },
        onBackClick = onBackButtonClick,
        onDurationClick = onDurationClick,
        updateInputValue = updateInputValue,
        {
            // This lambda is passed by position right after updateInputValue, so it must keep that
            // slot (autoPopulateFields).
            viewModel.calculateFields()
        },
        // Opens the delete confirmation dialog
        deleteTrackerEntry = remember {
            {
                // remember keeps this lambda instance across recompositions, so the content
                // receives a stable callback. The callback only opens the dialog; deletion happens
                // on confirm.
                showDeleteDialogState.value = true
            }
        }
    )
    // The dialog is always composed next to the content, and showDeleteDialogState alone decides
    // whether it is visible.
    DeleteTrackerEntryDialog(
        showDialog = showDeleteDialogState.value,
        closeDialog = remember {
            {
                // Dismissing the dialog only clears the flag and leaves the entry untouched.
                showDeleteDialogState.value = false
            }
        },
        onConfirm = {
            trackerEntryToEdit?.let {
                // This runs only when an entry is being edited; with a null trackerEntryToEdit,
                // confirming does nothing. It uses the same progress wiring as submit:
                // apiInProgress = true gives a disabled button and submitting = true.
                viewModel.deleteTrackerEntry(
                    deletedTrackerEntryId = it.id,
                    challengeId = challengeId,
                    challengeType = programSubType,
                    onApiInProgress = { apiInProgress ->
                        isButtonEnabledState.value = !apiInProgress
                        isSubmittingEntryState.value = apiInProgress
                    },
                    {
                        // This trailing lambda is passed by position, so it must stay last. It
                        // hides the dialog when the view model invokes it.
                        showDeleteDialogState.value = false
                    }
                )
            }
        }
    )
}
