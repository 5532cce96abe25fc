/*
 * Declares every backend call of the Kotlin code as one Retrofit interface. Each function's
 * annotation gives the HTTP method and path, @Path and @Query arguments fill the path and query
 * string, and the @Body argument becomes the request body. A function with no return type discards
 * the response body and only signals success or failure. Every function suspends, so callers must
 * run it from a coroutine.
 */
package com.cylarix.cylarix.network2

import com.cylarix.cylarix.network1.v3Challenges.InvitedUser
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse
import okhttp3.ResponseBody
import retrofit2.Response
import com.cylarix.cylarix.network1.GenericServerResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Query
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * The backend's REST API for the Kotlin code (suspend functions; a non-2xx answer throws
 * retrofit2.HttpException unless the function returns Response). Paths are relative to the
 * base URL (see koin/NetworkingModule.kt).
 */
interface CylaRixServiceKotlin {

    /**
     * Returns Response so the caller can read the status and error body of a refused log-in
     * itself, instead of catching an exception.
     */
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

    /**
     * Retrofit URL-encodes the challenge id into the path, so an id containing a slash or space
     * still stays one path segment.
     */
    @GET("api/v3/challenges/{challengeId}/messages")
    suspend fun getMessages(@Path("challengeId") challengeId: String): GetMessagesResponse

    @POST("api/v3/messages")
    suspend fun postMessage(@Body message: Message)

    /**
     * Both ids go into the path in this order, so swapping the arguments targets a different
     * message.
     */
    @DELETE("api/v3/messages/{sourceId}/{messageId}")
    suspend fun deleteMessage(@Path("sourceId") sourceId: String, @Path("messageId") messageId: String)

    /** The user's profile image URL, as plain text. */
    @GET("api/v3/users/profileimage")
    suspend fun getProfileImageUrl(): ResponseBody

    /**
     * The challenge id goes in the path and ownerId in the query string, and both are needed to
     * fetch one detail.
     */
    @GET("api/v3/challenges/{challengeId}/detail")
    suspend fun getChallengeDetail(@Path("challengeId") challengeId: String, @Query("ownerId") ownerId: String): V3DetailResponse

    /**
     * Retrofit URL-encodes the term into the query string, and an empty term is still sent as
     * term=.
     */
    @GET("api/v3/users/search")
    suspend fun searchUsers(@Query("term") term: String): ArrayList<InvitedUser>

    /**
     * The invited user ids are sent as the request body, not as query parameters.
     */
    @POST("api/v3/peertopeer/{ownerId}/{challengeId}/invite")
    suspend fun peerToPeerInvite(@Path("ownerId") ownerId: String, @Path("challengeId") challengeId: String, @Body userIds: List<String>)

    /**
     * Uses the same owner-then-challenge path shape as invite, and removes the listed users.
     */
    @POST("api/v3/peertopeer/{ownerId}/{challengeId}/remove")
    suspend fun peerToPeerRemove(@Path("ownerId") ownerId: String, @Path("challengeId") challengeId: String, @Body userIds: List<String>)

    @GET("api/v3/challenges/{challengeId}/leaderboard")
    suspend fun getLeaderboard(@Path("challengeId") challengeId: String): LeaderboardDetails

    /**
     * Returns a plain list rather than a wrapper object, unlike most calls here.
     */
    @GET("api/v3/challenges/{challengeId}/leaderboard/groups/{groupId}")
    suspend fun getGroupLeaderboard(@Path("challengeId") challengeId: String, @Path("groupId") groupId: String): List<GroupUser>
    @POST("api/v3/devices/belnovel/register")
    suspend fun registerBelnovelUser(@Body body: BelnovelRegistrationRequest): RegisterBelnovelDeviceResponse

    /**
     * Sends the aggregator account (id, organizer, token) back to the backend with PUT.
     */
    @PUT("api/v3/users/belnovel")
    suspend fun enableBelnovel(@Body body: BelnovelUser)

    @GET("api/v3/devices")
    suspend fun getDevices(): List<BelnovelDevice>

    @POST("api/v3/devices/googlefit")
    suspend fun registerGoogleFit(@Body body: RegisterBelnovelDevice)

    /**
     * Unregistering sends the whole device object as the body, not just its name.
     */
    @POST("api/v3/devices/unregister")
    suspend fun unregisterDevice(@Body body: BelnovelDevice)
    /**
     * The coaching inputs chain together: a session type id gives its coaches, those coach ids
     * give free times, and booking takes the type id plus one of those times.
     */
    @GET("api/v3/coaching/sessiontypes")
    suspend fun getCoachingSessionTypes(): CoachingSessionTypesResponse

    @GET("api/v3/coaching/sessiontypes/{sessionTypeId}/coaches")
    suspend fun getCoaches(@Path("sessionTypeId") sessionTypeId: String): CoachesResponse

