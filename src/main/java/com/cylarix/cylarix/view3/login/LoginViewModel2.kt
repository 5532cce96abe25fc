/*
 * Runs network calls on ioScope and hands results to uiScope before touching LiveData, because
 * setting value must happen on the main thread. authenticate feeds handleAuthenticateResult, which
 * publishes one LoginAttempt per try; failures go to errorMessage instead.
 */
package com.cylarix.cylarix.view3.login

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.AuthenticateV3Body
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.ClientSide
import com.cylarix.cylarix.network2.LoginStage
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper
import com.cylarix.cylarix.view3.BaseViewModel
import com.ixreria.cylarix.R
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The log-in screen's work: the maintenance notice, the log-in itself (with this phone's
 * trusted-device token for the e-mail), and where a log-in leads (LoginStage). A successful
 * log-in is remembered on the phone: e-mail, password hash and length (the saved password the
 * screen offers next time), the company's logo and colour.
 */
class LoginViewModel2(
    application: Application,
    private val authenticateV3Repository: AuthenticateV3Repository,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val appDataRepository: AppDataRepository,
) : BaseViewModel(application) {

    /**
     * Nullable so clearData can blank it out.
     */
    private val _maintenanceMessage = MutableLiveData<String?>()
    val maintenanceMessage: LiveData<String?>
        get() = _maintenanceMessage

    private val _errorMessage = MutableLiveData<String?>()
    val errorMessage: LiveData<String?>
        get() = _errorMessage

    private val _loginAttempt = MutableLiveData<LoginAttempt>()
    val loginAttempt: LiveData<LoginAttempt>
        get() = _loginAttempt

    init {
        // The last company's colour until this log-in brings its own.
        BrandHelper.brandColor = appDataRepository.brandColor ?: ""
    }

    fun getMaintenanceMessage_2() {
        // A failed fetch leaves the last message in place, and nothing is shown to the user.
        ioScope.launch {
            try {
                val message = cylaRixServiceKotlin.getMaintenanceMessage()
                uiScope.launch { _maintenanceMessage.value = message }
            } catch (e: Exception) {
                Timber.d("No maintenance message: ${e.localizedMessage}")
            }
        }
    }

    fun authenticate(email: String, passwordHash: String, passwordLength: Int) {
        ioScope.launch {
            try {
                // Trusted-device ids are looked up for this e-mail, so another account on the same
                // phone gets its own.
                val body = AuthenticateV3Body(email, "Android", "", passwordHash, SecurePreferencesKotlin.getTrustDeviceIds(email))
                val result = authenticateV3Repository.login(body)
                uiScope.launch { handleAuthenticateResult(result, passwordLength, passwordHash) }
            } catch (e: Exception) {
                // On failure, any token is cleared and only a generic message is published; no
                // LoginAttempt is sent.
                ViewModelErrorHelper.handleError(e)
                AuthTokenHelper.clearToken(AuthTokenHelper.Source.LoginViewModelError)
                val message = getApplication<Application>().getString(R.string.login_screen_error_message_generic)
                uiScope.launch { _errorMessage.value = message }
            }
        }
    }

    /** Main thread: decides where the log-in leads and, when it went through, remembers it. */
    fun handleAuthenticateResult(authResult: AuthenticateV3Result, passwordLength: Int, passwordHash: String) {
        // The hash is attached to the result so later stages can use it.
        authResult.clientSide = ClientSide(passwordHash)
        val serverStage = authResult.data.loginStage
        // A server stage other than Authenticated is passed on as it is, and nothing is stored. A
        // null stage or Authenticated falls through to the success check.
        if (serverStage != null && serverStage != LoginStage.Authenticated) {
            _loginAttempt.value = LoginAttempt(serverStage, authResult)
            return
        }
        // A null success flag counts as failure, just as false does.
        if (authResult.data.isLoginSuccessful != true) {
            _loginAttempt.value = LoginAttempt(LoginStage.Error, authResult)
            return
        }

        // Reached only after both checks pass, so failed attempts never overwrite the saved
        // credentials.
        authResult.data.user?.email?.let { SecurePreferencesKotlin.setEmail(it) }
        SecurePreferencesKotlin.setPasswordHash(passwordHash)
        SecurePreferencesKotlin.setPasswordLength(passwordLength)
        // Without branding, the previous logo and colour remain.
        authResult.data.entity?.branding?.let {
            appDataRepository.logo = it.companyLogoUri
            appDataRepository.setBrandColor(it.brandColor)
            BrandHelper.brandColor = it.brandColor ?: ""
        }

        val accountLanguage = authResult.data.user?.userDetails?.preferedLanguage
        // The order decides ties: pending program notifications win over a language mismatch. A
        // null account language never counts as a mismatch.
        val stage = when {
            !authResult.data.user?.programNotifications.isNullOrEmpty() -> LoginStage.WellnessProgramNotification
            accountLanguage != null &&
                accountLanguage != MultiLingualHelper.getLanguageCodeServer(MultiLingualHelper.getCurrentLanguage()) ->
                LoginStage.AuthenticatedWithLanguageMismatch
            else -> LoginStage.Authenticated
        }
        _loginAttempt.value = LoginAttempt(stage, authResult)
    }

    /** The account's language on the server (the language dialog's "switch"). */
    fun setLanguage(code: String) {
        // Fire and forget: the result is not reported, and errors go only to the error helper.
        ioScope.launch {
            try {
                cylaRixServiceKotlin.setPreferredLanguage(code)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
            }
        }
    }

    /** Forgets the session and what this screen showed (local data cleared, another environment). */
    fun clearData() {
        // Sets LiveData values directly, so it must be called on the main thread.
        AuthTokenHelper.clearToken(AuthTokenHelper.Source.LoginViewModelError)
        AuthTokenHelper.clearUserId()
        _maintenanceMessage.value = null
        _errorMessage.value = null
    }
}
