/*
 * List item that composes the sections list from the section-program holders. It forwards the
 * program and section click callbacks, the reward system and the optional personal reward total
 * unchanged.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.cylarix.cylarix.network2.PersonalRewardTotal
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection

internal class ActivitiesSectionsItem(
    private val sectionPrograms: ArrayList<SectionProgramHolder>,
    private val onProgramClick: (StubProgram) -> Unit,
    private val rewardSystem: RewardSystem2,
    private val onClickSection: (StubSection) -> Unit,
    private val personalRewardTotal: PersonalRewardTotal?,
): ActivitiesLazyComponent {
    @Composable
    override fun LazyItemScope.invoke() {
        Sections(sectionPrograms, onProgramClick, rewardSystem, onClickSection, personalRewardTotal)
    }
}