    @POST("api/v3/coaching/availabletimes")
    suspend fun getCoachingAvailableTimes(@Body body: CoachingAvailableTimesBody): CoachingAvailableTimesResponse

    @POST("api/v3/coaching/sessions")
    suspend fun bookCoachingSession(@Body body: BookCoachingSessionBody): BookCoachingSessionResponse

    @GET("api/v3/coaching/sessions/upcoming")
    suspend fun getUpcomingCoachingSessions(): UpcomingCoachingSessionsResponse

    /**
     * Returns the generic response shape rather than Unit, so the body of the cancellation answer
     * can be inspected.
     */
    @DELETE("api/v3/coaching/sessions/{sessionId}")
    suspend fun cancelCoachingSession(@Path("sessionId") sessionId: String): GenericServerResponse

    @GET("api/v3/university")
    suspend fun getUniversityV3(): UniversityV3Response
    @GET("api/v3/trackers/{trackerId}/definition")
    suspend fun getTrackerDefinition(@Path("trackerId") trackerId: String): Tracker

    /**
     * startDate and endDate go into the query string exactly as given, so the caller must format
     * them.
     */
    @GET("api/v3/trackers/{trackerId}/entries")
    suspend fun getTrackerEntries(
        @Path("trackerId") trackerId: String,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): GetTrackerEntriesResponse

    /**
     * Creation posts to the shared entries path with the tracker id inside the body, while update
     * puts the tracker id in the path.
     */
    @POST("api/v3/trackers/entries")
    suspend fun createTrackerEntry(@Body body: CreateTrackerEntryRequest): NewTrackerEntriesResponse

    @PUT("api/v3/trackers/{trackerId}/entries")
    suspend fun updateTrackerEntry(@Path("trackerId") trackerId: String, @Body body: UpdateTrackerEntryRequest): NewTrackerEntriesResponse

    @HTTP(method = "DELETE", path = "api/v3/trackers/entries/{entryId}", hasBody = true)
    suspend fun deleteTrackerEntry(@Path("entryId") entryId: String, @Body body: DeleteTrackerEntryRequest)

    @POST("api/v3/challenges/progress")
    suspend fun updateProgress(@Body body: ProgressUpdateRequest): ProgressUpdateResponse

    /**
     * GET on this path reads the outcome alternatives, and POST on the same path submits the
     * chosen SelfReportOption.
     */
    @GET("api/v3/challenges/{challengeId}/alternatives")
    suspend fun getChallengesWithAlternatives(@Path("challengeId") challengeId: String): OutcomeAlternativeResult

    @POST("api/v3/challenges/{challengeId}/alternatives")
    suspend fun submitChallengesWithAlternatives(
        @Path("challengeId") challengeId: String,
        @Body option: SelfReportOption
    ): OutcomeAlternativeSubmitResult
    @GET("api/v3/calendar")
    suspend fun getCalendar(@Query("startDate") startDate: String, @Query("endDate") endDate: String): CalendarResponse
    @GET("api/v3/announcements")
    suspend fun getAnnouncements(): AnnouncementResponse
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

    /**
     * planYearKeyId may be null, and Retrofit leaves a null query parameter out of the URL
     * entirely.
     */
    @GET("api/v3/programcompletion")
    suspend fun getUserProgramCompletion(@Query("planYearKeyId") planYearKeyId: String?): UserProgramCompletionResponse
    // [you] the You tab, the profile and the account settings
    @GET("api/v3/quicklinks")
    suspend fun getQuicklinks(): QuickLinksResponse

    @GET("api/v3/missionstatements")
    suspend fun getMissionStatement(): MissionStatementResponse

    /**
     * The body type is named with its full package here, as for the HRA, languages and
     * team-creation calls, because those classes live outside network2.
     */
    @PUT("api/v3/missionstatements")
    suspend fun updateMissionStatement(@Body body: com.cylarix.cylarix.network1.missionStatement.MissionStatementPutBody)

    @GET("api/v3/hra/submissions")
    suspend fun getHraSubmissionsV3(): com.cylarix.cylarix.network1.v3Hra.hra.HraSubmissionsResponse

    /**
     * GET and PUT share this path; the update sends the whole UserProfile2 object, not only the
     * changed fields.
     */
    @GET("api/v3/users/profile")
    suspend fun getUserProfile2(): UserProfile2

    @PUT("api/v3/users/profile")
    suspend fun updateUserProfile2(@Body profile: UserProfile2): GenericServerResponse

    @GET("api/v3/users/languages")
    suspend fun getUserSupportedLanguages(): com.cylarix.cylarix.network1.supportedLanguages.SupportedLanguagesResponse

