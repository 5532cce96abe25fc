/*
 * Binds one section to a section callback. The result is a zero-argument action that calls the
 * callback with that section.
 */
package com.cylarix.cylarix.view4.activities

import com.cylarix.cylarix.repositories.programs.StubSection

class ActivitiesSectionClickAction(
    private val onClickSection: (StubSection) -> Unit,
    private val section: StubSection
): () -> Unit {
    override fun invoke() {
        onClickSection(section)
    }
}
