/*
 * Loads the current user's reward system through three tiers: an in-memory map keyed by the user
 * id from AuthTokenHelper, then the local data source, then the remote data source. A remote
 * result is stored in both the map and local storage, and a local result is put in the map, so
 * later calls for the same user stop at the map. getRewardSystemFromApi skips the first two tiers
 * to refresh both. delete and deleteAll clear cached entries as well as stored data.
 */
package com.cylarix.cylarix.repositories.rewards

import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.repositories.rewards.local.RewardSystemLocalDataSource
import com.cylarix.cylarix.repositories.rewards.remote.RewardSystemRemoteDataSource
import com.cylarix.cylarix.util2.AuthTokenHelper

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import timber.log.Timber

/**
 * Loads the reward system of the current user from memory, local storage or the remote source.
 */
class RewardSystemRepository (
    val rewardSystemRemoteDataSource: RewardSystemRemoteDataSource,
    val rewardSystemLocalDataSource: RewardSystemLocalDataSource,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    /**
     * Keyed by user id, so an entry cached for one user is never returned while AuthTokenHelper
     * reports another.
     */
    private var cache: HashMap<String, RewardSystem2> = HashMap()

    suspend fun getRewardSystem(): RewardSystem2?  {
        val userId = AuthTokenHelper.getUserId()
        if(cache.containsKey(userId)) {
            return cache.get(userId)
        }

        // No in-memory cache available
        var rewardSystem2 = rewardSystemLocalDataSource.getRewardSystem2()
        // Local data is cached before returning, so the next call for this user skips the local
        // source.
        if(rewardSystem2 != null) {
            cache.put(userId, rewardSystem2)
            return cache.get(userId)
        }

        // No local cache available - get it from the remote source
        rewardSystem2 = rewardSystemRemoteDataSource.getRewardSystem2()

        if(rewardSystem2 != null) {

            cache.put(userId, rewardSystem2)
            rewardSystemLocalDataSource.insert(rewardSystem2)

        }

        // Returns null when neither source has data, and nothing is cached in that case, so the
        // next call queries local and remote again.
        return cache.get(userId)
    }

    suspend fun getRewardSystemFromApi(): RewardSystem2?  {
        val userId = AuthTokenHelper.getUserId()

        val rewardSystem2 = rewardSystemRemoteDataSource.getRewardSystem2()

        if(rewardSystem2 != null) {

            cache.put(userId, rewardSystem2)
            rewardSystemLocalDataSource.insert(rewardSystem2)

        }

        // If the remote source returns null, this returns whatever the map already held for this
        // user, which can be older data rather than null.
        return cache.get(userId)
    }





    suspend fun delete() {
        try {
            // The in-memory entry of the current user is removed as well.
            cache.remove(AuthTokenHelper.getUserId())
            rewardSystemLocalDataSource.delete()
        } catch (e: Exception) {
            Timber.d("RewardSystemRepository2.deleteA error: " + e.message)
        }
    }

    suspend fun deleteAll() {
        // Clears every user's entries, not only the current user's, and runs before the try block,
        // so it takes effect even if the local delete throws.
        cache.clear()
        try {
            rewardSystemLocalDataSource.deleteAll()
        } catch (e: Exception) {
            Timber.d("RewardSystemRepository2.deleteAll error: " + e.message)
        }
    }



}
