package com.cylarix.cylarix.view4.challengeDetail.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.cylarix.cylarix.network2.ProgramGroupDataUser

class TeamMembersItemContent(private val items: List<ProgramGroupDataUser>) :
    @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must come from a lazy list sized to items; any other index throws
        // IndexOutOfBoundsException.
        val item = items[index]
        // Display the item
        Text(text = "${item.firstName} ${item.lastName}")
    }
}
