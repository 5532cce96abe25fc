/*
 * Logs a user in with an email and a password hash, sending the trusted-device ids stored for that
 * email, and publishes the outcome to observers. authenticate starts the work on ioScope, and
 * _authenticate calls the repository there. Each LiveData write is then posted back through
 * uiScope. The full result goes to authenticateResultV3, and either the success or the failure
 * flag is toggled depending on the login result. Thrown errors only reach the error helper and the
 * log, so observers see no change then.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cylarix.cylarix.network2.AuthenticateV3Body
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.ClientSide
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel

import kotlinx.coroutines.launch

import timber.log.Timber

class TrustedDeviceFlowViewModel(
    application: Application,
    private val authenticateV3Repository: AuthenticateV3Repository
): BaseViewModel(application) {

    var resetPasswordRequest = MutableLiveData<TrustedDeviceFlow>()
    var authenticateResultV3 = MutableLiveData<AuthenticateV3Result>()

    private val _handleLoginFailure = MutableLiveData<Boolean>()
    val handleLoginFailure: LiveData<Boolean>
        get() = _handleLoginFailure

    private val _handleLoginSuccess = MutableLiveData<Boolean>()
    val handleLoginSuccess: LiveData<Boolean>
        get() = _handleLoginSuccess

    fun authenticate(email: String, passwordHash: String){
        ioScope.launch {
            _authenticate(email, passwordHash)
        }
    }

    private suspend fun _authenticate(email: String, passwordHash: String) {
        try {
            val trusted = SecurePreferencesKotlin.getTrustDeviceIds(email)
            val authenticate = AuthenticateV3Body(email, "Android", "", passwordHash, trusted)
            // If the email or hash is empty, no request is sent and no LiveData changes, so the
            // screen gets no signal at all.
            if (email.isNullOrEmpty() || passwordHash.isNullOrEmpty()) {
                Timber.d("Email or hash is null")
            } else {
                authenticateV3Repository.login(authenticate).apply {
                    // The hash is attached to the returned result before it is published, so
                    // observers of authenticateResultV3 receive it along with the server data.
                    clientSide = ClientSide(passwordHash)

                    // LiveData.value may only be set on the main thread, and this code runs on
                    // ioScope, so every write goes through uiScope.
                    uiScope.launch {
                        authenticateResultV3.value = this@apply
                    }

                    // A null isLoginSuccessful fails the true check and is treated as a failure.
                    if(data.isLoginSuccessful == true){
                        uiScope.launch { toggle(_handleLoginSuccess) }
                    }else{
                        uiScope.launch { toggle(_handleLoginFailure) }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error authenticating: ${e.localizedMessage}")
        }
    }
}
