/*
 * The screen is set up from the TrustedDeviceFlow extra, and the password fields appear only
 * outside the TrustDevice scenario. Continue launches submit on mainScope. submit checks the input
 * locally, verifies the code with the server, then either stores a trust token or sets the new
 * password, and finally asks the view model to authenticate. The view model's success LiveData
 * ends the activity with the Output built in submit. Its failure LiveData shows the login error,
 * and every error path re-enables the button through showError.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.cylarix.cylarix.network2.CylaRixServiceKotlin
import com.cylarix.cylarix.network2.SetNewPasswordRequest
import com.cylarix.cylarix.network2.VerifyPasswordCodeRequest
import com.cylarix.cylarix.util2.PasswordHelper2
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view3.BaseView2Activity
import com.cylarix.cylarix.view3.ButtonStyle
import com.cylarix.cylarix.view3.UIHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityPasswordReset2EnterCodeBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.HttpException

/**
 * Code flow, step 2: the user types the code that step 1 had sent. For a device check the server
 * then trusts this device (its token is kept for the e-mail); for a forgotten password or a forced
 * reset the user also chooses a new password, which the server sets. The flow then logs in
 * (TrustedDeviceFlowViewModel) and hands the password that did it back to LoginActivity (the
 * result step 1 forwarded).
 */
class TrustedDeviceFlow2EnterCodeActivity : BaseView2Activity() {

    private lateinit var binding: View3ActivityPasswordReset2EnterCodeBinding
    private lateinit var trustedDeviceFlow: TrustedDeviceFlow
    /**
     * Set in submit just before authenticating. The success observer reads it with !!, relying on
     * that order.
     */
    private var output: TrustedDeviceFlowContract.Output? = null

    /**
     * Cancelled in onDestroy, so a pending submit stops with the activity.
     */
    private val mainScope = MainScope()
    val viewModel: TrustedDeviceFlowViewModel by viewModel()
    private val cylaRixServiceKotlin: CylaRixServiceKotlin by inject()

    override fun setupViewsAndBindings() {
        binding = View3ActivityPasswordReset2EnterCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun setupToolBar() {
        // No toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewsAndBindings()
        setupToolBar()

        @Suppress("DEPRECATION")
        trustedDeviceFlow = intent.getParcelableExtra(TrustedDeviceFlow.EXTRA_RESET_PASSWORD_REQUEST)!!

        // ForgotPassword and ForcePasswordReset both set a new password; only TrustDevice does
        // not.
        val setsPassword = trustedDeviceFlow.trustedDeviceScenario != TrustedDeviceScenario.TrustDevice
        binding.txtMessage.text = getString(
            if (setsPassword) R.string.trusted_device_code_message_password else R.string.trusted_device_code_message
        )
        binding.txtNewPasswordWrapper.visibility = if (setsPassword) View.VISIBLE else View.GONE
        binding.txtConfirmPasswordWrapper.visibility = if (setsPassword) View.VISIBLE else View.GONE
        TrustedDeviceFlow1SelectEmailActivity.setBottomSupportText(binding.txtSupportOptions, trustedDeviceFlow)
        if (!trustedDeviceFlow.logoURI.isNullOrBlank()) {
            Glide.with(this).load(trustedDeviceFlow.logoURI).into(binding.imgLogo)
        }
        UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, true)

        viewModel.handleLoginSuccess.observe(this) {
            setResult(Activity.RESULT_OK, TrustedDeviceFlowContract.resultIntent(output!!))
            finish()
        }
        viewModel.handleLoginFailure.observe(this) {
            // Shows the server's first login error, or the generic message when there is none.
            showError(viewModel.authenticateResultV3.value?.data?.loginErrors?.firstOrNull()
                ?: getString(R.string.login_screen_error_message_generic))
        }

        binding.btnContinue.setOnClickListener {
            mainScope.launch { submit() }
        }
    }

    /**
     * Each scenario reads its own part. A missing part gives null, which submit turns into the
     * generic error.
     */
    private fun userIdHash(): String? = when (trustedDeviceFlow.trustedDeviceScenario) {
        TrustedDeviceScenario.ForgotPassword -> trustedDeviceFlow.trustedDeviceFlowForgotPassword?.userIdHash
        TrustedDeviceScenario.ForcePasswordReset -> trustedDeviceFlow.trustedDeviceFlowForcePasswordReset?.userIdHash
        TrustedDeviceScenario.TrustDevice -> trustedDeviceFlow.trustedDeviceFlowTrustDevice?.userIdHash
    }

