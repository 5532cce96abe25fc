package com.cylarix.cylarix.network2

/** A program-completion level: done when all its requirements are; LockMallEnabled locks the mall until then. */
data class ProgramCompletionLevel(
    val IsCompleted: Boolean,
    val PercentComplete: Float,
    val Name: String,
    val Reward: String?,
    val LockMallEnabled: Boolean,
    val SortOrder: Int,
    val Requirements: ArrayList<ProgramCompletionLevelRequirements>
)
