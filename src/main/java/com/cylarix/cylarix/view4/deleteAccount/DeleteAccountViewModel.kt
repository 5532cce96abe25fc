/*
 * Fires the account delete request on the IO scope and reports nothing back to the caller. A
 * success is silent, and a failure goes to ViewModelErrorHelper and the debug log.
 */
package com.cylarix.cylarix.view4.deleteAccount

import android.app.Application
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

/** Sends the user's request to delete the account (the password was checked by the dialog). */
class DeleteAccountViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl
) : BaseViewModel(application) {

    fun sendAccountDeleteRequest() {
        // The request runs off the main thread, so the call returns at once and the screen does
        // not wait for the request.
        ioScope.launch {
            try {
                cylaRixServiceKotlin.sendAccountDeleteRequest()
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                Timber.d("Error sending the account delete request: ${e.message}")
            }
        }
    }
}
