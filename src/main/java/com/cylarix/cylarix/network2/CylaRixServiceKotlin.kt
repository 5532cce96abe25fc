package com.cylarix.cylarix.network2

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The backend's REST API for the Kotlin code (suspend functions; a non-2xx answer throws
 * retrofit2.HttpException unless the function returns Response). Paths are relative to the
 * base URL (see koin/NetworkingModule.kt).
 */
interface CylaRixServiceKotlin {

    @POST("api/v3/authenticate")
    suspend fun authenticate(@Body body: AuthenticateV3Body): Response<AuthenticateV3Result>

    @GET("api/v3/planyears")
    suspend fun getPlanYears(): PlanYearsResponse

    @GET("api/v3/sections")
    suspend fun getSections(): SectionsResponse

    @GET("api/v3/challenges/current")
    suspend fun getCurrentChallenges(): GetProgramsResponse

    @GET("api/v3/challenges/available")
    suspend fun getAvailableChallenges(): GetProgramsResponse

    @GET("api/v3/challenges/completed")
    suspend fun getCompletedChallenges(): GetProgramsResponse

    @GET("api/v3/rewards/system")
    suspend fun getRewardsSystem(): RewardSystem2

    @GET("api/v3/trackers/stubs")
    suspend fun getTrackerStubs(): TrackerStubsResponse

    @GET("api/v3/rewards/spending")
    suspend fun getCurrentSpendDollars(): CurrentSpendDollarsResponse

    @GET("api/v3/rewards/points")
    suspend fun getAvailablePoints(): Points

    @GET("api/v3/rewards/catalog")
    suspend fun getRewardsCatalog(): RewardsCatalogResponse

    @GET("api/v3/rewards/achievers")
    suspend fun isAchiever(): AchieverCheckResponse

    /** route: AuthenticateV3RemoteDataSource.getRoute(email, the order's JSON). */
    @POST
    suspend fun placeRewardOrder(@Url route: String, @Body rewardOrder: RewardOrder)

    @GET("api/v3/rewards/transactions")
    suspend fun getRewardTransactions(): RewardTransactionsResponse

    @POST("api/v3/rewards/orders/{orderId}/resend")
    suspend fun resendGiftCard(@Path("orderId") orderId: String)

    @GET("api/v3/programcompletion")
    suspend fun getUserProgramCompletion(@Query("planYearKeyId") planYearKeyId: String?): UserProgramCompletionResponse
}
