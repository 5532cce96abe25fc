/*
 * Compose rows for the fields of a fitness entry form. Each row reads its current value and last
 * check result from the shared listOfFitnessData by matching the field name without regard to
 * case. The rows never write to that list directly. Edits go out through updateInputValue as the
 * field name, the stored value and the shown text, then through checkValidation as the value, the
 * field's rules and its name. What a row shows is always read back from the list, so a change
 * appears only once it lands there. The duration row only reports a tap; DurationNumberPicker
 * supplies the hours and minutes wheels.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.chargemap.compose.numberpicker.FullHours
import com.chargemap.compose.numberpicker.Hours
import com.chargemap.compose.numberpicker.HoursNumberPicker
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.FieldOption
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.challengeDetail.FitnessFieldData

/**
 * Finds the entry for field by comparing names in lower case, so "Distance" matches "distance".
 * Returns the first such entry, or null when none matches or an entry has no tracker field.
 */
private fun SnapshotStateList<FitnessFieldData>.dataOf(field: TrackerField) =
    firstOrNull { it.trackerField?.fieldName?.lowercase() == field.fieldName.lowercase() }

/** The field's name, with a star when it is required. */
@Composable
private fun FieldName(field: TrackerField, isRequired: Boolean, modifier: Modifier) {
    Row(modifier = modifier) {
        Text(text = field.fieldNameDisplay, style = CommonTextStyles.medium)
        if (isRequired) Text(text = " *", style = CommonTextStyles.medium, color = CommonColors.cancelRed)
    }
}

/** The message of the field's last failed check, if any. */
@Composable
private fun FieldError(data: FitnessFieldData?) {
    // Shows nothing when there is no entry, no result yet, a passed check, or a failed result with
    // no message.
    data?.validationResult?.takeIf { !it.passed }?.errorMessage?.let {
        Text(text = it, style = CommonTextStyles.small, color = CommonColors.cancelRed)
    }
}

/** Picks one of the intensity options from a menu. */
@Composable
internal fun IntensityFieldRow(
    field: TrackerField,
    listOfFitnessData: SnapshotStateList<FitnessFieldData>,
    updateInputValue: (String, String, String) -> Unit,
    checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit
) {
    val data = listOfFitnessData.dataOf(field)
    // Keyed on the stored display value, so the remembered text is rebuilt whenever the list's
    // value changes. Between such changes, a pick from the menu shows at once through this local
    // state.
    val selectedText = remember(data?.inputValue?.displayValue) { mutableStateOf(data?.inputValue?.displayValue ?: "") }
    // Open state of the menu: a tap on the row sets it, and dismissal or a chosen option clears
    // it.
    val expanded = remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (name, menu) = createRefs()
            // Intensity rows never show the required star, whatever the field's rules.
            FieldName(field, false, Modifier.constrainAs(name) { FieldNameCenterConstraint(this) })
            Box(modifier = Modifier.constrainAs(menu) { IntensityEndAlignConstraint(this) }) {
                Row(
                    modifier = Modifier.clickable { expanded.value = true },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An empty selection shows the prompt text instead of a blank.
                    Text(
                        text = selectedText.value.ifEmpty { stringResource(R.string.fitness_select_intensity) },
                        style = CommonTextStyles.medium
                    )
                    Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = field.fieldNameDisplay)
                }
                DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                    // The selection and open state are handed over so that an option can show its
                    // own name and close the menu.
                    IntensityOptionMenuContent(field.fieldOptions, updateInputValue, checkValidation, field, selectedText, expanded)
                }
            }
        }
        FieldError(data)
    }
}

/** A tap on an intensity option: shows and stores it (the option's value), checks it, closes the menu. */
internal class IntensityOptionClick(
    private val option: FieldOption,
    private val updateInputValue: (String, String, String) -> Unit,
    private val checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit,
    private val trackerField: TrackerField,
    private val selectedText: MutableState<String>,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The name is shown first, so the row updates before the list holds the new value.
        selectedText.value = option.optionName
        // Stores optionValue as the value and optionName as the shown text. The list's
        // displayValue therefore becomes the name that the row's remember key follows.
        updateInputValue(trackerField.fieldName, option.optionValue, option.optionName)
        // Checks the stored value, not the name, against the field's rules.
        checkValidation(option.optionValue, trackerField.fieldValidations, trackerField.fieldName)
        // Closing comes last, so the menu stays up until both callbacks have run.
        expanded.value = false
    }
}

