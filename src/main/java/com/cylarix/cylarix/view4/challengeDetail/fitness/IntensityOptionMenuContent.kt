/*
 * Fills an intensity dropdown with one item per field option, each showing its option name aligned
 * to the end. Each item's click is handled by an IntensityOptionClick built from that option, the
 * shared callbacks, and the selectedText and expanded states.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.cylarix.cylarix.network2.FieldOption
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.view4.CommonTextStyles

import java.util.ArrayList

/**
 * Items appear in fieldOptions order, and an empty list produces no items.
 */
@Composable
internal fun ColumnScope.IntensityOptionMenuContent(
    fieldOptions: ArrayList<FieldOption>,
    updateInputValue: (String, String, String) -> Unit,
    checkValidation: (String, ArrayList<FieldValidations>, String) -> Unit,
    trackerField: TrackerField,
    selectedText: MutableState<String>,
    expanded: MutableState<Boolean>
) {
    // A handler is built per option on every composition. The MutableState values give each
    // handler writable state shared with the caller.
    fieldOptions.forEach { option ->
        DropdownMenuItem(
            text = {
                Text(
                    text = option.optionName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 10.dp),
                    style = CommonTextStyles.medium,
                    textAlign = TextAlign.End
                )
            },
            onClick = IntensityOptionClick(
                option,
                updateInputValue,
                checkValidation,
                trackerField,
                selectedText,
                expanded
            ),
            modifier = Modifier.fillMaxWidth()
        )
    }
}
