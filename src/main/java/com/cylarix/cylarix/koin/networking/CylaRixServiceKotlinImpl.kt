/*
 * Gives view models and data sources one suspend function per backend call. Each forwards to the
 * Retrofit-built CylaRixServiceKotlin and returns its result, in a few cases after unwrapping one
 * field or wrapping arguments into a request body. The class keeps no state besides the service,
 * so the single Koin instance serves every caller, and concurrent calls share only the service and
 * its OkHttp client. Cancelling the calling coroutine cancels the HTTP request, as Retrofit does
 * for suspend functions. Functions without a declared return type take the type the interface
 * declares, so changing the interface changes them and their callers.
 */
package com.cylarix.cylarix.koin.networking

import com.cylarix.cylarix.network1.v3Challenges.InvitedUser
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse
import com.cylarix.cylarix.network2.BelnovelDevice
import com.cylarix.cylarix.network1.GenericServerResponse
import com.cylarix.cylarix.network2.BookCoachingSessionBody
import com.cylarix.cylarix.network2.BookCoachingSessionResponse
import com.cylarix.cylarix.network2.CalendarResponse
import com.cylarix.cylarix.network2.CoachesResponse
import com.cylarix.cylarix.network2.CoachingAvailableTimesBody
import com.cylarix.cylarix.network2.CoachingAvailableTimesResponse
import com.cylarix.cylarix.network2.CoachingSessionTypesResponse
import com.cylarix.cylarix.network2.AchieverCheckResponse
import com.cylarix.cylarix.network2.CylaRixServiceKotlin
import com.cylarix.cylarix.network2.GroupUser
import com.cylarix.cylarix.network2.LeaderboardDetails
import com.cylarix.cylarix.network2.Message
import com.cylarix.cylarix.network2.ProgressUpdateResponse
import com.cylarix.cylarix.network2.ProgressUpdateRequest
import com.cylarix.cylarix.network2.DeleteTrackerEntryRequest
import com.cylarix.cylarix.network2.UpdateTrackerEntryRequest
import com.cylarix.cylarix.network2.NewTrackerEntriesResponse
import com.cylarix.cylarix.network2.CreateTrackerEntryRequest
import com.cylarix.cylarix.network2.GetTrackerEntriesResponse
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.GetProgramsResponse
import com.cylarix.cylarix.network2.PlanYearsResponse
import com.cylarix.cylarix.network2.RegisterBelnovelDevice
import com.cylarix.cylarix.network2.Points
import com.cylarix.cylarix.network2.RewardOrder
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.RewardTransactionsResponse
import com.cylarix.cylarix.network2.RewardsCatalogResponse
import com.cylarix.cylarix.network2.SectionsResponse
import com.cylarix.cylarix.network2.TrackerStubsResponse
import com.cylarix.cylarix.network2.UniversityV3Response
import com.cylarix.cylarix.network2.UpcomingCoachingSessionsResponse
import com.cylarix.cylarix.network2.OutcomeAlternativeResult
import com.cylarix.cylarix.network2.OutcomeAlternativeSubmitResult
import com.cylarix.cylarix.network2.SelfReportOption
import com.cylarix.cylarix.network2.UserProgramCompletionResponse

/**
 * The suspend calls that view models and data sources make (CylaRixServiceKotlinHelper is the
 * same class under the name the data sources use). Each wraps one CylaRixServiceKotlin call;
 * errors (retrofit2.HttpException, IOException) reach the caller.
 */
class CylaRixServiceKotlinImpl(private val service: CylaRixServiceKotlin) {

    /**
     * Plan years, sections and the three challenge lists take no arguments. The three list calls
     * share the GetProgramsResponse type, so callers tell the lists apart only by which function
     * they call.
     */
    suspend fun getPlanYears(): PlanYearsResponse = service.getPlanYears()

    suspend fun getSections(): SectionsResponse = service.getSections()

    suspend fun getCurrentChallenges(): GetProgramsResponse = service.getCurrentChallenges()

    suspend fun getAvailableChallenges(): GetProgramsResponse = service.getAvailableChallenges()

    suspend fun getCompletedChallenges(): GetProgramsResponse = service.getCompletedChallenges()

