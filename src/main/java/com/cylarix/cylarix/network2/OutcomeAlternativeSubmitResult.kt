/*
 * Parses the server's reply to an outcome-challenge submission: one flag,
 * ChallengeRequirementsNotMet, nested under the data object.
 */
package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/**
 * The answer to an outcome challenge's submission: whether the requirements were not met, so that
 * the alternative challenge is still required.
 */
data class OutcomeAlternativeSubmitResult(@SerializedName("data") val data: Data) {
    data class Data(@SerializedName("ChallengeRequirementsNotMet") val challengeRequirementsNotMet: Boolean)
}
