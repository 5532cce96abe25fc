/*
 * Section click handler that accepts a section and does nothing with it.
 */
package com.cylarix.cylarix.view4.activities

import com.cylarix.cylarix.repositories.programs.StubSection

object ActivitiesAvailableProgramCardPreviewSectionClick: (StubSection) -> Unit {
    override fun invoke(it: StubSection) {

    }
}
