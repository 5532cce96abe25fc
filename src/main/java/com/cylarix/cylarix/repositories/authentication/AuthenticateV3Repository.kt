/*
 * Passes log-ins to the remote source and keeps the latest accepted result in two forms: a field
 * for direct reads and LiveData for observers. enableBelnovel changes the user inside that held
 * result and posts it again.
 */
package com.cylarix.cylarix.repositories.authentication

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.network2.AuthenticateV3Body
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.BelnovelUser
import com.cylarix.cylarix.repositories.authentication.remote.AuthenticateV3RemoteDataSource
import com.cylarix.cylarix.util2.AuthTokenHelper

/**
 * Logs the user in and holds the result of the last successful log-in for the session. A
 * successful log-in stores the session token and the user id (AuthTokenHelper), which every
 * later request and the local caches use.
 */
class AuthenticateV3Repository(private val authenticateV3RemoteDataSource: AuthenticateV3RemoteDataSource) {

    /**
     * Volatile so that a result set on a coroutine thread is seen by getAuthenticateResult on any
     * other thread.
     */
    @Volatile
    private var authenticateResult: AuthenticateV3Result? = null
    private val authenticateResultLiveData = MutableLiveData<AuthenticateV3Result?>()

    /** The last successful log-in's result, as it changes. */
    val authenticateResultUpdates: LiveData<AuthenticateV3Result?> get() = authenticateResultLiveData

    fun getAuthenticateResult(): AuthenticateV3Result? = authenticateResult

    suspend fun login(body: AuthenticateV3Body): AuthenticateV3Result {
        val result = authenticateV3RemoteDataSource.login(body)
        val token = result.data.token
        val userId = result.data.user?.id
        // All three conditions must hold: isLoginSuccessful must be exactly true (null counts as
        // refused), the token must be non-empty, and the user id must be present. A refused result
        // is returned but stored nowhere, so an earlier accepted result stays held.
        if (result.data.isLoginSuccessful == true && !token.isNullOrEmpty() && userId != null) {
            AuthTokenHelper.setToken(AuthTokenHelper.Source.AuthenticationRepository, token)
            AuthTokenHelper.setUserId(userId)
            authenticateResult = result
            // postValue works from any thread; if values are posted in quick succession, observers
            // may receive only the last one.
            authenticateResultLiveData.postValue(result)
        }
        return result
    }

    /**
     * Enables the device-data aggregator (Belnovel) on the account with the aggregator account the
     * backend registered; the held log-in result then carries it as the user's belnovelUser.
     */
    suspend fun enableBelnovel(organizerId: String, userId: String, accessToken: String) {
        val belnovelUser = BelnovelUser(userId, organizerId, accessToken)
        // The remote call comes first, so if it throws, the held result is left unchanged; when no
        // result is held, only the call is made.
        authenticateV3RemoteDataSource.enableBelnovel(belnovelUser)
        authenticateResult?.let { result ->
            result.data.user = result.data.user?.copy(belnovelUser = belnovelUser)
            authenticateResultLiveData.postValue(result)
        }
    }
}
