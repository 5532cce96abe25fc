package com.cylarix.cylarix.view3.home.helper

/**
 * Shared by every caller for the life of the process.
 */
object HomeRefreshHelper {

    private const val MINUTE_IN_MILLISECONDS = 60000
    /**
     * 600,000 ms, which is 10 minutes.
     */
    private const val REFRESH_TIME = MINUTE_IN_MILLISECONDS * 10

    /**
     * Starts at 0, so a refresh is due as soon as the initial data is loaded, until
     * homePageRefreshed runs.
     */
    private var lastRefreshTime: Long = 0
    private var isDirty: Boolean = false
    private var isInitialHomeDataLoaded: Boolean = false

    // Whether the home data needs to be refreshed
    val isRefreshNeeded: Boolean
        get() {
            // It has been 10 minutes since the last refresh or the data is dirty and the initial home data has been loaded
            return (System.currentTimeMillis() >= lastRefreshTime + REFRESH_TIME || isDirty) && isInitialHomeDataLoaded
        }

    // Clears the dirty flag and records the time of this refresh
    fun homePageRefreshed() {
        isDirty = false
        lastRefreshTime = System.currentTimeMillis()
    }

    // Set the isDirty flag to true so we know we need to update the home
    fun setIsDirty() {
        isDirty = true
    }

    // Records whether the initial home page data has been loaded
    fun setInitialHomeDataLoaded(initialDataLoaded: Boolean) {
        isInitialHomeDataLoaded = initialDataLoaded
    }

}
