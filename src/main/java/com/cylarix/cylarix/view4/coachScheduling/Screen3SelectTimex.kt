package com.cylarix.cylarix.view4.coachScheduling

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val selectTimeLambda = @Composable {
    // Children stack top to bottom in call order with 20dp gaps, so reordering these calls
    // reorders the screen.
    Column(
        verticalArrangement = Arrangement.spacedBy(20.dp),
        modifier =
            Modifier
                .fillMaxWidth()
                .fillMaxHeight()
    ) {
        Step_section()
        US_box()
        Times_row()
    }
}
