/*
 * Bottom-nav snapshot: university tab shown and rewards hidden by default.
 */
package com.cylarix.cylarix.view4.bottomNav

data class BottomNavUIState (
    val showUniversity: Boolean = true,
    val hasRewards: Boolean = false,
    val profilePicURI: String? = null
)
