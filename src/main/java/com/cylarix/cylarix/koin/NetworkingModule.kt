/*
 * Builds one shared networking stack for Koin. The OkHttp client's interceptor adds the session
 * token, one Retrofit is built on that client, and both service interfaces and the Kotlin wrapper
 * come from that Retrofit. Each single is built when first requested and then reused, so every
 * call shares one connection pool, one interceptor and the base URL as it was read at that moment;
 * setting the property later does not change a Retrofit already built.
 */
package com.cylarix.cylarix.koin

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.CylaRixService
import com.cylarix.cylarix.network2.CylaRixServiceKotlin
import com.cylarix.cylarix.util2.AppModeUtil
import com.cylarix.cylarix.util2.AuthTokenHelper
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** The JVM property that points the app at another server (tests and the start command). */
const val BASE_URL_PROPERTY = "cylarix.api.baseUrl"

/** https://<the environment's API host>/, unless the cylarix.api.baseUrl property is set. */
fun apiBaseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: "https://${AppModeUtil.apiEndpoint}/"

/** Every request carries the session token, when there is one, as "Authorization: Bearer <token>". */
fun authOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .addInterceptor { chain ->
        val token = AuthTokenHelper.getToken(AuthTokenHelper.Source.KoinNetworkingModule)
        // The token is fetched on every request, not when the client is built, so a new login
        // takes effect on the next call; an empty token leaves the request as it was, with no
        // Authorization header.
        val request = if (token.isEmpty()) chain.request() else
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        chain.proceed(request)
    }
    .build()

val networkingModule = module {
    single { authOkHttpClient() }
    single<Retrofit> {
        // Retrofit tries converter factories in the order they are added: scalars takes String and
        // primitive bodies, such as the Call<String> text endpoints, and Gson takes every other
        // type.
        Retrofit.Builder()
            .baseUrl(apiBaseUrl())
            .client(get())
            // Callbacks on the main thread, as Retrofit does on a device, also where it can't tell it runs on Android.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            // Call callbacks on the main thread, as Retrofit does by itself on a device (off a device
            // it would call them on OkHttp's threads); suspend calls are not affected.
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .build()
    }
    single<CylaRixService> { get<Retrofit>().create(CylaRixService::class.java) }
    single<CylaRixServiceKotlin> { get<Retrofit>().create(CylaRixServiceKotlin::class.java) }
    single { CylaRixServiceKotlinImpl(get()) }
}
