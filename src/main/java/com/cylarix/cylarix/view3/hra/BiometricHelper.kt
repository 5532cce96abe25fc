/*
 * One prompt serves two callers, told apart by isHra. Its outcome leaves only through EventBus, so
 * the waiting screen must be registered before the check ends.
 */
package com.cylarix.cylarix.view3.hra

import android.app.Activity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view3.account.AccountBiometricActivity
import com.ixreria.cylarix.R
import org.greenrobot.eventbus.EventBus

/**
 * The device's biometric check (androidx.biometric). For the HRA it stands in for the password
 * (success restarts the HRA timer and posts OnHraCheckSuccess, a cancelled check posts
 * OnHraCheckFailure); for the account setting it posts AccountBiometricResult.
 */
object BiometricHelper {

    /** Whether the device can check a fingerprint or face now (hardware present and enrolled). */
    fun isBiometricsAvailable(activity: Activity): Boolean =
        BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /** Shows the system's biometric prompt; the outcome goes out on EventBus. */
    fun showBiometricDialog(activity: Activity, isHra: Boolean) {
        // The activity must be a FragmentActivity or the cast throws. Callbacks run on the main
        // executor, so events are posted from the main thread.
        val prompt = BiometricPrompt(activity as FragmentActivity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = post(isHra, true)

                // Errors include the user pressing Cancel. A single unrecognized finger goes to
                // onAuthenticationFailed, which is not overridden here, so the prompt stays open
                // for another try.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = post(isHra, false)
            })
        // Weak biometrics without the device-credential fallback require a negative button, and
        // Cancel supplies it.
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(if (isHra) R.string.hra_enter_password_title else R.string.account_biometric_title))
                .setNegativeButtonText(activity.getString(R.string.general_cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build()
        )
    }

    private fun post(isHra: Boolean, authenticated: Boolean) {
        if (isHra) {
            // The timer is restarted before posting, so a listener that calls requirePassword
            // right away already gets false.
            if (authenticated) PreferencesUtil.updateHRATimer()
            EventBus.getDefault().post(BasicEvent(if (authenticated) EventType.OnHraCheckSuccess else EventType.OnHraCheckFailure))
        } else {
            EventBus.getDefault().post(AccountBiometricActivity.AccountBiometricResult(authenticated))
        }
    }
}
