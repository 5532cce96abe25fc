package com.cylarix.cylarix.koin.networking

import com.cylarix.cylarix.network2.AchieverCheckResponse
import com.cylarix.cylarix.network2.CylaRixServiceKotlin
import com.cylarix.cylarix.network2.GetProgramsResponse
import com.cylarix.cylarix.network2.PlanYearsResponse
import com.cylarix.cylarix.network2.Points
import com.cylarix.cylarix.network2.RewardOrder
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.RewardTransactionsResponse
import com.cylarix.cylarix.network2.RewardsCatalogResponse
import com.cylarix.cylarix.network2.SectionsResponse
import com.cylarix.cylarix.network2.TrackerStubsResponse
import com.cylarix.cylarix.network2.UserProgramCompletionResponse

/**
 * The suspend calls that view models and data sources make (CylaRixServiceKotlinHelper is the
 * same class under the name the data sources use). Each wraps one CylaRixServiceKotlin call;
 * errors (retrofit2.HttpException, IOException) reach the caller.
 */
class CylaRixServiceKotlinImpl(private val service: CylaRixServiceKotlin) {

    suspend fun getPlanYears(): PlanYearsResponse = service.getPlanYears()

    suspend fun getSections(): SectionsResponse = service.getSections()

    suspend fun getCurrentChallenges(): GetProgramsResponse = service.getCurrentChallenges()

    suspend fun getAvailableChallenges(): GetProgramsResponse = service.getAvailableChallenges()

    suspend fun getCompletedChallenges(): GetProgramsResponse = service.getCompletedChallenges()

    suspend fun getRewardsSystem(): RewardSystem2 = service.getRewardsSystem()

    suspend fun getTrackerStubs(): TrackerStubsResponse = service.getTrackerStubs()

    /** Dollars spent in the rewards mall this plan year. */
    suspend fun getCurrentSpentDollars(): Float? = service.getCurrentSpendDollars().dollarsSpent

    suspend fun getAvailablePoints(): Points = service.getAvailablePoints()

    suspend fun rewardsCatalog(): RewardsCatalogResponse = service.getRewardsCatalog()

    suspend fun isAchiever(): AchieverCheckResponse = service.isAchiever()

    /** A refused order (for example more points than are available) throws HttpException. */
    suspend fun placeRewardOrder(route: String, rewardOrder: RewardOrder) = service.placeRewardOrder(route, rewardOrder)

    suspend fun getRewardTransactions(): RewardTransactionsResponse = service.getRewardTransactions()

    suspend fun resendGiftCard(orderId: String) = service.resendGiftCard(orderId)

    suspend fun getUserProgramCompletion(planYearKeyId: String?): UserProgramCompletionResponse =
        service.getUserProgramCompletion(planYearKeyId)
}
