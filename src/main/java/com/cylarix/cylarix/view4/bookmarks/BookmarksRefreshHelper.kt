/*
 * A single in-memory flag that is lost when the process ends. Reading it never clears it, so
 * whoever acts on it has to set it back to false.
 */
package com.cylarix.cylarix.view4.bookmarks

/**
 * Tells the bookmarks list that its data changed elsewhere (an entry was tracked), like
 * HomeRefreshHelper does for the home page. Shared by every caller for the life of the process.
 */
object BookmarksRefreshHelper {

    private var refreshNeeded = false

    fun setRefreshNeeded(refreshNeeded: Boolean) {
        this.refreshNeeded = refreshNeeded
    }

    fun isRefreshNeeded(): Boolean = refreshNeeded
}
