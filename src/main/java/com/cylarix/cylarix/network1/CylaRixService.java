package com.cylarix.cylarix.network1;

import com.cylarix.cylarix.network2.PlanYearsResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The backend's REST API for the Java screens (Call-based). FakeDaggerNetworking hands out the
 * instance; paths are relative to the base URL (see koin/NetworkingModule.kt).
 */
public interface CylaRixService {

    @GET("api/v3/planyears")
    Call<PlanYearsResponse> getPlanYears();
}
