/*
 * Keeps a comma-joined list of tracker ids for each challenge. Each save reads the list, moves the
 * id to the front and writes it back.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import com.cylarix.cylarix.repositories.appData.AppDataRepository

/**
 * The fitness types (tracker ids) the user has saved entries with in a challenge, most recently
 * used first, kept on the device through AppDataRepository.
 */
object PopularFitnessHelper {

    /** Puts trackerId first in the challenge's list (once). */
    fun setPopularFitnessType(appDataRepository: AppDataRepository, challengeId: String, trackerId: String) {
        val trackerIds = getPopularFitnessType(appDataRepository, challengeId)
        // Drops the id's earlier place, so saving b in "a,b,c" gives "b,a,c".
        trackerIds.remove(trackerId)
        trackerIds.add(0, trackerId)
        appDataRepository.setPopularFitnessTypes(challengeId, trackerIds.joinToString(","))
    }

    /**
     * Empty parts are dropped, so an empty stored string gives an empty list.
     */
    fun getPopularFitnessType(appDataRepository: AppDataRepository, challengeId: String): ArrayList<String> =
        ArrayList(appDataRepository.getPopularFitnessTypes(challengeId).split(",").filter { it.isNotEmpty() })
}