/** The duration in minutes; a tap opens the duration picker. */
@Composable
internal fun DurationRow(
    field: TrackerField,
    isRequired: Boolean,
    listOfFitnessData: SnapshotStateList<FitnessFieldData>,
    onDurationClick: () -> Unit
) {
    val data = listOfFitnessData.dataOf(field)
    val value = data?.inputValue?.displayValue
    // Because clickable comes before padding, the whole row, padding included, takes the tap.
    Column(modifier = Modifier.fillMaxWidth().clickable { onDurationClick() }.padding(vertical = 10.dp)) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (name, duration) = createRefs()
            FieldName(field, isRequired, Modifier.constrainAs(name) { FieldNameStartConstraint(this) })
            // A missing or empty value shows the prompt. Otherwise the value and plural unit are
            // joined and trimmed, so a field without units shows "45" rather than "45 ".
            Text(
                text = if (value.isNullOrEmpty()) stringResource(R.string.fitness_set_duration) else "$value ${field.fieldUnitsPlural ?: ""}".trim(),
                style = CommonTextStyles.medium,
                color = CommonColors.primaryBlue,
                modifier = Modifier.constrainAs(duration) {
                    // The top constraint is built from the name's reference, so the duration is
                    // placed relative to the name.
                    DurationRowTopConstraint(name)(this)
                    DurationRowBottomConstraint(this)
                    InputEndConstraint(this)
                }
            )
        }
        FieldError(data)
    }
}

/**
 * A number field with its unit (the user's distance unit for the distance). Leaving it fills the
 * derived fields (autoPopulateFields).
 */
@Composable
internal fun TextFieldRow(
    field: TrackerField,
    isRequired: Boolean,
    distanceTypeString: String,
    listOfFitnessData: SnapshotStateList<FitnessFieldData>,
    checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit,
    updateInputValue: (String, String, String) -> Unit,
    autoPopulateFields: () -> Unit
) {
    val data = listOfFitnessData.dataOf(field)
    // Only the distance field, matched without regard to case, takes the user's distance unit.
    // Other fields use their plural unit, or nothing.
    val units = if (field.fieldName.lowercase() == "distance") distanceTypeString else field.fieldUnitsPlural ?: ""
    val focusManager = LocalFocusManager.current
    // Set on first focus so that the blur which follows runs autoPopulateFields once. The
    // unfocused event delivered when the field is first laid out finds it false and does nothing.
    var hadFocus by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (name, input) = createRefs()
            FieldName(field, isRequired, Modifier.constrainAs(name) { FieldNameCenterConstraint(this) })
            Row(
                modifier = Modifier.constrainAs(input) { InputEndCenterConstraint(this) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The shown text is always the list entry's display value, so typed characters
                // appear only after updateInputValue has written them back. Each keystroke stores
                // the raw text as both value and display text, then checks it at once.
                OutlinedTextField(
                    value = data?.inputValue?.displayValue ?: "",
                    onValueChange = {
                        updateInputValue(field.fieldName, it, it)
                        checkValidation(it, field.fieldValidations, field.fieldName)
                    },
                    modifier = Modifier
                        .width(120.dp)
                        .onFocusChanged {
                            if (it.isFocused) {
                                hadFocus = true
                            } else if (hadFocus) {
                                hadFocus = false
                                // Runs on every loss of focus that followed a gain, including the
                                // one caused by the Done key clearing focus.
                                autoPopulateFields()
                            }
                        },
                    singleLine = true,
                    textStyle = CommonTextStyles.medium,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() })
                )
                // The fixed widths (120dp for the field, 80dp for the unit) keep every row's input
                // the same size whatever the unit text.
                Text(text = units, style = CommonTextStyles.medium, modifier = Modifier.padding(start = 8.dp).width(80.dp))
            }
        }
        FieldError(data)
    }
}

/** Hours and minutes wheels starting at the entered duration; each change is stored and checked. */
@Composable
internal fun DurationNumberPicker(
    setDurationValue: (Hours) -> Unit,
    durationValidations: ArrayList<FieldValidations>,
    listOfFitnessData: SnapshotStateList<FitnessFieldData>,
    checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit
) {
    // Looks up the entry named "duration" in any case, independent of which field the caller
    // shows.
    val data = listOfFitnessData.firstOrNull { it.trackerField?.fieldName?.lowercase() == "duration" }
    // The stored value is taken as minutes, parsed as a decimal and truncated, so "95.0" gives 95.
    // A missing or non-numeric value gives 0.
    val minutes = data?.inputValue?.value?.toFloatOrNull()?.toInt() ?: 0
    // With 95 minutes the wheels start at 1 h 35 m. The state is remembered without a key, so
    // later changes to the list do not move the wheels once they are shown.
    var value by remember { mutableStateOf<Hours>(FullHours(minutes / 60, minutes % 60)) }
    // Each change is kept locally, passed to setDurationValue, then checked as total minutes, so 2
    // h 5 m is sent as "125". The field name falls back to "duration" when there is no entry.
    HoursNumberPicker(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        value = value,
        onValueChange = {
            value = it
            setDurationValue(it)
            checkValidation((it.hours * 60 + it.minutes).toString(), durationValidations, data?.trackerField?.fieldName ?: "duration")
        },
        hoursDivider = { Text(text = "h", modifier = Modifier.padding(horizontal = 8.dp)) },
        minutesDivider = { Text(text = "m", modifier = Modifier.padding(horizontal = 8.dp)) }
    )
}
