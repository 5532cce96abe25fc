package com.cylarix.cylarix.network1;

import com.cylarix.cylarix.network1.leaderboard.GroupUserV2;
import com.cylarix.cylarix.network1.leaderboard.LeaderboardDetails;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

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
}
