/*
 * Row types for the program-completion list: the type tag picks how a row is drawn, and the
 * nullable level and requirement carry whatever data that row needs.
 */
package com.cylarix.cylarix.view4.activities

import com.cylarix.cylarix.network2.ProgramCompletionLevel
import com.cylarix.cylarix.network2.ProgramCompletionLevelRequirements

/** The kinds of row on the program-completion page. */
enum class ProgramCompletionUIType {
    Level,
    Requirement,
    GoodJobBuddy,
    Lock
}

/** One row of the program-completion page: a level header, one of its requirements, or a notice. */
data class ProgramCompletionUIHolder(
    val type: ProgramCompletionUIType,
    val level: ProgramCompletionLevel?,
    val requirement: ProgramCompletionLevelRequirements?
)
