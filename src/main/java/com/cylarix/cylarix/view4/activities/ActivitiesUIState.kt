/*
 * Data types for the Home tab's screen state. UIState's defaults describe the screen before any
 * data has arrived: not loaded, no sections, current plan year, no dialog. Its sections list is
 * one flat sequence of SectionProgramHolder rows, with section headers and their programs in
 * order. PlanYear picks which year's sections are shown.
 */
package com.cylarix.cylarix.view4.activities

import com.cylarix.cylarix.network2.PersonalRewardTotal
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.UserProgramCompletionResponse
import com.cylarix.cylarix.repositories.programs.RequiredNotificationType
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection

/** Which plan year the Home tab shows. */
enum class PlanYear {
    /**
     * The default for UIState.planYear, so Home opens on the current year.
     */
    Current,
    Next
}

/** One row of Home's section list: a section header (section set) or one of its programs (program set). */
data class SectionProgramHolder(
    val id: String,
    val section: StubSection?,
    val program: StubProgram?
)

/** What the Home tab shows; ActivitiesViewModel replaces it as its data arrives. */
data class UIState(
    val initialDataLoaded: Boolean = false,
    val sections: ArrayList<SectionProgramHolder> = arrayListOf(),
    val unreadAnnouncement: Boolean = false,
    val rewardsSystem: RewardSystem2? = null,
    val requiredNotificationsType: RequiredNotificationType = RequiredNotificationType.None,
    val showNextPlanYear: Boolean = false,
    val planYear: PlanYear = PlanYear.Current,
    val personalRewardTotal: PersonalRewardTotal? = null,
    val lifestyleYear: String? = null,
    val userFirstName: String? = null,
    val showP2PDialog: Boolean = false,
    val showP2PDialogProgram: StubProgram? = null,
    val isProgramCompletionEnabled: Boolean = false,
    val programCompletionResponse: UserProgramCompletionResponse? = null,
)
