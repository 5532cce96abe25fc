package com.cylarix.cylarix.view4.you

/**
 * Whether the You tab must reload: once marked dirty (by screens that change what it shows) until
 * it has refreshed.
 */
object YouRefreshHelper {
    var isRefreshNeeded: Boolean = false
        private set

    fun setIsDirty() {
        isRefreshNeeded = true
    }

    fun youScreenRefreshed() {
        isRefreshNeeded = false
    }
}