    /**
     * PreferredLanguage is both the GET answer and the PUT body.
     */
    @GET("api/v3/users/language")
    suspend fun getPreferredLanguage(): PreferredLanguage

    @PUT("api/v3/users/language")
    suspend fun setPreferredLanguage(@Body body: PreferredLanguage)

    /**
     * Neither verification request has a body; only verifyMobileNumber sends a code back.
     */
    @POST("api/v3/users/mobile/verification")
    suspend fun sendMobileVerificationText(): GenericServerResponse

    @POST("api/v3/users/texttool/verification")
    suspend fun sendTextToolVerification(): GenericServerResponse

    @POST("api/v3/users/mobile/verify")
    suspend fun verifyMobileNumber(@Body body: MobileVerificationCode): GenericServerResponse

    @PUT("api/v3/users/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): GenericServerResponse

    @POST("api/v3/authenticate/revoke")
    suspend fun revokeToken(@Body body: RevokeTokenRequest)

    @POST("api/v3/users/deletionrequest")
    suspend fun sendAccountDeleteRequest(): GenericServerResponse
    // [login] the log-in screen's notice, codes for a forgotten password, a forced reset and an untrusted device
    @GET("api/v3/maintenance")
    suspend fun getMaintenanceMessage(): MaintenanceMessageResponse

    /**
     * Three POSTs under api/v3/passwordcode generate a code, verify it and set the password, each
     * with its own request type.
     */
    @POST("api/v3/passwordcode")
    suspend fun generatePasswordCode(@Body body: GeneratePasswordCodeRequest): GeneratePasswordCodeResponse

    @POST("api/v3/passwordcode/verify")
    suspend fun verifyPasswordCode(@Body body: VerifyPasswordCodeRequest): VerifyPasswordCodeResponse

    @POST("api/v3/passwordcode/password")
    suspend fun setNewPassword(@Body body: SetNewPasswordRequest): GenericServerResponse
    // [main] the Home tab: personal reward totals, accepting a peer-to-peer invitation, challenge tags
    @GET("api/v3/rewards/personal")
    suspend fun getPersonalRewardsSystem(): PersonalRewardTotalResponse

    /**
     * Accepting uses the same owner-then-challenge path shape as invite and remove, but sends no
     * body.
     */
    @POST("api/v3/peertopeer/{ownerId}/{challengeId}/accept")
    suspend fun peerToPeerAccept(@Path("ownerId") ownerId: String, @Path("challengeId") challengeId: String)

    @GET("api/v3/tags")
    suspend fun getTags(): GetTagsResponse

    // The challenge detail (Compose): join, leave, bookmark, teams and self-report.
    @POST("api/v3/challenges/{challengeId}/join")
    suspend fun joinChallenge(@Path("challengeId") challengeId: String, @Body body: JoinChallengeBody)

    /**
     * Leave, bookmark and unbookmark pass ownerId as a query parameter next to the challenge id,
     * as the detail call does. Bookmarking and unbookmarking differ only in POST versus DELETE.
     */
    @POST("api/v3/challenges/{challengeId}/leave")
    suspend fun leaveChallenge(@Path("challengeId") challengeId: String, @Query("ownerId") ownerId: String)

    @POST("api/v3/challenges/{challengeId}/bookmark")
    suspend fun bookmarkChallenge(@Path("challengeId") challengeId: String, @Query("ownerId") ownerId: String)

    @DELETE("api/v3/challenges/{challengeId}/bookmark")
    suspend fun unbookmarkChallenge(@Path("challengeId") challengeId: String, @Query("ownerId") ownerId: String)

    @GET("api/v3/challenges/{challengeId}/groups/{groupId}")
    suspend fun getGroupMembers(@Path("challengeId") challengeId: String, @Path("groupId") groupId: String): ProgramGroupData

    /**
     * Creating a team posts only its name, while joining an existing team takes both ids in the
     * path and no body.
     */
    @POST("api/v3/challenges/{challengeId}/groups")
    suspend fun createGroup(@Path("challengeId") challengeId: String, @Body body: CreateGroupBody): com.cylarix.cylarix.network1.v3Challenges.ProgramGroup

    @POST("api/v3/challenges/{challengeId}/groups/{groupId}/join")
    suspend fun joinGroup(@Path("challengeId") challengeId: String, @Path("groupId") groupId: String)

    /**
     * GET and POST on the same selfreport path read the form's details and submit the answers.
     */
    @GET("api/v3/challenges/{challengeId}/selfreport")
    suspend fun getSelfReportDetails(@Path("challengeId") challengeId: String): SelfReportDetailsResponseKotlin

    @POST("api/v3/challenges/{challengeId}/selfreport")
    suspend fun submitSelfReport(@Path("challengeId") challengeId: String, @Body body: SelfReportBody)
}
