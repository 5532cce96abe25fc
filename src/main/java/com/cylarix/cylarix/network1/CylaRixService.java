package com.cylarix.cylarix.network1;

import com.cylarix.cylarix.network1.leaderboard.GroupUserV2;
import com.cylarix.cylarix.network1.leaderboard.LeaderboardDetails;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import com.cylarix.cylarix.network1.checkEntity.Entity;
import com.cylarix.cylarix.network1.supportedLanguages.SupportedLanguagesResponse;
import com.cylarix.cylarix.network1.wellnessNotification.AcceptWellnessNotificationRequest2;
import com.cylarix.cylarix.network2.RegistrationResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The backend's REST API for the Java screens (Retrofit, each method returning retrofit2.Call).
 * FakeDaggerNetworking hands out the instance; paths are relative to the base URL (see
 * koin/NetworkingModule.kt). Each area adds the calls its screens make.
 */
public interface CylaRixService {

    @GET("api/v3/leaderboards/{challengeId}")
    Call<LeaderboardDetails> getIndividualLeaderBoard2(@Path("challengeId") String challengeId);

    @GET("api/v3/leaderboards/{challengeId}/groups/{groupId}")
    Call<ArrayList<GroupUserV2>> getGroupLeaderBoard2(@Path("challengeId") String challengeId, @Path("groupId") String groupId);
    // Registration by company code
    @GET("api/v3/registration/{companyCode}/languages")
    Call<SupportedLanguagesResponse> getSupportedLanguages(@Path("companyCode") String companyCode);

    @GET("api/v3/registration/{companyCode}")
    Call<Entity> checkEntity2(@Path("companyCode") String companyCode, @Query("lang") String languageCode);

    @POST("api/v3/registration")
    Call<RegistrationResult> registerUser(@Body Entity entity, @Query("lang") String languageCode);

    // Wellness notices, EULA and privacy policy (HTML text)
    @POST("api/v3/wellnessnotifications/answer")
    Call<Object> acceptWellnesNotification2(@Body AcceptWellnessNotificationRequest2 request);

    @GET("api/v3/entities/{entityId}/eula")
    Call<String> getEula(@Path("entityId") String entityId, @Query("lang") String languageCode);

    @GET("api/v3/entities/{entityId}/privacypolicy")
    Call<String> getPrivacyPolicy(@Path("entityId") String entityId, @Query("lang") String languageCode);
}
