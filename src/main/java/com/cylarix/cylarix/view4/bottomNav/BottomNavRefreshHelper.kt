/*
 * Records in memory the wall-clock time of the last bottom-navigation load; 0 means there has been
 * no load yet in this process.
 */
package com.cylarix.cylarix.view4.bottomNav

/**
 * When the bottom navigation last loaded its tabs' settings (BottomNavViewModel), as the other
 * refresh helpers record their screens' loads. Shared for the life of the process.
 */
object BottomNavRefreshHelper {
    var lastRefreshTime: Long = 0
        private set

    fun bottomNavRefreshed() {
        lastRefreshTime = System.currentTimeMillis()
    }
}
