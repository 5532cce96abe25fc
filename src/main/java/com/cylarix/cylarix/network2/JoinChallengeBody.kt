package com.cylarix.cylarix.network2

/**
 * Joining a challenge (or accepting its invitation): the owner of the challenge; for a personal
 * challenge the start date the user picked (ISO date); for a peer-to-peer one the users invited.
 */
data class JoinChallengeBody(
    val ownerId: String,
    val startDate: String? = null,
    val invitedUserIds: List<String>? = null
)