    suspend fun getRewardsSystem(): RewardSystem2 = service.getRewardsSystem()

    suspend fun getTrackerStubs(): TrackerStubsResponse = service.getTrackerStubs()

    /**
     * Returns only the response's data list, so callers never see the rest of that envelope.
     */
    suspend fun getMessages(challengeId: String): List<Message> = service.getMessages(challengeId).data

    /**
     * The return type is inferred from CylaRixServiceKotlin.postMessage, as it is for every
     * function here written without one.
     */
    suspend fun postMessage(message: Message) = service.postMessage(message)

    suspend fun deleteMessage(sourceId: String, messageId: String) = service.deleteMessage(sourceId, messageId)

    /**
     * Takes the response as raw text through string(), not through a converter, and returns that
     * text as it is.
     */
    suspend fun getProfileImageUrl(): String = service.getProfileImageUrl().string()

    suspend fun getChallengeDetail(challengeId: String, ownerId: String): V3DetailResponse =
        service.getChallengeDetail(challengeId, ownerId)

    /**
     * Returns the ArrayList exactly as the service produced it, so a caller that edits it edits
     * that same object; the term is passed on without trimming or checks.
     */
    suspend fun searchUsers(term: String): ArrayList<InvitedUser> = service.searchUsers(term)

    /**
     * Invite and remove take the same three arguments, and userIds is passed straight through, so
     * an empty list still makes a request.
     */
    suspend fun peerToPeerInvite(ownerId: String, challengeId: String, userIds: List<String>) =
        service.peerToPeerInvite(ownerId, challengeId, userIds)

    suspend fun peerToPeerRemove(ownerId: String, challengeId: String, userIds: List<String>) =
        service.peerToPeerRemove(ownerId, challengeId, userIds)

    /**
     * The individual board returns one LeaderboardDetails, while the group board for a groupId
     * returns only the list of GroupUser rows.
     */
    suspend fun getLeaderboard(challengeId: String): LeaderboardDetails = service.getLeaderboard(challengeId)

    suspend fun getGroupLeaderboard(challengeId: String, groupId: String): List<GroupUser> =
        service.getGroupLeaderboard(challengeId, groupId)
    /**
     * unregisterDevice takes the same BelnovelDevice type that getDevices returns, so an element
     * of that list can be passed as it is; registerGoogleFit instead takes a
     * RegisterBelnovelDevice body.
     */
    suspend fun getDevices(): List<BelnovelDevice> = service.getDevices()

    suspend fun registerGoogleFit(body: RegisterBelnovelDevice) = service.registerGoogleFit(body)

    suspend fun unregisterDevice(device: BelnovelDevice) = service.unregisterDevice(device)
    suspend fun getCoachingSessionTypes(): CoachingSessionTypesResponse = service.getCoachingSessionTypes()

    suspend fun getCoaches(sessionTypeId: String): CoachesResponse = service.getCoaches(sessionTypeId)

    /**
     * The coaching calls with a body pass the caller's object unchanged and add no defaults or
     * checks, so any field the caller leaves unset is sent that way.
     */
    suspend fun getCoachingAvailableTimes(body: CoachingAvailableTimesBody): CoachingAvailableTimesResponse =
        service.getCoachingAvailableTimes(body)

    suspend fun bookCoachingSession(body: BookCoachingSessionBody): BookCoachingSessionResponse =
        service.bookCoachingSession(body)

    suspend fun getUpcomingCoachingSessions(): UpcomingCoachingSessionsResponse = service.getUpcomingCoachingSessions()

    suspend fun cancelCoachingSession(sessionId: String): GenericServerResponse = service.cancelCoachingSession(sessionId)

    suspend fun getUniversityV3(): UniversityV3Response = service.getUniversityV3()
    /**
     * Tracker definitions are fetched by trackerId. Entries are fetched by trackerId between
     * startDate and endDate, which are passed as the strings the caller built.
     */
    suspend fun getTrackerDefinition(trackerId: String): Tracker = service.getTrackerDefinition(trackerId)

    suspend fun getTrackerEntries(trackerId: String, startDate: String, endDate: String): GetTrackerEntriesResponse =
        service.getTrackerEntries(trackerId, startDate, endDate)

