/*
 * Keeps one process-wide flag. setIsDirty raises it, universityRefreshed lowers it, and
 * isRefreshNeeded reads it without changing it.
 */
package com.cylarix.cylarix.view4.university

/**
 * Whether the University tab's data is stale: a course page moved on or a course was completed
 * since the tab last loaded.
 */
object UniversityRefreshHelper {

    private var isDirty = false

    val isRefreshNeeded: Boolean
        get() = isDirty

    fun setIsDirty() {
        isDirty = true
    }

    fun universityRefreshed() {
        isDirty = false
    }
}
