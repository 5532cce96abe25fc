package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** Asks the server to recompute the user's progress in a challenge after its entries changed. */
data class ProgressUpdateRequest(
    @SerializedName("ChallengeId") val challengeId: String?,
    @SerializedName("EntityId") val entityId: String?,
    @SerializedName("UserId") val userId: String?,
    @SerializedName("ProgramSubType") val programSubType: String?
)