    /** The code's purpose, as step 1 asked for it. */
    private fun codeType(): String = when (trustedDeviceFlow.trustedDeviceScenario) {
        // Sent along with the code, so the server checks it for the purpose step 1 requested.
        TrustedDeviceScenario.ForgotPassword -> "ForgotPassword"
        TrustedDeviceScenario.ForcePasswordReset -> "ResetPassword"
        TrustedDeviceScenario.TrustDevice -> "DeviceUnverified"
    }

    private suspend fun submit() {
        // Earlier errors are cleared at the start of every attempt.
        binding.txtError.visibility = View.GONE
        binding.txtCodeWrapper.error = null
        binding.txtNewPasswordWrapper.error = null
        binding.txtConfirmPasswordWrapper.error = null

        val code = binding.txtCode.text.toString().trim()
        // The code is trimmed but the password is not, so spaces count as part of the password.
        val newPassword = binding.txtNewPassword.text.toString()
        val trustDevice = trustedDeviceFlow.trustedDeviceScenario == TrustedDeviceScenario.TrustDevice
        if (code.isEmpty()) {
            binding.txtCodeWrapper.error = getString(R.string.trusted_device_code_required)
            return
        }
        if (!trustDevice) {
            val validation = PasswordHelper2.validate(newPassword, trustedDeviceFlow.userEmail, null, "")
            if (!validation.isValid) {
                binding.txtNewPasswordWrapper.error = validation.message
                return
            }
            // The confirmation must match the new password exactly.
            if (newPassword != binding.txtConfirmPassword.text.toString()) {
                binding.txtConfirmPasswordWrapper.error = getString(R.string.account_password_mismatch)
                return
            }
        }
        val userIdHash = userIdHash()
        if (userIdHash.isNullOrEmpty()) {
            showError(getString(R.string.login_screen_error_message_generic))
            return
        }

        // Styled as disabled while the requests run. showError restores it, and success finishes
        // the activity instead.
        UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, false)
        try {
            val verified = cylaRixServiceKotlin.verifyPasswordCode(VerifyPasswordCodeRequest(userIdHash, code, codeType()))
            // The email the server returns is preferred over the one typed on the log-in screen.
            val email = verified.data.email ?: trustedDeviceFlow.userEmail.orEmpty()
            output = if (trustDevice) {
                SecurePreferencesKotlin.setTrustToken(email, userIdHash, verified.data.trustedDeviceToken.orEmpty())
                // For TrustDevice, userIdHash was read from this part, so it is not null here.
                val trust = trustedDeviceFlow.trustedDeviceFlowTrustDevice!!
                // Logs in with the password length and hash step 1 already carried, since no new
                // password is chosen.
                TrustedDeviceFlowContract.Output(trust.passwordLength, trust.passwordHash)
            } else {
                // The hash is both sent as the new password and used to log in below; Output keeps
                // the plain password's length alongside it.
                val hash = SecurePreferencesKotlin.md5(newPassword)
                cylaRixServiceKotlin.setNewPassword(SetNewPasswordRequest(userIdHash, code, hash))
                TrustedDeviceFlowContract.Output(newPassword.length, hash)
            }
            // The outcome comes back through the handleLoginSuccess and handleLoginFailure
            // observers.
            viewModel.authenticate(email, output!!.passwordHash)
        } catch (e: HttpException) {
            // An HTTP error shows the server's own message when the body contains one.
            showError(serverMessage(e) ?: getString(R.string.general_error))
        } catch (e: Exception) {
            showError(getString(R.string.general_error))
        }
    }

    private fun serverMessage(e: HttpException): String? = try {
        // Reads the "message" field of a JSON error body. A missing body, a non-JSON body or a
        // missing field all give null.
        Gson().fromJson(e.response()?.errorBody()?.string(), JsonObject::class.java)?.get("message")?.asString
    } catch (ex: Exception) {
        null
    }

    private fun showError(message: String) {
        binding.txtError.text = message
        binding.txtError.visibility = View.VISIBLE
        // Re-enables the button so the user can try again.
        UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }
}
