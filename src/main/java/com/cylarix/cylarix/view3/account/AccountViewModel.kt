/*
 * Each public call launches on ioScope. Results go back either as LiveData values set through
 * uiScope or as EventBus posts, depending on which screen listens. Every failure goes to
 * ViewModelErrorHelper; for profile and verification calls, serverMessage also turns it into text
 * before it is posted. The mobile flow runs through updateUser or verifyPhoneNumber, then
 * sendVerification texts the needed codes and posts a PhoneVerificationDialogData whose callback
 * runs verifyCode. A verified code posts the same success message as a save.
 */
package com.cylarix.cylarix.view3.account

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belnovel.mobile.Session
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.ChangePasswordRequest
import com.cylarix.cylarix.network2.UserProfile2
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import com.ixreria.cylarix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

/**
 * The account screens' data: the settings (languages, legal texts, log-out), the profile with the
 * communication preferences, and mobile-number verification. Profile changes are reported on
 * EventBus as AccountUpdateMessage (no message: saved; else what went wrong); a texted code asks
 * for the code entry with PhoneVerificationDialogData.
 */
class AccountViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository
) : BaseViewModel(application) {

    /** The profile with the log-in it belongs to. */
    data class RecyclerData2(val userProfile: UserProfile2, val authenticateV3Result: AuthenticateV3Result)

    /**
     * These LiveData start with no value; each is set only by its matching call below.
     */
    val isMultiLingual = MutableLiveData<Boolean?>()
    val showEULAEntityId = MutableLiveData<String?>()
    val showPrivacyEntityId = MutableLiveData<String?>()
    val preferredLanguageCode = MutableLiveData<String?>()
    val recyclerData2 = MutableLiveData<RecyclerData2?>()
    val passwordChangeResult = MutableLiveData<String?>()

    /** The log-in held for the session (the support contacts come from its entity). */
    val authenticateV3Result: LiveData<AuthenticateV3Result?> get() = authenticateV3Repository.authenticateResultUpdates

    fun showEULA() {
        // Becomes null when there is no stored log-in or entity, and the observer then receives
        // that null.
        showEULAEntityId.value = authenticateV3Repository.getAuthenticateResult()?.data?.entity?.id
    }

    fun showPrivacy() {
        showPrivacyEntityId.value = authenticateV3Repository.getAuthenticateResult()?.data?.entity?.id
    }

    /** Whether the company offers more than one language. */
    fun getMultiLingual() {
        ioScope.launch {
            try {
                // A missing list counts as empty, so the result is true only with two or more
                // languages; one language gives false.
                val languages = cylaRixServiceKotlin.getUserSupportedLanguages().supportedLanguages.orEmpty()
                uiScope.launch { isMultiLingual.value = languages.size > 1 }
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
            }
        }
    }

    fun getPreferredLanguageCode() {
        ioScope.launch {
            try {
                val code = cylaRixServiceKotlin.getPreferredLanguage().languageCode
                uiScope.launch { preferredLanguageCode.value = code }
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
            }
        }
    }

    fun setPreferredLanguage(languageCode: String?) {
        ioScope.launch {
            try {
                cylaRixServiceKotlin.setPreferredLanguage(languageCode)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
            }
        }
    }

    /**
     * Ends the session on the server. The token is read now, because log-out clears it right
     * after; the request runs outside this view model's scope, which ends with the screen.
     */
    fun revokeToken() {
        val token = AuthTokenHelper.getToken(AuthTokenHelper.Source.SettingsLogout)
        // An empty token means there is nothing to revoke, so no request is made.
        if (token.isEmpty()) return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                cylaRixServiceKotlin.revokeToken(token)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
            }
        }
    }

    /** Ends the device-data aggregator's session on this phone. */
    fun logoutMomento() {
        Session.getInstance(getApplication()).endSession()
    }

    fun getUserProfile_2() {
        ioScope.launch {
            try {
                val profile = cylaRixServiceKotlin.getUserProfile2()
                // Without a stored log-in nothing is posted: no profile and no error message.
                val authResult = authenticateV3Repository.getAuthenticateResult() ?: return@launch
                uiScope.launch { recyclerData2.value = RecyclerData2(profile, authResult) }
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                EventBus.getDefault().post(AccountUpdateMessage(serverMessage(e)))
            }
        }
    }

    /** Saves the profile; with a changed mobile number (mobileVerificationData) its verification follows. */
    fun updateUser(profile: UserProfile2, mobileVerificationData: UserProfiledapter2.MobileVerificationData?) {
        ioScope.launch {
            try {
                cylaRixServiceKotlin.updateUserProfile2(profile)
                // Success is posted before verification starts; if texting then fails, the catch
                // below posts an error after it, so the screen sees both.
                EventBus.getDefault().post(AccountUpdateMessage(null))
                mobileVerificationData?.let { sendVerification(it) }
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                EventBus.getDefault().post(AccountUpdateMessage(serverMessage(e)))
            }
        }
    }

    fun sendMobileVerificationText() {
        ioScope.launch {
            try {
                cylaRixServiceKotlin.sendMobileVerificationText()
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                // A failure reaches the profile screen as a refusal snack bar, and the screen
                // re-enables Update from canUpdate().
                EventBus.getDefault().post(AccountUpdateMessage(serverMessage(e)))
            }
        }
    }

    fun sendTextToolVerification() {
        ioScope.launch {
            try {
                cylaRixServiceKotlin.sendTextToolVerification()
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                EventBus.getDefault().post(AccountUpdateMessage(serverMessage(e)))
            }
        }
    }

    /** Texts the codes the number still needs, then asks for the code. */
    @Suppress("UNUSED_PARAMETER")
    fun verifyPhoneNumber(profile: UserProfile2, mobileVerificationData: UserProfiledapter2.MobileVerificationData) {
        // Unlike updateUser, nothing is saved first; a failure posts only the error message.
        ioScope.launch {
            try {
                sendVerification(mobileVerificationData)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                EventBus.getDefault().post(AccountUpdateMessage(serverMessage(e)))
            }
        }
    }

    private suspend fun sendVerification(data: UserProfiledapter2.MobileVerificationData) {
        // With neither flag set the number needs no code, so no text is sent and no dialog is
        // requested.
        if (!data.sendTextVerification && !data.sendTextToolVerification) return
        // The texts are sent one after the other; if the first throws, the second is skipped, no
        // dialog is posted and the caller's catch reports the failure.
        if (data.sendTextVerification) cylaRixServiceKotlin.sendMobileVerificationText()
        if (data.sendTextToolVerification) cylaRixServiceKotlin.sendTextToolVerification()
        // The callback captures the phone number, so the code typed in the dialog is checked
        // against the number that was texted.
        EventBus.getDefault().post(PhoneVerificationDialogData(data.phoneNumber) { code -> verifyCode(data.phoneNumber, code) })
    }

    private fun verifyCode(phoneNumber: String, code: String) {
        ioScope.launch {
            try {
                cylaRixServiceKotlin.verifyMobileNumber(phoneNumber, code)
                // Posts the same null message as a save, so the profile screen shows its updated
                // text and reloads.
                EventBus.getDefault().post(AccountUpdateMessage(null))
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                EventBus.getDefault().post(AccountUpdateMessage(serverMessage(e)))
            }
        }
    }

    /** Changes the password; passwordChangeResult gets null when it was changed, else the server's reason. */
    fun changePassword(currentPasswordHash: String, newPasswordHash: String) {
        ioScope.launch {
            // try is used as an expression: it yields null on success and the refusal text on
            // failure, so exactly one value is posted either way.
            val result = try {
                cylaRixServiceKotlin.changePassword(ChangePasswordRequest(currentPasswordHash, newPasswordHash))
                null
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                serverMessage(e)
            }
            uiScope.launch { passwordChangeResult.value = result }
        }
    }

    /** The server's message of a refused request, else the general error text. */
    private fun serverMessage(e: Exception): String {
        val message = try {
            (e as? HttpException)?.response()?.errorBody()?.string()?.let { JSONObject(it).optString("message") }
        } catch (parse: Exception) {
            Timber.d("No server message: ${parse.message}")
            null
        }
        return if (message.isNullOrEmpty()) getApplication<Application>().getString(R.string.general_error) else message
    }
}
