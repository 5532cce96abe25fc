/*
 * Decides when the rewards page should reload: two minutes after rewardsPageRefreshed, or sooner
 * once setIsDirty is called.
 */
package com.cylarix.cylarix.view4.rewards

object RewardsRefreshHelper {

    private const val MINUTE_IN_MILLISECONDS = 60000
    private const val REFRESH_TIME = 2*MINUTE_IN_MILLISECONDS

    /**
     * Starting at 0 makes the first check report that a refresh is needed.
     */
    private var lastRefreshTime = 0L
    private var isDirty = false

    fun rewardsPageRefreshed() {
        isDirty = false
        lastRefreshTime = System.currentTimeMillis()
    }

    fun setIsDirty() {
        isDirty = true
    }

    val isRefreshNeeded: Boolean
        get() = System.currentTimeMillis() >= (lastRefreshTime + REFRESH_TIME) || isDirty

}