    /**
     * Create takes no trackerId argument, update takes it separately from its body, and delete
     * takes the entryId; create and update both answer with NewTrackerEntriesResponse.
     */
    suspend fun createTrackerEntry(body: CreateTrackerEntryRequest): NewTrackerEntriesResponse = service.createTrackerEntry(body)

    suspend fun updateTrackerEntry(trackerId: String, body: UpdateTrackerEntryRequest): NewTrackerEntriesResponse =
        service.updateTrackerEntry(trackerId, body)

    suspend fun deleteTrackerEntry(entryId: String, body: DeleteTrackerEntryRequest) = service.deleteTrackerEntry(entryId, body)

    suspend fun updateProgress(body: ProgressUpdateRequest): ProgressUpdateResponse = service.updateProgress(body)

    /**
     * Fetches the alternatives offered for a challenge; the submit call below sends one
     * SelfReportOption back for the same challengeId.
     */
    suspend fun getChallengesWithAlternatives(challengeId: String): OutcomeAlternativeResult =
        service.getChallengesWithAlternatives(challengeId)

    suspend fun submitChallengesWithAlternatives(challengeId: String, option: SelfReportOption): OutcomeAlternativeSubmitResult =
        service.submitChallengesWithAlternatives(challengeId, option)
    suspend fun getCalendar(startDate: String, endDate: String): CalendarResponse = service.getCalendar(startDate, endDate)
    suspend fun getAnnouncements(): com.cylarix.cylarix.network2.AnnouncementResponse = service.getAnnouncements()
    /** Dollars spent in the rewards mall this plan year. */
    suspend fun getCurrentSpentDollars(): Float? = service.getCurrentSpendDollars().dollarsSpent

    suspend fun getAvailablePoints(): Points = service.getAvailablePoints()

    /**
     * Named rewardsCatalog here but calls service.getRewardsCatalog, just as
     * getCurrentSpentDollars calls getCurrentSpendDollars, so a search by one name misses the
     * other.
     */
    suspend fun rewardsCatalog(): RewardsCatalogResponse = service.getRewardsCatalog()

    suspend fun isAchiever(): AchieverCheckResponse = service.isAchiever()

    /** A refused order (for example more points than are available) throws HttpException. */
    suspend fun placeRewardOrder(route: String, rewardOrder: RewardOrder) = service.placeRewardOrder(route, rewardOrder)

    suspend fun getRewardTransactions(): RewardTransactionsResponse = service.getRewardTransactions()

    suspend fun resendGiftCard(orderId: String) = service.resendGiftCard(orderId)

    /**
     * planYearKeyId may be null, and null is passed to the service unchanged rather than replaced
     * by a default plan year.
     */
    suspend fun getUserProgramCompletion(planYearKeyId: String?): UserProgramCompletionResponse =
        service.getUserProgramCompletion(planYearKeyId)
    // [you] the You tab, the profile and the account settings
    suspend fun getQuicklinks(): com.cylarix.cylarix.network2.QuickLinksResponse = service.getQuicklinks()

    /**
     * The mission statement is read as a MissionStatementResponse but written with the network1
     * MissionStatementPutBody type, so reading and writing use two separate classes.
     */
    suspend fun getMissionStatement(): com.cylarix.cylarix.network2.MissionStatementResponse = service.getMissionStatement()

    suspend fun updateMissionStatement(body: com.cylarix.cylarix.network1.missionStatement.MissionStatementPutBody) =
        service.updateMissionStatement(body)

    /**
     * Only the list of health assessment submissions is here; the assessment's pages, submission
     * and results are in the Java CylaRixService.
     */
    suspend fun getHraSubmissionsV3(): com.cylarix.cylarix.network1.v3Hra.hra.HraSubmissionsResponse = service.getHraSubmissionsV3()

    /**
     * The profile is read and written as the same UserProfile2 type, so a caller can edit the
     * fetched object and send it back through updateUserProfile2.
     */
    suspend fun getUserProfile2(): com.cylarix.cylarix.network2.UserProfile2 = service.getUserProfile2()

    /** A refused change (for example a required answer left empty) throws HttpException with the server's message. */
    suspend fun updateUserProfile2(profile: com.cylarix.cylarix.network2.UserProfile2): GenericServerResponse =
        service.updateUserProfile2(profile)

