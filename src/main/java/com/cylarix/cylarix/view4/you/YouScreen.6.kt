package com.cylarix.cylarix.view4.you

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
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
import com.cylarix.cylarix.network2.MissionStatement
import com.cylarix.cylarix.network2.MissionStatementType

// Shows the first enabled personal, company and wellness mission statements, in that order.
@Composable
fun MissionColumn(
    listOfMissions: SnapshotStateList<MissionStatement>,
    onClick: () -> Unit
) {
    // Only the first statement of each type is considered. If that one is disabled, later
    // statements of the same type are never shown.
    listOfMissions.firstOrNull {
        it.type == MissionStatementType.Personal }?.let {
        if (it.enabled) {
            MissionStatementRow(it, onClick)
            Spacer(Modifier.height(20.dp))
        }
    }
    listOfMissions.firstOrNull {
        it.type == MissionStatementType.Company }?.let {
        if (it.enabled) {
            MissionStatementRow(it, onClick)
            Spacer(Modifier.height(20.dp))
        }
    }
    // The wellness row is last, so it gets no trailing spacer.
    listOfMissions.firstOrNull {
        it.type == MissionStatementType.Wellness }?.let {
        if (it.enabled) {
            MissionStatementRow(it, onClick)
        }
    }
}

/**
 * Draws one mission as an icon, a title and its text, with an edit icon when the mission is
 * editable.
 */
@Composable
fun MissionStatementRow(mission: MissionStatement, onClick: () -> Unit) {
    // Used as a value, this when must cover every type, so a new type needs its own title here.
    val missionTitle = when (mission.type) {
        MissionStatementType.Personal -> stringResource(R.string.burger_screen_mission_statement)
        MissionStatementType.Company -> stringResource(R.string.mission_statement_screen_company_mission)
        MissionStatementType.Wellness -> stringResource(R.string.mission_statement_screen_wellness_mission)
    }
    // Both branches keep the same padding, so editable and read-only rows line up. Only editable
    // rows react to taps.
    val rowModifier = if (mission.editable) Modifier
        .padding(horizontal = 25.dp)
        .clickable( onClick = onClick ) else Modifier
        .padding(horizontal = 25.dp)
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top,
    ) {
        MissionStatementIcon(mission)
        // The weight makes the text take the leftover width, which keeps the edit icon at the
        // row's end.
        Column(
            modifier = Modifier
                .padding(start = 25.dp)
                .weight(1.0f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                missionTitle,
                modifier = Modifier.padding(bottom = 10.dp),
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
            Text(
                text = mission.text,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif
                ),
            )
        }

        // The edit icon appears exactly when the row is clickable.
        if (mission.editable) {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "Edit Personal Mission Icon",
                modifier = Modifier
                    .padding(start = 15.dp, top = 5.dp)
                    .size(25.dp),
                tint = colorResource(R.color.tracker_button_disabled)
            )
        }
    }

}
