/*
 * Keeps a process-wide dirty flag and the time of the last refresh; youScreenRefreshed clears the
 * flag and restarts the clock.
 */
package com.cylarix.cylarix.view4.you

/**
 * Whether the You tab must reload (same pattern as RewardsRefreshHelper): once marked dirty (e.g.
 * a device was linked) or 10 minutes after the last load.
 */
object YouRefreshHelper {

    private const val REFRESH_TIME = 10 * 60000L

    /**
     * Starting at 0 makes the first check after launch report that a refresh is needed.
     */
    private var lastRefreshTime = 0L
    private var isDirty = false

    val isRefreshNeeded: Boolean
        get() = isDirty || System.currentTimeMillis() >= lastRefreshTime + REFRESH_TIME

    fun youScreenRefreshed() {
        isDirty = false
        lastRefreshTime = System.currentTimeMillis()
    }

    fun setIsDirty() {
        isDirty = true
    }
}
