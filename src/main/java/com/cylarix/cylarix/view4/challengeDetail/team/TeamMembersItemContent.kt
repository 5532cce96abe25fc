package com.cylarix.cylarix.view4.challengeDetail.team

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.cylarix.cylarix.network2.ProgramGroupDataUser

/** One member of a team in the team sheet's list (index into items). */
@Composable
fun TeamMemberItem(items: List<ProgramGroupDataUser>, index: Int) {
    // index must come from a lazy list sized to items; any other index throws
    // IndexOutOfBoundsException.
    val item = items[index]
    // Display the item
    Text(text = "${item.firstName} ${item.lastName}")
}
