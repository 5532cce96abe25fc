package com.cylarix.cylarix.network2.firebase

/**
 * Asks the server to send the user a test push of the given kind (e.g. "ChallengeTrackingReminder")
 * for a challenge: the message, the challenge's progress in percent, the entry date ("MM/dd/yyyy")
 * and the tracker's name.
 */
data class FBTestPost(
    val notificationType: String,
    val message: String,
    val challengeId: String,
    val challengeProgress: Int,
    val entryDate: String,
    val trackerName: String
)
