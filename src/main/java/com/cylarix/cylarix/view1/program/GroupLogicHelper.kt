/*
 * Reads a program's status and its list of groups to choose one GroupLogic. The checks run in a
 * fixed order, so the first case that matches wins.
 */
package com.cylarix.cylarix.view1.program

import com.cylarix.cylarix.network1.v3Challenges.ProgramGroupStatus
import com.cylarix.cylarix.network1.v3Challenges.V3Program

/**
 * Decides GroupLogic for a program the user is in: a group challenge without a joined group must
 * have one picked; a group still waiting on answers is pending; a joined group below its minimum
 * size is warned about. Programs that are not group challenges, or that the user has not joined,
 * need nothing.
 */
class GroupLogicHelper {
    companion object {
        fun getLogic(program: V3Program): GroupLogic {
            if (!program.isGroup() || program.status != V3Program.StatusEnum.Current) return GroupLogic.None
            val groups = program.detail?.programGroups
            if (groups.isNullOrEmpty()) return GroupLogic.None
            // Pending is checked before the current group. A user who already has a group
            // therefore still gets DialogGroupsPending while any group is pending.
            if (groups.any { it.status == ProgramGroupStatus.Pending }) return GroupLogic.DialogGroupsPending
            // Here program.detail can't be null, because the non-empty groups list came from it.
            val current = program.detail.currentGroup ?: return GroupLogic.DialogMustPickGroup
            val details = current.details ?: return GroupLogic.None
            // Example: totalUsers 3 with min 5 gives DialogMinimumNotMet, while 5 of 5 gives None,
            // because reaching the minimum exactly is enough.
            return if (details.totalUsers < details.min) GroupLogic.DialogMinimumNotMet else GroupLogic.None
        }
    }
}
