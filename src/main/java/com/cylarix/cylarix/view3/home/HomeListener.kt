/*
 * Callback contract from home list rows back to the screen hosting them.
 */
package com.cylarix.cylarix.view3.home

import android.view.View
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection

/** What the home lists report to their screen: a tapped program card, or a section's "+" / available link. */
interface HomeListener {
    fun onClickProgram(program: StubProgram, view: View)

    /**
     * The plan year travels with the section so the receiver knows which year's programs to open.
     */
    fun onClickSection(section: StubSection, selectedPlanYear: SelectedPlanYear)
}
