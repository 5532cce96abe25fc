package com.cylarix.cylarix.network2

/** One requirement of a ProgramCompletionLevel; Id names what it counts (a program, a section, points). */
data class ProgramCompletionLevelRequirements(
    val IsCompleted: Boolean,
    val DisplayText: String,
    val Id: String
)
