/*
 * Loads the test screen's sample e-mails once. getInitialData returns early after its first run;
 * otherwise it takes the signed-in user's e-mail from the stored authentication result.
 */
package com.cylarix.cylarix.view4.test

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.view3.BaseViewModel

/** The developer test screen's state: the signed-in user's e-mail addresses as sample e-mails. */
class TestViewModel(
    application: Application,
    private val authenticateV3Repository: AuthenticateV3Repository
) : BaseViewModel(application) {

    data class UIState(val initialized: Boolean = false, val sampleEmails: ArrayList<String>? = null)

    var uiState by mutableStateOf(UIState())
        private set

    fun getInitialData() {
        if (uiState.initialized) return
        val email = authenticateV3Repository.getAuthenticateResult()?.data?.user?.email
        // With no result or no e-mail the list is null rather than empty. Either way initialized
        // becomes true, so no later call retries.
        uiState = UIState(initialized = true, sampleEmails = if (email == null) null else arrayListOf(email))
    }
}
