package com.cylarix.cylarix.network1;

/**
 * The backend's REST API for the Java screens (Retrofit, each method returning retrofit2.Call).
 * FakeDaggerNetworking hands out the instance; paths are relative to the base URL (see
 * koin/NetworkingModule.kt). Each area adds the calls its screens make.
 */
public interface CylaRixService {

    // HRA: the user's assessment (started when there is none), its pages, submissions and results
    @retrofit2.http.GET("api/v3/hra")
    retrofit2.Call<com.cylarix.cylarix.network1.v3Hra.hra.GetUserHraResponse> getHraV3();

    @retrofit2.http.GET("api/v3/hra/{progressId}/pages/{pageId}")
    retrofit2.Call<com.cylarix.cylarix.network1.v3Hra.hra.GetHraPageResponse> getHraPage(
            @retrofit2.http.Path("progressId") String progressId, @retrofit2.http.Path("pageId") String pageId);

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
}
