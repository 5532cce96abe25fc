/*
 * Keeps process-wide bookmark counters in a singleton. setCounts recomputes them from a loaded
 * plan year, and the increment and decrement calls adjust them between loads. Decrements stop at
 * zero.
 */
package com.cylarix.cylarix.view4.bookmark

import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.StubPlanYear

/**
 * How many programs the user has bookmarked, current and completed apart, and how many may be:
 * adding a bookmark at the limit shows the limit dialog instead. The screens that add or remove a
 * bookmark move the counts, and each plan year loaded sets them.
 */
object BookmarkHelperKotlin {
    val BOOKMARK_LIMIT = 10

    var currentBookmarkCount = 0
    var completedBookmarkCount = 0

    /**
     * The sum of both counts; for example, 7 current and 3 completed gives 10, equal to
     * BOOKMARK_LIMIT.
     */
    val bookmarkCount: Int
        get() = currentBookmarkCount + completedBookmarkCount

    /** The user's bookmarked current and completed programs in the plan year just loaded. */
    fun setCounts(planYear: StubPlanYear) {
        // Next year's sections are added when present, so a bookmark in either year counts.
        val sections = planYear.currentPlanYearSections + (planYear.nextPlanYearSections ?: arrayListOf())
        // A program that appears in several sections is counted once, by id; the same bookmarked
        // program in two sections gives 1.
        fun count(state: ProgramState) =
            sections.flatMap { it.getPrograms(state) ?: arrayListOf() }.filter { it.isBookmarked }.distinctBy { it.id }.size
        currentBookmarkCount = count(ProgramState.Current)
        completedBookmarkCount = count(ProgramState.Completed)
    }

    fun incrementCurrentBookmarkCount() {
        currentBookmarkCount++
    }

    fun decrementCurrentBookmarkCount() {
        if (currentBookmarkCount > 0) currentBookmarkCount--
    }

    fun incrementCompletedBookmarkCount() {
        completedBookmarkCount++
    }

    fun decrementCompletedBookmarkCount() {
        if (completedBookmarkCount > 0) completedBookmarkCount--
    }
}
