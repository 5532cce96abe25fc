/*
 * Declares the REST endpoints the Java screens call. Retrofit.create turns each annotated method
 * into a proxy that builds the request from its path, query and body annotations. Each method
 * returns an unstarted Call that the caller must execute or enqueue, and a Call runs only once, so
 * sending it again needs clone(). Paths have no leading slash, so they are appended to the base
 * URL's path: with a base path of /app/, api/v3/planyears resolves to /app/api/v3/planyears, while
 * a leading slash would resolve from the host root. Responses typed String go through the scalars
 * converter as raw text, and all other types go through Gson.
 */
package com.cylarix.cylarix.network1;

import com.cylarix.cylarix.network1.leaderboard.GroupUserV2;
import com.cylarix.cylarix.network1.leaderboard.LeaderboardDetails;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import com.cylarix.cylarix.network1.checkEntity.Entity;
import com.cylarix.cylarix.network1.reminders.ReminderAnswer;
import com.cylarix.cylarix.network1.reminders.ReminderData;
import com.cylarix.cylarix.network1.supportedLanguages.SupportedLanguagesResponse;
import com.cylarix.cylarix.network1.wellnessNotification.AcceptWellnessNotificationRequest2;
import com.cylarix.cylarix.network2.RegistrationResult;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3Response;
import com.cylarix.cylarix.network2.CreateTrackerEntryRequest;
import com.cylarix.cylarix.network2.DeleteTrackerEntryRequest;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponse;
import com.cylarix.cylarix.network2.NewTrackerEntriesResponse;
import com.cylarix.cylarix.network2.PlanYearsResponse;
import com.cylarix.cylarix.network2.ProgressUpdateRequest;
import com.cylarix.cylarix.network2.ProgressUpdateResponse;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.network2.UpdateTrackerEntryRequest;
import com.cylarix.cylarix.network2.firebase.FBTestPost;

import com.cylarix.cylarix.network1.university.CompleteCourseBody;
import com.cylarix.cylarix.network1.university.CompletePageBody;
import com.cylarix.cylarix.network1.university.GetCourseResult;
import com.cylarix.cylarix.network1.university.UniversityAll;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.HTTP;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The backend's REST API for the Java screens (Retrofit, each method returning retrofit2.Call).
 * FakeDaggerNetworking hands out the instance; paths are relative to the base URL (see
 * koin/NetworkingModule.kt). Each area adds the calls its screens make.
 */
public interface CylaRixService {

    @GET("api/v3/leaderboards/{challengeId}")
    Call<LeaderboardDetails> getIndividualLeaderBoard2(@Path("challengeId") String challengeId);

    /**
     * Unlike the single board, the answer is a bare JSON array, parsed into GroupUserV2 rows.
     */
    @GET("api/v3/leaderboards/{challengeId}/groups/{groupId}")
    Call<ArrayList<GroupUserV2>> getGroupLeaderBoard2(@Path("challengeId") String challengeId, @Path("groupId") String groupId);
    // Registration by company code
    @GET("api/v3/registration/{companyCode}/languages")
    Call<SupportedLanguagesResponse> getSupportedLanguages(@Path("companyCode") String companyCode);

    @GET("api/v3/registration/{companyCode}")
    Call<Entity> checkEntity2(@Path("companyCode") String companyCode, @Query("lang") String languageCode);

    /**
     * Gson serializes the Entity body, because the scalars converter handles only String and
     * primitive types. checkEntity2 returns the same Entity type, so a fetched entity can be
     * filled in and posted.
     */
    @POST("api/v3/registration")
    Call<RegistrationResult> registerUser(@Body Entity entity, @Query("lang") String languageCode);

    // Wellness notices, EULA and privacy policy (HTML text)
    @POST("api/v3/wellnessnotifications/answer")
    Call<Object> acceptWellnesNotification2(@Body AcceptWellnessNotificationRequest2 request);

