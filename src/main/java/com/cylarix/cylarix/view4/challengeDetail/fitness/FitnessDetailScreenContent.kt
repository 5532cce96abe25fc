/*
 * Draws the stateless entry form of one fitness type and its delete confirmation dialog. Every
 * value and callback comes from the caller. FitnessDetailScreenContent only arranges the nav bar,
 * the optional step bar, the date, the field rows and the submit button. It passes the field list,
 * the input callbacks and the delete action on to FitnessTrackerFieldsLazyColumn, which builds the
 * rows. Whether the entry is editable selects the button label, Update or Submit.
 * DeleteTrackerEntryDialog draws nothing while showDialog is false, so the caller owns that flag
 * and passes it in on every composition.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.challengeDetail.FitnessFieldData

/**
 * The entry form of one fitness type: a bar with its name (a close icon when it is the only step,
 * else a back arrow), the date, one row per tracker field (FitnessTrackerFieldsLazyColumn, with the
 * delete action for an existing entry) and the submit button.
 */
@Composable
fun FitnessDetailScreenContent(
    trackerStub: TrackerStub,
    trackerFields: ArrayList<TrackerField>,
    currentTrackerDate: String,
    isSingleTracker: Boolean,
    distanceTypeString: String,
    listOfFitnessData: SnapshotStateList<FitnessFieldData>,
    isButtonEnabledState: Boolean,
    isSubmittingEntry: Boolean,
    isTrackerEntryEditable: Boolean,
    checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit,
    submitEntryAction: () -> Unit,
    onBackClick: () -> Unit,
    onDurationClick: () -> Unit,
    updateInputValue: (String, String, String) -> Unit,
    autoPopulateFields: () -> Unit,
    deleteTrackerEntry: () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // canClose is always true here; only the icon changes, and both the close icon and the
        // back arrow run onBackClick.
        FitnessNavBar(
            canClose = true,
            onClickCloseButton = onBackClick,
            navBarIcon = if (isSingleTracker) Icons.Default.Close else Icons.Default.ArrowBack,
            navBarTitle = trackerStub.trackerName
        )
        // The step bar is hidden when the form is the only step of the flow.
        if (!isSingleTracker) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                FitnessProgressBar(AddFitnessEntryScreen.EnterFitnessEntryDetails)
            }
        }
        // The date is shown as the caller formatted it; nothing is parsed here.
        Text(
            text = currentTrackerDate,
            style = CommonTextStyles.medium,
            color = CommonColors.secondaryGray,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp)
        )
        // weight(1f) gives the list the space left between the header and the button, so the
        // button stays at the bottom while the list scrolls.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 20.dp),
            content = FitnessTrackerFieldsLazyColumn(
                trackerFields,
                listOfFitnessData,
                updateInputValue,
                checkValidation,
                onDurationClick,
                distanceTypeString,
                autoPopulateFields,
                isTrackerEntryEditable,
                deleteTrackerEntry
            )
        )
        // Shown above the button while a submit is running; the button keeps the enabled state the
        // caller gives it meanwhile.
        if (isSubmittingEntry) SpinningProgressBar2()
        Box(modifier = Modifier.padding(20.dp)) {
            // enabled comes straight from the caller, and the label depends only on whether the
            // entry is editable.
            WideBrandingColorButton(
                text = stringResource(if (isTrackerEntryEditable) R.string.general_update else R.string.general_submit),
                enabled = isButtonEnabledState,
                onClick = submitEntryAction
            )
        }
    }
}

/** Asks before an entry is deleted: Cancel closes, Delete runs onConfirm. */
@Composable
fun DeleteTrackerEntryDialog(showDialog: Boolean, closeDialog: () -> Unit, onConfirm: () -> Unit) {
    // Cancel and Delete only run their callbacks; hiding the dialog afterwards depends on the
    // caller changing showDialog.
    if (!showDialog) return
    CommonDialog(
        title = stringResource(R.string.fitness_delete_entry),
        message = stringResource(R.string.fitness_delete_entry_message),
        button1 = CommonDialogButton(stringResource(R.string.general_cancel), CommonColors.secondaryGray, closeDialog),
        button2 = CommonDialogButton(stringResource(R.string.fitness_delete), CommonColors.cancelRed, onConfirm)
    )
}
