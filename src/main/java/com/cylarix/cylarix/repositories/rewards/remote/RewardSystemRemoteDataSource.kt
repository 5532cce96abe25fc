/*
 * The single remote entry point for the reward system; it holds no state beyond the injected
 * service.
 */
package com.cylarix.cylarix.repositories.rewards.remote

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.RewardSystem2
import timber.log.Timber

class RewardSystemRemoteDataSource(private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl) {

    /** The user's reward system from the API; null (logged) when the request fails. */
    suspend fun getRewardSystem2(): RewardSystem2? = try {
        cylaRixServiceKotlin.getRewardsSystem()
    } catch (ex: Exception) {
        // Only the message is logged, at debug level, and the stack trace is not kept.
        Timber.d("RewardSystemRemoteDataSource error: ${ex.localizedMessage}")
        null
    }
}
