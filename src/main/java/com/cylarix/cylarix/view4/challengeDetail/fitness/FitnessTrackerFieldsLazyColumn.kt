/*
 * Builds the rows of a fitness tracker entry form inside a lazy list, one row per tracker field,
 * choosing the row type from the field's display name. An intensity field with exactly one option
 * gets an empty row, and that option is written into the entry through updateInputValue when no
 * display value is stored yet. Duration fields get a row that hands taps to onDurationClick. Every
 * other field gets a text row wired to validation, input updates and auto-population. One final
 * item after all the field rows holds the delete control.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.view4.challengeDetail.FitnessFieldData

/**
 * Implementing (LazyListScope) -> Unit lets an instance be passed wherever LazyColumn content is
 * expected. The SnapshotStateList is read at composition time, so the rows see its current
 * entries.
 */
internal class FitnessTrackerFieldsLazyColumn(
    private val trackerFields: ArrayList<TrackerField>,
    private val listOfFitnessData: SnapshotStateList<FitnessFieldData>,
    private val updateInputValue: (String, String, String) -> Unit,
    private val checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit,
    private val onDurationClick: () -> Unit,
    private val distanceTypeString: String,
    private val autoPopulateFields: () -> Unit,
    private val isTrackerEntryEditable: Boolean,
    private val deleteTrackerEntry: () -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(trackerFields) { field ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The display name is lowercased before matching, so "Intensity" and "INTENSITY"
                // both take the intensity branch. Any name not listed falls through to the text
                // row.
                when (field.fieldNameDisplay.lowercase()) {
                    "intensity" -> {
                        if (field.fieldOptions.size == 1) {
                            // A single intensity option is filled in automatically when nothing is selected yet
                            val data =
                                listOfFitnessData.firstOrNull { it.trackerField?.fieldName?.lowercase() == "intensity" }
                            // A stored value wins over option 0, and displayValue and value each
                            // fall back separately when null or empty.
                            val displayValue =
                                data?.inputValue?.displayValue?.takeIf { it.isNotEmpty() } ?: field.fieldOptions[0].optionName
                            // The stored entry is found by trackerField.fieldName, while this
                            // branch is chosen by fieldNameDisplay. For example, a stored value
                            // "5" with an empty displayValue keeps "5" and takes option 0's name
                            // as the display value.
                            val value =
                                data?.inputValue?.value?.takeIf { it.isNotEmpty() } ?: field.fieldOptions[0].optionValue
                            // This runs during composition. Once a non-empty displayValue is
                            // stored, later recompositions skip the update.
                            if (data?.inputValue?.displayValue.isNullOrEmpty()) {
                                updateInputValue("intensity", value, displayValue)
                            }
                        } else {
                            // Zero options also land here, because only exactly one option takes
                            // the automatic path.
                            IntensityFieldRow(
                                field,
                                listOfFitnessData,
                                updateInputValue,
                                checkValidation
                            )
                        }
                    }

                    "duration" -> {
                        // The field is required when any of its validations has type "required",
                        // in any letter case.
                        val isRequired =
                            field.fieldValidations.any { it.validationType.lowercase() == "required" }
                        DurationRow(field, isRequired, listOfFitnessData, onDurationClick)
                    }

                    else -> {
                        val isRequired =
                            field.fieldValidations.any { it.validationType.lowercase() == "required" }
                        TextFieldRow(
                            field,
                            isRequired,
                            distanceTypeString,
                            listOfFitnessData,
                            checkValidation,
                            updateInputValue,
                            autoPopulateFields
                        )
                    }
                }
            }
        }

        // This item is added once after all field items, so the delete control is always last,
        // even when trackerFields is empty.
        lazyColumn.item {
            EditableDeleteItem(isTrackerEntryEditable, deleteTrackerEntry)
        }
    }
}
