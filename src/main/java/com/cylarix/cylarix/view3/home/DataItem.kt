/*
 * Wraps home sections and programs in one row type so a single list can hold both.
 */
package com.cylarix.cylarix.view3.home

import com.cylarix.cylarix.repositories.programs.StubHomeRowType
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection

/** A row of the home lists: a section header or one of its programs. */
sealed class DataItem {
    abstract val id: String
    abstract val name: String
    abstract val type: StubHomeRowType

    data class SectionItem(val section: StubSection) : DataItem() {
        /**
         * Prefixes keep ids apart across kinds: a section and a program that share id 7 become
         * "Section-7" and "Program-7", which HomeDiffCallback compares.
         */
        override val id = "Section-${section.id}"
        override val name = section.name
        override val type = StubHomeRowType.Section
    }

    data class ProgramItem(val program: StubProgram) : DataItem() {
        override val id = "Program-${program.id}"
        override val name = program.name
        override val type = StubHomeRowType.Program
    }
}