    /**
     * Call<String> makes the scalars converter return the HTML as raw text, so Gson never tries to
     * parse it; getPrivacyPolicy works the same way.
     */
    @GET("api/v3/entities/{entityId}/eula")
    Call<String> getEula(@Path("entityId") String entityId, @Query("lang") String languageCode);

    @GET("api/v3/entities/{entityId}/privacypolicy")
    Call<String> getPrivacyPolicy(@Path("entityId") String entityId, @Query("lang") String languageCode);
    // [tracker-lists] plan years, tracker definitions and the user's tracker entries
    @GET("api/v3/planyears")
    Call<PlanYearsResponse> getPlanYears();

    /**
     * There are two tracker shapes, each addressed by trackerId: the definition under trackers/
     * and a separate TrackerV3Response under trackerv3/.
     */
    @GET("api/v3/trackers/{trackerId}/definition")
    Call<Tracker> getTrackerDefinition(@Path("trackerId") String trackerId);

    @GET("api/v3/trackerv3/{trackerId}")
    Call<TrackerV3Response> getTrackerV3(@Path("trackerId") String trackerId);

    /** Entries dated startDate..endDate (both "yyyy-MM-dd"), oldest first. */
    @GET("api/v3/trackers/{trackerId}/entries")
    Call<GetTrackerEntriesResponse> getTrackerEntriesNew(@Path("trackerId") String trackerId, @Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * Create has no trackerId in its path, update puts the trackerId in the path next to its body,
     * and delete uses the entry's own id.
     */
    @POST("api/v3/trackers/entries")
    Call<NewTrackerEntriesResponse> createTrackerEntry(@Body CreateTrackerEntryRequest request);

    @PUT("api/v3/trackers/{trackerId}/entries")
    Call<NewTrackerEntriesResponse> updateTrackerEntry(@Path("trackerId") String trackerId, @Body UpdateTrackerEntryRequest request);

    @HTTP(method = "DELETE", path = "api/v3/trackers/entries/{entryId}", hasBody = true)
    Call<Object> deleteTrackerEntry(@Path("entryId") String entryId, @Body DeleteTrackerEntryRequest request);

    @POST("api/v3/challenges/progress")
    Call<ProgressUpdateResponse> updateProgress(@Body ProgressUpdateRequest request);

    // University: a course, its pages, completing them, and the legacy catalogue
    @GET("api/v3/university/curricula/{curriculumId}/courses/{courseId}")
    Call<GetCourseResult> getCourse(@Path("curriculumId") String curriculumId, @Path("courseId") String courseId);

    /**
     * Completing a page and completing a course are separate POSTs with their own bodies. Both
     * answer Call<Object>, so Gson turns any JSON reply into generic maps, lists, strings and
     * doubles rather than a typed class.
     */
    @POST("api/v3/university/pages/complete")
    Call<Object> completePage(@Body CompletePageBody body);

    @POST("api/v3/university/courses/complete")
    Call<Object> completeCourse(@Body CompleteCourseBody body);

    @GET("api/v3/university/courses")
    Call<UniversityAll> getCoursesAll();
    // [reminders] a challenge's reminders, a test push, and the answer given in a reminder notification
    @GET("api/v3/challenges/{challengeId}/reminders")
    Call<ReminderData> getChallengeReminders(@Path("challengeId") String challengeId);

    /**
     * Reminders are read and written as the same ReminderData type, so the object from
     * getChallengeReminders can be changed and posted back.
     */
    @POST("api/v3/challenges/{challengeId}/reminders")
    Call<Object> setChallengeReminders(@Path("challengeId") String challengeId, @Body ReminderData reminders);

    @POST("api/v3/notifications/test")
    Call<Object> testReminder2(@Body FBTestPost post);

    @POST("api/v3/reminders/answer")
    Call<Object> answerReminder(@Body ReminderAnswer answer);
    // HRA: the user's assessment (started when there is none), its pages, submissions and results
    @retrofit2.http.GET("api/v3/hra")
    retrofit2.Call<com.cylarix.cylarix.network1.v3Hra.hra.GetUserHraResponse> getHraV3();

    /**
     * Each HRA page is fetched and saved under the same progressId and pageId pair, while
     * submitHraV3 takes only the progressId.
     */
    @retrofit2.http.GET("api/v3/hra/{progressId}/pages/{pageId}")
    retrofit2.Call<com.cylarix.cylarix.network1.v3Hra.hra.GetHraPageResponse> getHraPage(
            @retrofit2.http.Path("progressId") String progressId, @retrofit2.http.Path("pageId") String pageId);

    /**
     * The body parameter comes first here. Retrofit matches parameters by annotation, not by
     * position, and sends the question list as one JSON array.
     */
    @retrofit2.http.PUT("api/v3/hra/{progressId}/pages/{pageId}")
    retrofit2.Call<Object> submitHraPage(
            @retrofit2.http.Body java.util.ArrayList<com.cylarix.cylarix.network1.v3Hra.hra.HraPageUpdateQuestion> questions,
            @retrofit2.http.Path("progressId") String progressId, @retrofit2.http.Path("pageId") String pageId);

    @retrofit2.http.POST("api/v3/hra/{progressId}/submit")
    retrofit2.Call<Object> submitHraV3(@retrofit2.http.Path("progressId") String progressId);

    @retrofit2.http.GET("api/v3/hra/submissions")
    retrofit2.Call<com.cylarix.cylarix.network1.v3Hra.hra.HraSubmissionsResponse> getHraSubmissions();

    @retrofit2.http.GET("api/v3/hra/results")
    retrofit2.Call<com.cylarix.cylarix.network1.v3Hra.result.HealthResultsResponse> getHraResults();

    /**
     * Here challengeId is a path segment and ownerId a query parameter, unlike join and quit
     * below, which put ownerId first in the path.
     */
    @retrofit2.http.GET("api/v3/challenges/{challengeId}/detail")
    retrofit2.Call<com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse> getChallengeDetail(
            @retrofit2.http.Path("challengeId") String challengeId, @retrofit2.http.Query("ownerId") String ownerId);

    @retrofit2.http.PUT("api/v3/announcements")
    retrofit2.Call<Object> updateAnnouncements(@retrofit2.http.Body com.cylarix.cylarix.network1.announcements.AnnouncementUpdate announcementUpdate);

    // ---- program detail ([program-detail])

    @retrofit2.http.GET("api/v3/challenges/{challengeId}/selfreport")
    retrofit2.Call<com.cylarix.cylarix.network2.SelfReportDetailsResponseKotlin> getSelfReportDetailsV3Kotlin(@retrofit2.http.Path("challengeId") String challengeId);

    @retrofit2.http.GET("api/v3/coaching/sessions/upcoming")
    retrofit2.Call<com.cylarix.cylarix.network2.UpcomingCoachingSessionsResponse> getUpcomingCoachingSessions();

    /**
     * Parameters run ownerId and then challengeId, as they appear in the path; quitProgram uses
     * the same layout.
     */
    @retrofit2.http.POST("api/v3/challenges/{ownerId}/{challengeId}/join")
    retrofit2.Call<Object> joinChallenge(@retrofit2.http.Path("ownerId") String ownerId, @retrofit2.http.Path("challengeId") String challengeId);

    @retrofit2.http.POST("api/v3/challenges/{ownerId}/{challengeId}/quit")
    retrofit2.Call<Object> quitProgram(@retrofit2.http.Path("ownerId") String ownerId, @retrofit2.http.Path("challengeId") String challengeId);

    /**
     * Call<String> returns the answer as raw text through the scalars converter, whatever its
     * content type.
     */
    @retrofit2.http.POST("api/v3/challenges/groups/switch")
    retrofit2.Call<String> switchChallengeGroup(@retrofit2.http.Body com.cylarix.cylarix.network1.switchGroup.SwitchGroupRequest request);

    @retrofit2.http.POST("api/v3/challenges/groups/remove")
    retrofit2.Call<Object> removeSelfSelectGroupUser(@retrofit2.http.Body com.cylarix.cylarix.network1.selfSelectGroups.SelfSelectRemoveRequest request);

    /**
     * userIds are sent as one JSON array body, so an empty list still sends a request with an
     * empty array.
     */
    @retrofit2.http.POST("api/v3/peertopeer/{ownerId}/{challengeId}/remove")
    retrofit2.Call<Object> peerToPeerRemove(@retrofit2.http.Path("ownerId") String ownerId, @retrofit2.http.Path("challengeId") String challengeId, @retrofit2.http.Body java.util.ArrayList<String> userIds);

    @retrofit2.http.POST("api/v3/peertopeer/{ownerId}/{challengeId}/invite")
    retrofit2.Call<Object> peerToPeerInvite(@retrofit2.http.Path("ownerId") String ownerId, @retrofit2.http.Path("challengeId") String challengeId, @retrofit2.http.Body java.util.ArrayList<String> userIds);

    /**
     * Retrofit encodes the term, so a term containing spaces or & is sent as one value; a null
     * term leaves the parameter out.
     */
    @retrofit2.http.GET("api/v3/users/search")
    retrofit2.Call<java.util.ArrayList<com.cylarix.cylarix.network1.v3Challenges.InvitedUser>> searchUsers(@retrofit2.http.Query("term") String term);

    /**
     * An event's sessions come in two views, the plain list and the one under /exploded, each
     * parsed into its own body type.
     */
    @retrofit2.http.GET("api/v3/events/{eventId}/sessions")
    retrofit2.Call<com.cylarix.cylarix.network1.events.GetSessionUnexplodedBody> getSessionsUnexploded(@retrofit2.http.Path("eventId") String eventId);

    @retrofit2.http.GET("api/v3/events/{eventId}/sessions/exploded")
    retrofit2.Call<com.cylarix.cylarix.network1.events.GetSessionExplodedBody> getSessionsExploded(@retrofit2.http.Path("eventId") String eventId);

    @retrofit2.http.POST("api/v3/events/register")
    retrofit2.Call<Object> registerEvent(@retrofit2.http.Body com.cylarix.cylarix.network1.registerEvent.RegisterEventBody body);

    /**
     * Messages are read per challengeId but posted to api/v3/messages, whose path has no id, so
     * the posted Message body is all the request carries.
     */
    @retrofit2.http.GET("api/v3/challenges/{challengeId}/messages")
    retrofit2.Call<com.cylarix.cylarix.network1.messageBoard.GetMessageResponse> getMessages(@retrofit2.http.Path("challengeId") String challengeId);

    @retrofit2.http.POST("api/v3/messages")
    retrofit2.Call<Object> sendMessage(@retrofit2.http.Body com.cylarix.cylarix.network1.messageBoard.Message message);

    /**
     * The profile image URL comes back as raw text through the scalars converter.
     */
    @retrofit2.http.GET("api/v3/users/profileimage")
    retrofit2.Call<String> getProfileImageUrl2();

    @retrofit2.http.GET
    retrofit2.Call<okhttp3.ResponseBody> downloadDocument(@retrofit2.http.Url String documentUrl);
    // [login] the legacy forgotten-password e-mail (ForgotPasswordDialog)
    @retrofit2.http.POST("api/v3/users/resetpassword")
    retrofit2.Call<com.cylarix.cylarix.network1.GenericServerResponse> resetPassword(
            @retrofit2.http.Body com.cylarix.cylarix.network1.resetPassword.ResetPasswordRequest request);
    /**
     * Bookmarking is a POST and unbookmarking a DELETE on the same path with the same ownerId
     * query; neither sends a body.
     */
    @retrofit2.http.POST("api/v3/challenges/{challengeId}/bookmark")
    retrofit2.Call<Object> bookmarkChallenge(@retrofit2.http.Path("challengeId") String challengeId, @retrofit2.http.Query("ownerId") String ownerId);

    @retrofit2.http.DELETE("api/v3/challenges/{challengeId}/bookmark")
    retrofit2.Call<Object> unbookmarkChallenge(@retrofit2.http.Path("challengeId") String challengeId, @retrofit2.http.Query("ownerId") String ownerId);
}
