/*
 * Lets the signed-in user turn biometric sign-in on or off from one switch, whose state is stored
 * per user id in SecurePreferencesKotlin. Turning the switch off saves false at once, but turning
 * it on only opens the dialog from BiometricHelper. The outcome of that dialog comes back as an
 * AccountBiometricResult posted on EventBus, and onMessageEvent then saves true or flips the
 * switch back. The activity must stay registered with EventBus from onCreate to onDestroy for that
 * result to reach it.
 */
package com.cylarix.cylarix.view3.account

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityAccountBiometricBinding
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view3.hra.BiometricHelper
import com.cylarix.cylarix.view4.CommonComponentsHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AccountBiometricActivity : AppCompatActivity() {

    val viewModel: AccountViewModel by viewModel()
    private lateinit var binding: View3ActivityAccountBiometricBinding
    private val mainScope = MainScope()

    fun setupViewsAndBindings() {
        binding = View3ActivityAccountBiometricBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewsAndBindings()

        // Setup header UI and title
        CommonComponentsHelper.initGenericHeaderHelper(binding.composeBiometricsToolbar, getString(R.string.account_biometric_title))

        EventBus.getDefault().register(this)

        // Setting up the toggle switch to enable / disable biometric authentication
        binding.switchAccountBiometrics.isChecked = SecurePreferencesKotlin.getBiometricsEnabled(AuthTokenHelper.getUserId())
        // The listener is attached after the stored value is applied, so restoring the saved state
        // opens no dialog and writes nothing, and the listener runs only on changes made later.
        binding.switchAccountBiometrics.setOnCheckedChangeListener { _, _ ->
            if (binding.switchAccountBiometrics.isChecked) {
                // Nothing is saved here; enabling is stored only when a successful result arrives
                // in onMessageEvent.
                BiometricHelper.showBiometricDialog(this, false)
            } else {
                SecurePreferencesKotlin.setBiometricsEnabled(AuthTokenHelper.getUserId(), false)
                Toast.makeText(
                    this,
                    resources.getString(R.string.biometric_authentication_disabled),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mainScope.cancel()
    }

    /**
     * This runs on the main thread because it changes the switch. When it unchecks the switch
     * after a failed check, the change listener runs its off branch, which stores false and shows
     * the disabled message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(accountBiometricResult: AccountBiometricResult) {
        try {
            if (accountBiometricResult.authenticated) {
                // If the switch is already checked, this assignment does not fire the change
                // listener, so the dialog does not open again.
                binding.switchAccountBiometrics.isChecked = true
                SecurePreferencesKotlin.setBiometricsEnabled(AuthTokenHelper.getUserId(), true)
                Toast.makeText(
                    this,
                    resources.getString(R.string.biometric_authentication_enabled),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                binding.switchAccountBiometrics.isChecked = false
            }
        } catch (e: Exception) {
            Timber.d("Exception in AccountBiometricResult.onMessageEvent: ${e.message}")
        }
    }

    fun setupViewModelListeners() {}

    data class AccountBiometricResult(val authenticated: Boolean)

}
