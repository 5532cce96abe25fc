package com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers

/**
 * Data class for date-related UI elements in Quick Track
 */
data class QuickTrackDateUIData(
    /**
     * Friendly date display
     */
    var friendlyDate: String,
    
    /**
     * Full date display
     */
    val fullDateDisplay: String,
    
    /**
     * Whether the previous date button is enabled
     */
    val clickPreviousEnabled: Boolean,
    
    /**
     * Whether the next date button is enabled
     */
    val clickNextEnabled: Boolean,
    
    /**
     * Whether to show tracked animation
     */
    val showTrackedAnimation: Boolean
)
