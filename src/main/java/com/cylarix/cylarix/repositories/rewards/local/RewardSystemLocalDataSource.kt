/*
 * Runs each RewardSystemDAO call on Dispatchers.IO and scopes reads, inserts and single deletes to
 * AuthTokenHelper's current user id.
 */
package com.cylarix.cylarix.repositories.rewards.local

import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.util2.AuthTokenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The current user's reward system in Room, keyed by the user id (column usedId). */
class RewardSystemLocalDataSource(private val rewardSystemDAO: RewardSystemDAO) {

    suspend fun getRewardSystem2(): RewardSystem2? = withContext(Dispatchers.IO) {
        rewardSystemDAO.getRewardSystem2(AuthTokenHelper.getUserId())
    }

    suspend fun insert(rewardSystem2: RewardSystem2) = withContext(Dispatchers.IO) {
        // Stamps the current user's id on the caller's own object before saving, so that instance
        // is changed and the row is saved under that user.
        rewardSystem2.usedId = AuthTokenHelper.getUserId()
        rewardSystemDAO.insert(rewardSystem2)
        Unit
    }

    suspend fun delete() = withContext(Dispatchers.IO) { rewardSystemDAO.delete(AuthTokenHelper.getUserId()) }

    /**
     * Unlike delete, this clears every user's reward system.
     */
    suspend fun deleteAll() = withContext(Dispatchers.IO) { rewardSystemDAO.deleteAll() }
}
