/*
 * Keeps the auth token and user id in memory, backed by secure storage and preferences
 * respectively. Setters and clearers update both places, and each token call logs which Source
 * caller made it.
 */
package com.cylarix.cylarix.util2

import timber.log.Timber

object AuthTokenHelper {

    enum class Source {
        CylaRixServiceGenerator,
        FakeDaggerNetworkingKotlin,
        APIFactory,
        BurgerMenuLogout,
        AuthenticationRepository,
        RetryUtil,
        NotificationLandingActivity,
        KoinNetworkingModule,
        LoginViewModelError,
        SettingsLogout
    }

    private var cachedToken: String? = null
    fun getToken(source: Source): String {
        // A token read from secure storage is not put into the cache, so each call stays a storage
        // read until setToken runs.
        val token = cachedToken ?: SecurePreferencesKotlin.getAuthTokenSecret()
        Timber.d("AuthTokenHelper.getToken(): Returning Token for ${source.name}")
        return token
    }
    fun setToken(source: Source, token: String) {
        Timber.d("AuthTokenHelper.setToken(): Setting Token for ${source.name}")
        cachedToken = token
        SecurePreferencesKotlin.setAuthTokenSecret(token)
    }
    fun clearToken(source: Source) {
        Timber.d("AuthTokenHelper.clearToken(): Clearing Token for ${source.name}")
        cachedToken = null
        SecurePreferencesKotlin.setAuthTokenSecret("")
    }

    private var cachedUserId: String? = null
    fun getUserId(): String {
        // Unlike the token, a user id read from preferences is cached for later calls.
        val userId = cachedUserId ?: PreferencesUtil.getUserId().run {
            cachedUserId = this
            this
        }
        return userId
    }

    fun setUserId(userId: String) {
        cachedUserId = userId
        PreferencesUtil.setUserId(userId)
    }

    fun clearUserId() {
        cachedUserId = null
        PreferencesUtil.setUserId("")
    }
}
