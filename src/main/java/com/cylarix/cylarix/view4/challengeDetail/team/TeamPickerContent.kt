/*
 * Shows a program's teams as a short scrolling list, with an optional entry for creating a new
 * team at the end. Each team gets one TeamRow, keyed by its uid. The caller supplies the current
 * group and the callbacks: choosing a row passes that group to pickTeam, and the create entry
 * calls showCreateTeamScreen.
 */
package com.cylarix.cylarix.view4.challengeDetail.team

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup
import com.cylarix.cylarix.network1.v3Challenges.V3Program

@Composable
fun TeamPickerMenuContent(
    teams: List<ProgramGroup>,
    currentGroup: ProgramGroup?,
    pickTeam: (ProgramGroup) -> Unit,
    canCreateGroup: Boolean,
    showCreateTeamScreen: () -> Unit,
    program: V3Program
) {
    // The height is capped at 200dp. With a minimum of zero, a short list shrinks to fit its rows.
    // The uid keys must be unique within teams.
    LazyColumn(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .heightIn(min = 0.dp, max = 200.dp)
            .padding(8.dp),
        content = {
            items(
                items = teams,
                key = { it.uid }
            ) { group ->
                TeamRow(
                    group = group,
                    currentGroup = currentGroup,
                    pickTeam = pickTeam
                )
            }
            item {
                // The trailing item slot is always added but draws nothing when creating a group
                // is not allowed.
                if (canCreateGroup) {
                    // The program is used here only for its typeEnum.
                    CreateGroupOption(
                        showCreateTeamScreen = showCreateTeamScreen,
                        programTypeEnum = program.typeEnum
                    )
                }
            }
        }
    )
}