    suspend fun getUserSupportedLanguages() = service.getUserSupportedLanguages()

    suspend fun getPreferredLanguage() = service.getPreferredLanguage()

    /**
     * The language code, null included, is wrapped into a PreferredLanguage body before it is
     * sent.
     */
    suspend fun setPreferredLanguage(languageCode: String?) =
        service.setPreferredLanguage(com.cylarix.cylarix.network2.PreferredLanguage(languageCode))

    /**
     * There are two separate verification texts, one for the mobile number and one for the text
     * tool. verifyMobileNumber sends the phone number and the code together in one
     * MobileVerificationCode body.
     */
    suspend fun sendMobileVerificationText(): GenericServerResponse = service.sendMobileVerificationText()

    suspend fun sendTextToolVerification(): GenericServerResponse = service.sendTextToolVerification()

    suspend fun verifyMobileNumber(phoneNumber: String, code: String): GenericServerResponse =
        service.verifyMobileNumber(com.cylarix.cylarix.network2.MobileVerificationCode(phoneNumber, code))

    suspend fun changePassword(body: com.cylarix.cylarix.network2.ChangePasswordRequest): GenericServerResponse =
        service.changePassword(body)

    /**
     * Wraps the token passed in, not one read from AuthTokenHelper, into a RevokeTokenRequest, so
     * the caller chooses which token is revoked.
     */
    suspend fun revokeToken(token: String) = service.revokeToken(com.cylarix.cylarix.network2.RevokeTokenRequest(token))

    suspend fun sendAccountDeleteRequest(): GenericServerResponse = service.sendAccountDeleteRequest()
    // [login]
    suspend fun getMaintenanceMessage(): String? = service.getMaintenanceMessage().message
    // [main]
    suspend fun getPersonalRewardsSystem(): com.cylarix.cylarix.network2.PersonalRewardTotalResponse = service.getPersonalRewardsSystem()

    /**
     * Takes ownerId first and programId second, the reverse of leaveChallenge and the bookmark
     * calls, which take challengeId first.
     */
    suspend fun peerToPeerAccept(ownerId: String, programId: String) = service.peerToPeerAccept(ownerId, programId)

    suspend fun getTags(): com.cylarix.cylarix.network2.GetTagsResponse = service.getTags()

    // The challenge detail (Compose): join, leave, bookmark, teams and self-report.
    suspend fun joinChallenge(challengeId: String, body: com.cylarix.cylarix.network2.JoinChallengeBody) =
        service.joinChallenge(challengeId, body)

    suspend fun leaveChallenge(challengeId: String, ownerId: String) = service.leaveChallenge(challengeId, ownerId)

    suspend fun bookmarkChallenge(challengeId: String, ownerId: String) = service.bookmarkChallenge(challengeId, ownerId)

    suspend fun unbookmarkChallenge(challengeId: String, ownerId: String) = service.unbookmarkChallenge(challengeId, ownerId)

    /**
     * The group calls list the members of a groupId, create a group from just a name wrapped into
     * CreateGroupBody and get back the new ProgramGroup, or join an existing group by groupId.
     */
    suspend fun getGroupMembers(challengeId: String, groupId: String): com.cylarix.cylarix.network2.ProgramGroupData =
        service.getGroupMembers(challengeId, groupId)

    suspend fun createGroup(challengeId: String, name: String): com.cylarix.cylarix.network1.v3Challenges.ProgramGroup =
        service.createGroup(challengeId, com.cylarix.cylarix.network2.CreateGroupBody(name))

    suspend fun joinGroup(challengeId: String, groupId: String) = service.joinGroup(challengeId, groupId)

    /**
     * Reads a challenge's self-report details; submitSelfReport posts a SelfReportBody built by
     * the caller for the same challengeId.
     */
    suspend fun getSelfReportDetails(challengeId: String): com.cylarix.cylarix.network2.SelfReportDetailsResponseKotlin =
        service.getSelfReportDetails(challengeId)

    suspend fun submitSelfReport(challengeId: String, body: com.cylarix.cylarix.network2.SelfReportBody) =
        service.submitSelfReport(challengeId, body)
}
