package com.cylarix.cylarix.view4.bookmark

/**
 * How many programs the user has bookmarked, kept apart for current and completed ones, and the
 * most the user may bookmark.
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
