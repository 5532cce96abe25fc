package com.cylarix.cylarix.view4.bookmark

/**
 * How many programs the user has bookmarked, current and completed apart, and how many may be:
 * adding a bookmark at the limit shows the limit dialog instead. The screens that add or remove a
 * bookmark move the counts.
 */
object BookmarkHelperKotlin {
    val BOOKMARK_LIMIT = 10

    var currentBookmarkCount = 0
    var completedBookmarkCount = 0

    val bookmarkCount: Int
        get() = currentBookmarkCount + completedBookmarkCount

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
