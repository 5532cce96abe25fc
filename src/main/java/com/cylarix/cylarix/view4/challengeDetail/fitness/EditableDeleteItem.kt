/*
 * Composes a centred, red, full-width delete label inside a lazy list item, but only when the
 * tracker entry is editable. Tapping the label runs the caller's deleteTrackerEntry callback.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonTextStyles

@Composable
internal fun LazyItemScope.EditableDeleteItem(isTrackerEntryEditable: Boolean, deleteTrackerEntry: () -> Unit) {
    // When the entry is not editable, nothing is emitted, so the item takes no space.
    if (isTrackerEntryEditable) {
        // Padding comes before clickable in the modifier chain, so the 30dp gap above the text is
        // not tappable. Only the text area triggers the delete.
        Text(
            text = stringResource(R.string.fitness_delete_entry),
            style = CommonTextStyles.large,
            color = CommonColors.cancelRed,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 30.dp)
                .clickable(
                    onClick = {
                        deleteTrackerEntry()
                    }
                )
        )
    }
}
