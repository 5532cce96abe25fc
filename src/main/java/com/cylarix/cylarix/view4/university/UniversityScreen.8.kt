package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.CurriculumV3
import com.cylarix.cylarix.view4.GenericHeader

/**
 * This header keeps no state of its own. Selection and dialog visibility come in as parameters,
 * and changes go back out through the callbacks.
 */
@Composable
fun UniversityHeaderFromChallenge(
    curriculum: String?,
    curricula: List<CurriculumV3>,
    progressText: String,
    progressPercent: Float,
    selectedOption: String,
    showFilterDialog: Boolean,
    onSelectDialog: (String) -> Unit,
    triggerDialog: () -> Unit
) {
    // The dialog appears only while the caller's showFilterDialog is true. The caller owns that
    // flag, so closing the dialog depends on the caller changing it through triggerDialog or
    // onSelectDialog.
    if (showFilterDialog) {
        UniversityFilterDialog(curricula, selectedOption, onSelectDialog, triggerDialog)
    }
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        //APP TITLE UNIVERSITY
        GenericHeader(stringResource(id = R.string.general_university))
        Divider(
            modifier = Modifier
                .padding(top = 30.dp)
                .height(1.dp),
            color = colorResource(id = R.color.read_only_grey)
        )

        Box(modifier = Modifier.fillMaxWidth()) {

            // The whole padded row is the tap target, not only the arrow icon.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .clickable {
                        // The event is tracked before triggerDialog runs and on every tap,
                        // whatever the dialog's current state.
                        PendoHelper.trackEvent(PendoEvent.University_Filter)
                        triggerDialog()
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {

                // A null curriculum shows the all-courses label, so null stands for no curriculum
                // filter.
                Text(
                    text = curriculum
                        ?: stringResource(id = R.string.university_burger_screen_all_courses),
                    style = TextStyle(
                        color = colorResource(id = R.color.primary_text_color),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif
                    )
                )
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = "Arrow Drop Down Icon",
                    modifier = Modifier.size(40.dp)

                )
            }
        }

        Divider(
            modifier = Modifier.height(1.dp),
            color = colorResource(id = R.color.read_only_grey)
        )

        // Progress is drawn below both dividers whether or not a curriculum is selected.
        UniversityProgress(progressText, progressPercent)
    }
}
