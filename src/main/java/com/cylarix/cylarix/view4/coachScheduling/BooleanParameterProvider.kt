/*
 * Yields true then false, so a preview using this provider renders once per value.
 */
package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** Preview values for a Boolean parameter: both cases. */
class BooleanParameterProvider : PreviewParameterProvider<Boolean> {
    override val values = sequenceOf(true, false)
}
