/*
 * Runs the first screen of the trusted-device and password flows. It reads a TrustedDeviceFlow
 * from the launching intent and shows either an email field (ForgotPassword) or a radio list of
 * masked contacts (ForcePasswordReset, TrustDevice). On Continue it asks the service for a code,
 * then opens TrustedDeviceFlow2EnterCodeActivity. The flow is kept in the view model's
 * resetPasswordRequest LiveData, which onCreate sets and observers in onResume, the Continue
 * handler and alreadyHaveCode read back. The chosen contact lives in currentSelection, and
 * coroutines run on mainScope until onDestroy.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityPasswordReset1SelectEmailBinding
import com.cylarix.cylarix.application.CylaRixApplication
import com.cylarix.cylarix.network2.Contact
import com.cylarix.cylarix.network2.GeneratePasswordCodeRequest
import com.cylarix.cylarix.network2.CylaRixServiceKotlin
import com.cylarix.cylarix.view1.hraV3.hraQuestion.AbstractQuestionHolderV3
import com.cylarix.cylarix.view3.BaseView2Activity
import com.cylarix.cylarix.view3.ButtonStyle
import com.cylarix.cylarix.view3.UIHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class TrustedDeviceFlow1SelectEmailActivity : BaseView2Activity() {

    private lateinit var binding: View3ActivityPasswordReset1SelectEmailBinding
    /**
     * Rebuilt on each setupRadioGroup call; stays null in the ForgotPassword scenario, where no
     * contacts are listed.
     */
    private var radioGroup: RadioGroup? = null
    /**
     * Masked contact text sent as the first field of GeneratePasswordCodeRequest for
     * ForcePasswordReset and TrustDevice; stays empty until a preselected button is built or a
     * button is clicked.
     */
    private var currentSelection = ""


    // Main-thread scope, cancelled in onDestroy
    private val mainScope = MainScope()

    // for ViewModels
    val viewModel: TrustedDeviceFlowViewModel by viewModel()

    // for service calls
    private val cylaRixServiceKotlin: CylaRixServiceKotlin by inject()

    /**
     * Must run before any use of binding, which is why onCreate calls it first.
     */
    override fun setupViewsAndBindings() {
        binding = View3ActivityPasswordReset1SelectEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }


    override fun setupToolBar() {
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.devices_screen_title)
    }

    /**
     * The observer runs when the flow value is delivered. For ForgotPassword it revalidates
     * whatever is already in the email field, e.g. a prefilled address, using the same rules as
     * the text watcher; other scenarios just hide the invalid-email message.
     */
    override fun onResume() {
        super.onResume()
        viewModel.resetPasswordRequest.observe(this) {
            if (it.trustedDeviceScenario == TrustedDeviceScenario.ForgotPassword) {
                val email = binding.txtEmail.text.toString().lowercase(Locale.getDefault())
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    binding.txtInvalidEmail.visibility = View.GONE
                    UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, true)
                } else {
                    // Empty input keeps the message hidden but Continue stays disabled; "a@b"
                    // fails the pattern, so the message shows.
                    binding.txtInvalidEmail.visibility =
                        if (email.isEmpty()) View.GONE else View.VISIBLE
                    UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, false)
                }
            } else {
                binding.txtInvalidEmail.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewsAndBindings()
        setupToolBar()

        // The click registers an observer, which fires with the current flow once the activity is
        // at least started and again whenever resetPasswordRequest is set. Each firing launches
        // requestCode.
        binding.btnContinue.setOnClickListener {
            viewModel.resetPasswordRequest.observe(this) {
                mainScope.launch {
                    requestCode(it)
                }
            }
        }

        binding.txtAlreadyHaveCode.setOnClickListener {
            mainScope.launch {
                alreadyHaveCode()
            }
        }

        // set bindings based on the flow passed in the intent
        if (intent != null && intent.hasExtra(TrustedDeviceFlowContract.EXTRA_INPUT)) {
            // hasExtra is checked first, so the !! only trips if the extra cannot be read as an
            // Input parcelable.
            val fromIntent = intent.getParcelableExtra<TrustedDeviceFlowContract.Input>(
                TrustedDeviceFlowContract.EXTRA_INPUT
            )!!

            val resetPasswordRequest = fromIntent.trustedDeviceFlow
            // Publishing the flow here is what lets the observers in onResume, the Continue
            // handler and alreadyHaveCode receive it.
            viewModel.resetPasswordRequest.value = resetPasswordRequest

            when (resetPasswordRequest.trustedDeviceScenario) {
                TrustedDeviceScenario.ForgotPassword -> {
                    binding.txtTitle.text = getString(R.string.trusted_device_screen_title_forgot_password)
                    binding.txtError.text = getString(R.string.trusted_device_screen_message_forgot_password)
                    val prefillEmail = resetPasswordRequest.userEmail
                    // A null or blank prefill leaves the field untouched; any other prefill is
                    // lowercased to match how the address is later validated and sent.
                    if (!prefillEmail.isNullOrBlank()) {
                        binding.txtEmail.setText(prefillEmail.lowercase(Locale.getDefault()))
                    }
                    // ForgotPassword has no contact list, and the already-have-code link is hidden
                    // only in this scenario.
                    binding.selectEmailBox.visibility = View.GONE
                    binding.txtAlreadyHaveCode.visibility = View.GONE
                }

                TrustedDeviceScenario.ForcePasswordReset -> {
                    binding.txtTitle.text = getString(R.string.trusted_device_screen_title_force_password_reset)
                    binding.txtError.text = getString(R.string.trusted_device_screen_message_force_password_reset)
                    binding.txtEmailWrapper.visibility = View.GONE
                    // This scenario requires the flow to carry force-reset details; the !! throws
                    // if they are absent.
                    val trustedDeviceFlowForcePasswordReset =
                        resetPasswordRequest.trustedDeviceFlowForcePasswordReset!!
                    setupRadioGroup(trustedDeviceFlowForcePasswordReset.maskedContacts)
                }

                TrustedDeviceScenario.TrustDevice -> {
                    binding.txtTitle.text = getString(R.string.trusted_device_screen_title_verify_device)
                    binding.txtError.text = getString(R.string.trusted_device_screen_message_verify_device)
                    binding.txtSelectEmailMessage.text = getString(R.string.trusted_device_screen_message_verify_device_in_box)
                    binding.txtEmailWrapper.visibility = View.GONE
                    val trustedDeviceFlowTrustDevice = resetPasswordRequest.trustedDeviceFlowTrustDevice!!
                    setupRadioGroup(trustedDeviceFlowTrustDevice.maskedContacts)
                }

                else -> {
                    // dont care
                }
            }

            // Runs for every scenario, including ones the when above ignores.
            setBottomSupportText(binding.txtSupportOptions, resetPasswordRequest)
            // The logo is loaded only when a non-blank URI is present, so otherwise the layout's
            // own image stays.
            if (resetPasswordRequest.logoURI.isNullOrBlank() == false) {
                Glide.with(this)
                    .load(resetPasswordRequest.logoURI)
                    .into(binding.imgLogo)
            }
        }

        binding.txtEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Lowercasing here keeps validation consistent with the lowercased address that
            // requestCode sends.
            override fun afterTextChanged(s: Editable) {
                onTextChanged(s.toString().lowercase(Locale.getDefault()))
            }


        })
    }

    private fun onTextChanged(text: String) {
        if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, true)
            binding.txtInvalidEmail.visibility = View.GONE
        } else {
            binding.txtInvalidEmail.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, false)
        }
    }

    private fun setupRadioGroup(maskedContacts: ArrayList<Contact>) {
        // Clearing first means a repeated call replaces the list instead of stacking a second
        // group.
        binding.linearLayoutRadioGroup.removeAllViews()
        radioGroup = RadioGroup(binding.linearLayoutRadioGroup.context).apply {
            orientation = RadioGroup.VERTICAL
        }
        for (contact in maskedContacts) {
            // If several contacts have isSelected set, RadioGroup leaves only the last one
            // checked, and makeRadioButton likewise leaves the last one's text in
            // currentSelection.
            val newButton = makeRadioButton(radioGroup!!, contact.maskedContact, contact.isSelected)
            radioGroup!!.addView(newButton)
        }
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        binding.linearLayoutRadioGroup.addView(radioGroup, lp)
    }

    private fun makeRadioButton(radioGroup: RadioGroup, displayText: String, isChecked: Boolean): RadioButton {
        return RadioButton(radioGroup.context).apply {
            this.isChecked = isChecked
            // RadioGroup tracks checked children by id, so each button needs a unique id for the
            // group's single-choice behaviour to work.
            this.id = View.generateViewId()
            this.text = displayText
            this.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.hra_age_gage_grey
                )
            )
            // Size is given in points, not sp, reusing the question screens' font size constant.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PT, AbstractQuestionHolderV3.HRA_FONT_SIZE)
            this.setOnClickListener {
                // The stored value is the masked display text itself, and that text is what the
                // request sends.
                currentSelection = displayText
            }
            if (isChecked) {
                currentSelection = displayText
            }
        }
    }


    /**
     * Continue is disabled for the duration of the call. The third request field names the
     * scenario to the service, and ForgotPassword sends the typed email with no user hash. An
     * unmatched scenario yields null, so the !! inside the try throws, and the catch shows the
     * "Error" snackbar.
     */
    private suspend fun requestCode(trustedDeviceFlow: TrustedDeviceFlow) {
        UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, false)
        val generatePasswordCodeRequest = when (trustedDeviceFlow.trustedDeviceScenario) {
            TrustedDeviceScenario.ForcePasswordReset -> {
                GeneratePasswordCodeRequest(
                    currentSelection,
                    trustedDeviceFlow.trustedDeviceFlowForcePasswordReset!!.userIdHash,
                    "ResetPassword"
                )
            }
            TrustedDeviceScenario.TrustDevice -> {
                GeneratePasswordCodeRequest(
                    currentSelection,
                    trustedDeviceFlow.trustedDeviceFlowTrustDevice!!.userIdHash,
                    "DeviceUnverified"

                )
            }
            TrustedDeviceScenario.ForgotPassword -> {
                GeneratePasswordCodeRequest(
                    binding.txtEmail.text.toString().lowercase(Locale.getDefault()),
                    null,
                    "ForgotPassword"
                )
            }
            else -> {
                null
            }
        }
        try {
            val event = cylaRixServiceKotlin.generatePasswordCode(generatePasswordCodeRequest!!)
            // For ForgotPassword the response must supply userIdHash. It is copied into
            // trustedDeviceFlowForgotPassword so the next screen receives it. If it is empty, the
            // method returns without navigating and Continue stays disabled.
            if (trustedDeviceFlow.trustedDeviceScenario == TrustedDeviceScenario.ForgotPassword) {
                if (event.data.userIdHash.isNullOrEmpty()) {
                    return
                } else {
                    trustedDeviceFlow.trustedDeviceFlowForgotPassword!!.userIdHash = event.data.userIdHash
                }
            }

            val myIntent =
                Intent(this, TrustedDeviceFlow2EnterCodeActivity::class.java)
            myIntent.putExtra(
                TrustedDeviceFlow.EXTRA_RESET_PASSWORD_REQUEST,
                trustedDeviceFlow
            )
            // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the next screen,
            // and finish removes this screen from the back stack.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(myIntent)
            finish()
        } catch (throwable: Throwable) {
            Snackbar.make(binding.btnContinue, "Error", Snackbar.LENGTH_LONG).show()
        }
        // Only reached after a failure, since success finishes the activity; re-enables Continue
        // for another try.
        UIHelper.styleButton(binding.btnContinue, ButtonStyle.Branding, true)
    }

    /**
     * Skips the service call and forwards the current flow straight to the code entry screen; it
     * is launched from the text click on mainScope.
     */
    fun alreadyHaveCode() {
        viewModel.resetPasswordRequest.observe(this) {
            val myIntent =
                Intent(
                    CylaRixApplication.applicationContext,
                    TrustedDeviceFlow2EnterCodeActivity::class.java
                )
            myIntent.putExtra(
                TrustedDeviceFlow.EXTRA_RESET_PASSWORD_REQUEST,
                it
            )
            myIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(myIntent)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any requestCode still suspended on the network call once the activity
        // is gone.
        mainScope.cancel()
    }


    companion object {
        fun setBottomSupportText(
            textView: TextView,
            trustedDeviceFlow: TrustedDeviceFlow
        ) {
            if (trustedDeviceFlow.supportEmail.isNullOrEmpty()
                && trustedDeviceFlow.supportPhone.isNullOrEmpty()
            ) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE

                if (trustedDeviceFlow.supportEmail.isNullOrEmpty()) {
                    textView.text = CylaRixApplication.applicationContext!!.getString(
                        R.string.force_password_reset_support_single,
                        trustedDeviceFlow.supportPhone
                    )
                } else {
                    if (trustedDeviceFlow.supportPhone.isNullOrEmpty()) {
                        textView.text = CylaRixApplication.applicationContext!!.getString(
                            R.string.force_password_reset_support_single,
                            trustedDeviceFlow.supportEmail
                        )
                    } else {
                        // both are present
                        textView.text = CylaRixApplication.applicationContext!!.getString(
                            R.string.force_password_reset_support_double,
                            trustedDeviceFlow.supportEmail,
                            trustedDeviceFlow.supportPhone
                        )
                    }
                }
            }
        }
    }
}
