/*
 * Process-wide store of a single program id, read and written from both Kotlin and Java.
 */
package com.cylarix.cylarix.view3.home

/**
 * The id of the program last tracked through a quick-track sheet, so that Home can congratulate
 * the user once that program shows up as completed (ActivitiesViewModel.checkForQuickTrackCompletion).
 * Shared by every caller for the life of the process.
 */
object QuickTrackCongratulationsHelper {

    /**
     * Renames the property's JVM accessors so they do not clash with the explicit
     * getLastQTChallenge and setLastQTChallenge methods below, which have the same signatures.
     */
    @get:JvmName("lastQTChallengeValue")
    @set:JvmName("lastQTChallengeValue")
    var lastQTChallenge: String? = null

    fun getLastQTChallenge(): String? = lastQTChallenge

    fun setLastQTChallenge(programId: String?) {
        lastQTChallenge = programId
    }
}
