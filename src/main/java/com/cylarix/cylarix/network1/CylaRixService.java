package com.cylarix.cylarix.network1;

/**
 * The backend's REST API for the Java screens (Retrofit, each method returning retrofit2.Call).
 * FakeDaggerNetworking hands out the instance; paths are relative to the base URL (see
 * koin/NetworkingModule.kt). Each area adds the calls its screens make.
 */
public interface CylaRixService {
}
