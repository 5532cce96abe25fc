/*
 * Bottom-sheet slot that forwards its arguments unchanged to DurationNumberPicker. The picker
 * reports the chosen Hours through setDurationValue and can run checkValidation against
 * durationValidations, using the shared listOfFitnessData.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.chargemap.compose.numberpicker.Hours
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.view4.challengeDetail.FitnessFieldData

// Duration picker slot for bottom sheet
@Composable
internal fun ColumnScope.DurationPickerSlot(
    setDurationValue: (Hours) -> Unit,
    durationValidations: java.util.ArrayList<FieldValidations>,
    listOfFitnessData: androidx.compose.runtime.snapshots.SnapshotStateList<FitnessFieldData>,
    checkValidation: (String, java.util.ArrayList<FieldValidations>, String) -> Unit
) {
    // The two lists go by position, so they must stay in the picker's second and third parameter
    // slots.
    DurationNumberPicker(
        setDurationValue = setDurationValue,
        durationValidations,
        listOfFitnessData,
        checkValidation = checkValidation
    )
}
