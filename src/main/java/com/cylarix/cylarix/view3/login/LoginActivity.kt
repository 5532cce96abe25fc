/*
 * Runs the sign-in screen: it reads an e-mail and password, or a saved password hash shown as
 * asterisks, and asks LoginViewModel2 to authenticate. It then reacts to the LoginAttempt the view
 * model publishes by opening BottomNavActivity, a language dialog, a program notification screen,
 * a forced update dialog or a trusted-device flow. Observers registered right after the binding is
 * inflated feed handleMaintenanceMessage, handleErrorMessage and handleLoginAttempt. The
 * trusted-device flow returns through an activity-result launcher that hands the presenter's
 * result back to the view model. Flags such as usingSavedPassword and firstTime decide when the
 * saved password is kept, forgotten or used for an automatic login.
 */
package com.cylarix.cylarix.view3.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.LocaleList
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultCaller
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.PackageInfoCompat
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityLoginBinding
import com.cylarix.cylarix.isolation.firebaseCrashalytics.FirebaseCrashalyticsHelper
import com.cylarix.cylarix.isolation.firebaseMessaging.NotificationUtil
import com.cylarix.cylarix.isolation.inAppUpdate.InAppUpdateHelper
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.isolation.belnovel.BelnovelHelper
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.LoginStage
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter
import com.cylarix.cylarix.util2.AppModeUtil
import com.cylarix.cylarix.util2.Delay
import com.cylarix.cylarix.util2.delayOnLifeCycle
import com.cylarix.cylarix.util2.Environment
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.util2.VersionUtil
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper.Language
import com.cylarix.cylarix.view1.multilingual.PreferredLanguageDialogLogin
import com.cylarix.cylarix.view1.multilingual.PreferredLanguageDialogLogin.PreferredLanguageDialogListener
import com.cylarix.cylarix.view1.notifications2.GenericNotification
import com.cylarix.cylarix.view1.notifications2.GenericNotificationActivity
import com.cylarix.cylarix.view3.BaseView2Activity
import com.cylarix.cylarix.view3.ButtonStyle
import com.cylarix.cylarix.view3.UIHelper
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlow
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlowContract
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlowForcePasswordReset
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlowForgotPassword
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceFlowTrustDevice
import com.cylarix.cylarix.view3.trustedDevice.TrustedDeviceScenario
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.registration.Registration1CompanyCodeDialogWeb
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.java.KoinJavaComponent
import org.parceler.Parcels
import timber.log.Timber
import java.util.Locale

/**
 * Acts as its own listener for the language dialog and for the environment spinner shown in god
 * mode, so those callbacks land in the override methods below.
 */
class LoginActivity : BaseView2Activity(),
    ActivityResultCaller,
    PreferredLanguageDialogListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Assigned in setupViewsAndBindings; every handler below touches it, so onCreate has to call
     * that method before any other setup.
     */
    private lateinit var binding: View3ActivityLoginBinding
    private val appDataRepository: AppDataRepository by inject()
    /**
     * A Lazy resolved through KoinJavaComponent; the presenter is only looked up when the
     * trusted-device callback first reads value.
     */
    private val authenticationPresenter: Lazy<AuthenticationPresenter> =
        KoinJavaComponent.inject(AuthenticationPresenter::class.java)
    /**
     * Remembers the URI last loaded into the main logo so that displayBrandLogo skips reloading
     * the same image with Glide.
     */
    var currentLoginLogo: String? = null
    /**
     * Same idea as currentLoginLogo, for the smaller logo on the progress view; compared in
     * showProgress2.
     */
    var currentProgressLogo: String? = null
    /**
     * Counts taps on the version info; every sixth tap clears stored data (see onInfoClick).
     */
    var infoClickCounter = 0
    /**
     * Mirrors the password field's input type: true means the visible-password variation is set;
     * flipped only by togglePasswordVisibility.
     */
    var passwordVisible = false
    /**
     * True while the password field holds the asterisk placeholder for a saved hash; the e-mail
     * watcher uses it to forget that hash once the e-mail is edited.
     */
    var usingSavedPassword = false
    var trustedDeviceFlowHandlerCounter = 0
    /**
     * Set in onCreate from the launching intent and cleared after the first successful login uses
     * it, so a challenge from a notification is opened only once.
     */
    var isFromNotification: Boolean = false

    /**
     * Registered in a field initializer because the Activity Result API requires launchers to be
     * registered before the activity is started; launched from handleTrustedDeviceFlow.
     */
    private val trustedDeviceFlowHandler =
        registerForActivityResult(
            TrustedDeviceFlowContract(),
        ) { output ->
            Timber.d("2FA: Handle Trusted Device Flow Result")
            Timber.d("2FA: trustedDeviceFlowHandlerCounter: $trustedDeviceFlowHandlerCounter")
            // Only incremented and logged; nothing else reads this counter.
            trustedDeviceFlowHandlerCounter++
            // Observe the authentication result once the trusted device flow returns (this flow's
            // output only: an earlier flow's observer would hand its old password on)
            authenticationPresenter.value.authenticateResult.removeObservers(this)
            authenticationPresenter.value.authenticateResult.observe(this) { result ->
                if (result != null && output != null) {
                    Timber.d("2FA: handleAuthenticateResult")
                    Timber.d(output.toString())

                    loginViewModel2.handleAuthenticateResult(
                        authResult = result,
                        passwordLength = output.passwordLength,
                        passwordHash = output.passwordHash,
                    )
                    Timber.d("2FA: Handle Force Password Result Done")
                } else {
                    Timber.d("This is not good")
                }
            }
        }

    /**
     * Resolved lazily by the Koin viewModel delegate, so the launcher callback declared above can
     * refer to it safely because it runs only after creation.
     */
    val loginViewModel2: LoginViewModel2 by viewModel()
    /**
     * Cancelled in onDestroy, which ties any coroutines started in this scope to the activity's
     * lifetime.
     */
    private val mainScope = MainScope()
    var firstTime: Boolean = true

    /**
     * Inflates the binding and sets the content view.
     */
    override fun setupViewsAndBindings() {
        binding = View3ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set up the listeners only once the binding exists
        setupViewModelListeners()
    }

    /**
     * Wires three view model streams to the screen: the maintenance banner, the error banner, and
     * the login outcome that drives navigation in handleLoginAttempt.
     */
    fun setupViewModelListeners() {
        loginViewModel2.maintenanceMessage.observe(this) {
            handleMaintenanceMessage(it)
        }
        loginViewModel2.errorMessage.observe(this) {
            handleErrorMessage(it)
        }
        loginViewModel2.loginAttempt.observe(this) {
            handleLoginAttempt(it)
        }
    }

    /**
     * Any error from the view model ends the wait, so the form is shown again first; null or empty
     * clears the banner, which onInfoClick uses for resetting.
     */
    fun handleErrorMessage(message: String?) {
        hideProgress2()
        if (message.isNullOrEmpty()) {
            binding.errorMessageLayout.visibility = View.GONE
        } else {
            binding.errorMessageLayout.visibility = View.VISIBLE
            binding.errorMessageText.text = message
        }
    }

    /**
     * Order matters: the binding and observers must exist before the click listeners and field
     * setup touch views. Anything thrown inside the try is only logged, and the remaining steps in
     * the block are skipped; for example, if labelRefresh throws, initGodMode never runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the in-app update helper before the view is built; onResume later asks the same
        // helper for an immediate update.
        InAppUpdateHelper.initInAppHelper(applicationContext, this, 1)

        setupViewsAndBindings()
        setupToolBar()
        checkDBVersions()

        setupClickListeners()
        try {
            // Passing true allows an automatic login when a saved password exists; only the first
            // run through onCreate does this.
            setupEmailPassword(true)

            displayBrandColor()
            displayBrandLogo(appDataRepository.logo)
            displayEnvironmentInfo()

            // Captured once so that handleLoginSuccess can clear it after use, while the intent
            // extra itself stays on the intent.
            isFromNotification = isIntentFromNotification()

            labelRefresh()
            initGodMode()
        } catch (e: Exception) {
            Timber.d("------------------------- Login Error -----------------------")
            Timber.d(e.message as String?)
            Timber.d("------------------------- Login Error -----------------------")
        }
    }

    /**
     * A notification launch is recognised only by the presence of the ChallengeId extra; its value
     * is not checked here.
     */
    fun isIntentFromNotification(): Boolean {
        return this.intent.hasExtra("ChallengeId")
    }

    /**
     * The maintenance message is fetched on every resume and arrives later through the observer.
     * After the first resume the form is reset without auto-login, because onCreate already
     * handled the first pass; returning from BottomNavActivity therefore shows the form rather
     * than signing in again.
     */
    override fun onResume() {
        super.onResume()
        loginViewModel2.getMaintenanceMessage_2()
        if (!firstTime) {
            hideProgress2()
            setupEmailPassword(false)
        }
        firstTime = false

        InAppUpdateHelper.immediateUpdateOnResume(this)
    }

    override fun setupToolBar() {
        // No Toolbar
    }

    /**
     * Applies the branding button style to the login button; called again after a successful
     * login, once the branding from the result may have changed.
     */
    private fun displayBrandColor() {
        UIHelper.styleButton(binding.btnLogin, ButtonStyle.Branding, true)
    }

    /**
     * Compares the installed version code with a fixed value and shows a titled dialog when they
     * differ; a missing package entry is only printed.
     */
    private fun checkDBVersions() {
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(pInfo).toInt()
            val currentVersionRuntimeDatabase = 1723
            if (versionCode != currentVersionRuntimeDatabase) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Update Room DB Version")
                builder.show()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one asterisk per stored password length, e.g. a stored length of 6 gives "******". A
     * length of 0 gives an empty string, which setupEmailPassword reads as no saved password.
     * Compared against the field text to tell an untouched saved password from a typed one.
     */
    private fun getPasswordPlaceholder(): String =
        "".let {
            val passwordLength = SecurePreferencesKotlin.getPasswordLength()
            val sb = StringBuilder(it)
            for (i in 0 until passwordLength) {
                sb.append("*")
            }
            sb.toString()
        }

    /**
     * Clears the field, the stored hash and the stored length; with the length at 0 the
     * placeholder becomes empty, so later placeholder checks no longer match.
     */
    private fun forgetPassword() {
        binding.txtPassword.setText("")
        SecurePreferencesKotlin.clearPasswordHash()
        SecurePreferencesKotlin.setPasswordLength(0)
    }

    /**
     * Fills the form from secure preferences and installs the field listeners. It runs from
     * onCreate and again on later resumes, and each call adds another text watcher to the e-mail
     * field. The firstTime parameter shadows the field of the same name and only controls
     * auto-login.
     */
    fun setupEmailPassword(firstTime: Boolean) {
        binding.txtEmailWrapper.hint = getString(R.string.login_screen_email)
        usingSavedPassword = false // refilling the saved e-mail is no edit: the saved password stays
        binding.txtEmail.setText(SecurePreferencesKotlin.getEmail().lowercase(Locale.getDefault()))

        binding.txtEmail.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Any change that leaves text in the e-mail field while the placeholder is in
                    // use drops the saved password, so a stored hash is never sent with a
                    // different e-mail.
                    if (s.isNotEmpty()) {
                        if (usingSavedPassword) {
                            forgetPassword()
                            usingSavedPassword = false
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            },
        )

        binding.txtPasswordWrapper.hint = getString(R.string.login_screen_password)
        // The keyboard's Done action submits just like the login button; other actions fall
        // through to the default handling.
        binding.txtPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login()
                return@setOnEditorActionListener true
            }
            false
        }

        // While the field shows the saved placeholder the visibility icon stays hidden, because
        // revealing it would only show asterisks rather than a password. It appears for typed
        // input and hides whenever focus leaves.
        binding.txtPassword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (binding.txtPassword.text.toString().isNotEmpty()) {
                    if (binding.txtPassword.text.toString() == getPasswordPlaceholder()) {
                        binding.imgVisibility.visibility = View.INVISIBLE
                        return@setOnFocusChangeListener
                    }
                }
                binding.imgVisibility.visibility = View.VISIBLE
            } else {
                binding.imgVisibility.visibility = View.INVISIBLE
            }
        }

        // Always starts masked; passwordVisible is not reset here, so after a resume the flag and
        // the input type can disagree until the next toggle.
        binding.txtPassword.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.imgVisibility.setOnClickListener {
            togglePasswordVisibility()
        }

        // Writes the placeholder even when the field already holds typed text, so a resume
        // replaces any unsent password.
        binding.txtPassword.setText(getPasswordPlaceholder())
        if (binding.txtPassword.text.isNullOrEmpty()) {
            // no saved password
        } else {
            usingSavedPassword = true
            // Auto-login only on the onCreate pass, and only when a saved length produced a
            // non-empty placeholder.
            if (firstTime) {
                login()
            }
        }
    }

    /**
     * Besides the login button, the links open the forgot-password flow, the company-code
     * registration dialog and the privacy policy.
     */
    fun setupClickListeners() {
        UIHelper.styleButton(binding.btnLogin, ButtonStyle.Branding, true)
        binding.btnLogin.setOnClickListener {
            login()
        }
        binding.txtForgotPassword.setOnClickListener {
            onClickForgotPassword()
        }
        binding.txtNewUser.setOnClickListener {
            onClickNewUser()
        }
        binding.txtPrivacyPolicy.setOnClickListener {
            onClickPrivacyPolicy()
        }
    }

    private fun togglePasswordVisibility() {
        // Changing the input type can move the cursor, so its position is read first and restored
        // after the change.
        val pos = binding.txtPassword.selectionStart
        if (passwordVisible) {
            binding.imgVisibility.setImageResource(R.drawable.svg_visibility_grey) // use hidden password resource for invisible password
            binding.txtPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            binding.imgVisibility.setImageResource(R.drawable.svg_visibility_black) // use visible password resource for visible password
            binding.txtPassword.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }

        binding.txtPassword.setSelection(pos)
        passwordVisible = !passwordVisible
    }

    /**
     * Shows the current environment name and app version; the same row receives the hidden tap
     * counter. Called again after the environment spinner changes.
     */
    private fun displayEnvironmentInfo() {
        binding.txtEnvironment.text = AppModeUtil.getEnvironment().name
        binding.txtVersion.text = VersionUtil.getVersion()
        binding.layoutVersionInfo.setOnClickListener {
            onInfoClick()
        }
    }

    /**
     * Validation errors are shown directly and stop here. Otherwise the form is swapped for the
     * progress view, and the outcome arrives asynchronously through the loginAttempt or
     * errorMessage observers.
     */
    private fun login() {
        hideSoftKeyboard(binding.errorMessageLayout)

        // get the email/password
        val getEmailAndPasswordResult = getEmailAndPassword()
        if (!getEmailAndPasswordResult.isValid) {
            binding.errorMessageLayout.visibility = View.VISIBLE
            binding.errorMessageText.text = getEmailAndPasswordResult.errorMessage
            return
        }

        UIHelper.styleButton(binding.btnLogin, ButtonStyle.Branding, true)
        showProgress2()
        loginViewModel2.authenticate(
            email = getEmailAndPasswordResult.email,
            passwordHash = getEmailAndPasswordResult.passwordHash,
            passwordLength = getEmailAndPasswordResult.passwordLength,
        )
    }

    /**
     * Returns a result flagged invalid with a localized message when either field is blank.
     * Otherwise it returns the lowercased, trimmed e-mail with a hash and length taken from secure
     * storage for an untouched placeholder, or computed from the typed text. It also writes the
     * normalised e-mail back into the field, so calling it has a visible side effect.
     */
    private fun getEmailAndPassword(): GetEmailAndPasswordResult {
        if (binding.txtEmail.text.isNullOrBlank()) {
            return GetEmailAndPasswordResult(
                isValid = false,
                errorMessage = getString(R.string.login_screen_error_message_email),
                email = "",
                passwordLength = 0,
                passwordHash = "",
            )
        }

        if (binding.txtPassword.text.isNullOrBlank()) {
            return GetEmailAndPasswordResult(
                isValid = false,
                errorMessage = getString(R.string.login_screen_error_message_password),
                email = "",
                passwordLength = 0,
                passwordHash = "",
            )
        }

        var passwordLength: Int
        var passwordHash: String
        if (binding.txtPassword.text.toString() == getPasswordPlaceholder()) {
            // user has not changed the password from the default placeholder
            passwordHash = SecurePreferencesKotlin.getPasswordHash()
            passwordLength = SecurePreferencesKotlin.getPasswordLength()
        } else {
            val password = binding.txtPassword.text.toString()
            passwordLength = password.length
            // The typed password is never kept; only its length and the hash from
            // SecurePreferencesKotlin.md5 travel onward.
            passwordHash = SecurePreferencesKotlin.md5(password)
        }

        val emailBefore = binding.txtEmail.text.toString().lowercase(Locale.getDefault()).trim()
        val usingSavedPasswordBefore = usingSavedPassword
        usingSavedPassword = false // normalising the e-mail is no edit: the saved password stays
        binding.txtEmail.setText(emailBefore)
        // Restores the flag so a saved password stays marked as saved after the field rewrite.
        usingSavedPassword = usingSavedPasswordBefore
        return GetEmailAndPasswordResult(
            errorMessage = "",
            isValid = true,
            email = emailBefore,
            passwordHash = passwordHash,
            passwordLength = passwordLength,
        )
    }

    /**
     * Carries either a validation error or the values for an authentication call; on failure the
     * credential fields are empty and zero.
     */
    data class GetEmailAndPasswordResult(
        val isValid: Boolean,
        val errorMessage: String,
        val email: String,
        val passwordLength: Int,
        val passwordHash: String,
    )

    /**
     * Replaces the form, privacy link and environment label with the progress layout and its logo.
     * The Glide load runs only when the repository's logo URL differs from the one already shown,
     * and the logo is hidden when there is no URL.
     */
    private fun showProgress2() {
        binding.scrollViewLogin.visibility = View.GONE
        binding.txtPrivacyPolicy.visibility = View.GONE
        binding.txtEnvironment.visibility = View.GONE
        binding.linearLayoutProgressIndicator.visibility = View.VISIBLE

        val logoURL = appDataRepository.logo
        if (logoURL.isNullOrEmpty()) {
            binding.imgLogoProgressIndicator.visibility = View.GONE
        } else {
            binding.imgLogoProgressIndicator.visibility = View.VISIBLE
            if (logoURL == currentProgressLogo) {
                return
            } else {
                currentProgressLogo = logoURL
                Glide
                    .with(binding.imgLogoProgressIndicator.context)
                    .load(logoURL)
                    .into(binding.imgLogoProgressIndicator)
            }
        }
    }

    /**
     * Falls back to the bundled drawable for a null or blank URI. Otherwise it loads the remote
     * logo, but only when the URI changed since the last load.
     */
    private fun displayBrandLogo(logoURI: String?) {
        if (logoURI.isNullOrBlank()) {
            binding.imgLogo.setImageResource(R.drawable.png_login_logo)
        } else {
            if (logoURI == currentLoginLogo) {
                return
            } else {
                currentLoginLogo = logoURI
                Glide
                    .with(binding.imgLogo.context)
                    .load(logoURI)
                    .into(binding.imgLogo)
            }
        }
    }

    /**
     * Reverses showProgress2; it does not touch the progress logo or the error banner.
     */
    private fun hideProgress2() {
        binding.scrollViewLogin.visibility = View.VISIBLE
        binding.txtPrivacyPolicy.visibility = View.VISIBLE
        binding.txtEnvironment.visibility = View.VISIBLE
        binding.linearLayoutProgressIndicator.visibility = View.GONE
    }

    /**
     * A null or blank message hides the maintenance banner; anything else shows it with the text.
     */
    fun handleMaintenanceMessage(maintenanceMessage: String?) {
        if (!maintenanceMessage.isNullOrBlank()) {
            binding.linearLayoutMaintenanceMessage.visibility = View.VISIBLE
            binding.txtMaintenance.text = maintenanceMessage
        } else {
            binding.linearLayoutMaintenanceMessage.visibility = View.GONE
        }
    }

    /**
     * Every trusted-device scenario goes through this single launcher, so results always return to
     * the callback registered above.
     */
    fun handleTrustedDeviceFlow(trustedDeviceFlow: TrustedDeviceFlow) {
        trustedDeviceFlowHandler.launch(TrustedDeviceFlowContract.Input(trustedDeviceFlow))
    }

    /**
     * Reached from the language dialog when the user picks a new language; the language must be
     * non-null. It updates the server and relabels the screen, then records the chosen server code
     * on the result's user details before continuing as a normal success.
     */
    override fun onLangDialogSwitch(
        authenticateResult: AuthenticateV3Result,
        language: Language?,
    ) {
        // Update the language on the server

        updateServerLanguage(language!!)

        updateViews(resources)

        authenticateResult.data.user?.userDetails?.setPreferredLanguageCode(
            MultiLingualHelper.getLanguageCodeServer(
                language,
            ),
        )
        handleLoginSuccess(authenticateResult) // continue to app
    }

    override fun onLangDialogContinue(authenticateResult: AuthenticateV3Result) {
        handleLoginSuccess(authenticateResult) // continue to app
    }

    /**
     * The server code lookup must succeed for the chosen language, or the non-null assertion
     * throws.
     */
    private fun updateServerLanguage(language: Language) {
        val languageCode = MultiLingualHelper.getLanguageCodeServer(language)
        loginViewModel2.setLanguage(languageCode!!)
    }

    /**
     * Only these five labels are refreshed; the other texts on the screen keep whatever the
     * activity resources supplied.
     */
    private fun updateViews(resources: Resources) {
        binding.btnLogin.text = resources.getString(R.string.login_screen_login_button2)
        binding.txtForgotPassword.text = resources.getString(R.string.login_screen_forgot_password)
        binding.txtNewUser.text = resources.getString(R.string.login_screen_new_user)
        binding.txtEmailWrapper.hint = resources.getString(R.string.login_screen_email)
        binding.txtPasswordWrapper.hint = resources.getString(R.string.login_screen_password)
    }

    /**
     * Relabels the form in the language from MultiLingualHelper, using resources built for that
     * language; the current language must be non-null.
     */
    private fun labelRefresh() {
        // refresh the labels in the current language

        val currentLanguage = MultiLingualHelper.getCurrentLanguage()!!

        updateViews(getUpdateLanguageResource(currentLanguage))
    }

    /**
     * Builds a separate Resources whose configuration carries only the language's Android locale,
     * using the default display's metrics. It is used only to read label strings.
     */
    private fun getUpdateLanguageResource(language: Language): Resources {
        // build resources for the language's locale

        val configuration = resources.configuration
        val locale = Locale(MultiLingualHelper.getLanguageCodeAndroid(language))

        configuration.setLocales(LocaleList(locale))

        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        return Resources(assets, displayMetrics, configuration)
    }

    /**
     * Opens the company-code registration dialog; the empty tag means it is not looked up later by
     * tag.
     */
    fun onClickNewUser() {
        val dialog = Registration1CompanyCodeDialog()
        dialog.show(supportFragmentManager, "")
    }

    fun onClickPrivacyPolicy() {
        if ("".isBlank()) {
            val uri =
                Uri.parse(
                    getString(
                        R.string.privacy_policy_uri,
                    ),
                )
            // Opens the privacy policy URI from the string resources with whatever app handles
            // ACTION_VIEW.
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } else {
            val uri = Uri.parse("")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    /**
     * Starts the forgot-password flow with whatever is in the e-mail field, lowercased but
     * untrimmed, so it may be empty; any result returns through the trusted-device launcher.
     */
    fun onClickForgotPassword() =
        handleTrustedDeviceFlow(
            TrustedDeviceFlow(
                trustedDeviceScenario = TrustedDeviceScenario.ForgotPassword,
                userEmail = binding.txtEmail.text.toString().lowercase(Locale.getDefault()),
                trustedDeviceFlowForgotPassword = TrustedDeviceFlowForgotPassword(),
            ),
        )

    /**
     * A hidden reset on the version row: taps 1 to 5 do nothing, and taps 6, 12, 18 and so on
     * clear secure data, the app data repository and the view model data, in that order. The first
     * step that throws shows a numbered Snackbar and banner and stops the rest.
     */
    fun onInfoClick() {
        infoClickCounter++
        if (infoClickCounter % 6 == 0) {
            handleErrorMessage(null)
            try {
                SecurePreferencesKotlin.clearSecureData()
            } catch (e: Exception) {
                Snackbar
                    .make(
                        binding.layoutVersionInfo,
                        "Error 1: ${e.localizedMessage}",
                        Snackbar.LENGTH_LONG,
                    ).show()
                handleErrorMessage("Error 1: ${e.localizedMessage}")
                return
            }

            try {
                appDataRepository.clearAll()
            } catch (e: Exception) {
                Snackbar
                    .make(
                        binding.layoutVersionInfo,
                        "Error 2: ${e.localizedMessage}",
                        Snackbar.LENGTH_LONG,
                    ).show()
                handleErrorMessage("Error 2: ${e.localizedMessage}")
                return
            }

            try {
                loginViewModel2.clearData()
            } catch (e: Exception) {
                Snackbar
                    .make(
                        binding.layoutVersionInfo,
                        "Error 3: ${e.localizedMessage}",
                        Snackbar.LENGTH_LONG,
                    ).show()
                handleErrorMessage("Error 3: ${e.localizedMessage}")
                return
            }
            Snackbar
                .make(
                    binding.layoutVersionInfo,
                    "Local Data Cleared",
                    Snackbar.LENGTH_LONG,
                ).show()
        }
    }

    /**
     * Maps each login stage to its screen. Stages that continue into the app also require
     * isLoginSuccessful to be true, while ForceReset and UntrustedDevice only need a non-null
     * result. Any unmet requirement, and any stage not listed, is treated as a generic failure.
     */
    fun handleLoginAttempt(loginAttempt: LoginAttempt) {
        when (loginAttempt.loginStage) {
            LoginStage.Authenticated -> {
                Timber.d("2FA: Authenticated")

                if (loginAttempt.authResult?.data?.isLoginSuccessful == true) {
                    handleLoginSuccess(loginAttempt.authResult)
                } else {
                    Timber.d("Auth is null or failure")
                    handleLoginFailure(null)
                }
            }

            LoginStage.AuthenticatedWithLanguageMismatch -> {
                Timber.d("2FA: AuthenticatedWithLanguageMismatch")
                if (loginAttempt.authResult?.data?.isLoginSuccessful == true) {
                    handleLoginSuccessWithLanguageMismatch(loginAttempt.authResult)
                } else {
                    Timber.d("Auth is null or failure")
                    handleLoginFailure(null)
                }
            }

            LoginStage.ForceReset -> {
                Timber.d("2FA: ForceResetPassword")
                if (loginAttempt.authResult != null) {
                    handleLoginForcePasswordReset(loginAttempt.authResult)
                } else {
                    Timber.d("Auth is null or failure")
                    handleLoginFailure(null)
                }
            }

            LoginStage.UntrustedDevice -> {
                Timber.d("UntrustedDevice")
                if (loginAttempt.authResult != null) {
                    handleLoginUntrustedDevice(loginAttempt.authResult)
                } else {
                    Timber.d("Auth is null or failure")
                    handleLoginFailure(null)
                }
            }

            LoginStage.Pending -> {
                Timber.d("2FA: Pending")
                handleLoginPendingUser()
            }

            LoginStage.WellnessProgramNotification -> {
                Timber.d("2FA: WellnessProgramNotification")
                if (loginAttempt.authResult?.data?.isLoginSuccessful == true) {
                    handleLoginWellnessNotification(loginAttempt.authResult)
                } else {
                    Timber.d("Auth is null or failure")
                    handleLoginFailure(null)
                }
            }

            LoginStage.ForceAppUpdate -> {
                Timber.d("2FA: ForceAppUpdate")
                // Triggers the update helper's check and also shows the blocking dialog built in
                // handleLoginForceAppUpdate.
                InAppUpdateHelper.checkForUpdates(appDataRepository, this)
                handleLoginForceAppUpdate()
            }

            LoginStage.Error -> {
                Timber.d("2FA: Failure")
                // Unlike the other failure paths, this one passes the result on so that server
                // login errors can be displayed.
                handleLoginFailure(loginAttempt.authResult)
            }

            else -> {
                Timber.d("2FA: Failure")
                handleLoginFailure(null)
            }
        }
    }

    /**
     * Only logs when request code 123 returns without RESULT_OK; every other result is left to the
     * superclass.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 123) {
            if (resultCode != Activity.RESULT_OK) {
                Timber.d("Something went wrong updating")
            }
        }
    }

    /**
     * Brings the form back and shows a forced update dialog in the Compose view. Its button opens
     * the store app for this package, or the store's web page when no app handles the market
     * scheme.
     */
    fun handleLoginForceAppUpdate() {
        hideProgress2()
        binding.errorMessageLayout.visibility = View.GONE
        binding.btnLogin.isEnabled = true

        val message = resources.getString(R.string.forced_update_cylarix)
        val buttonAction = {
            val appPackageName = packageName
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName"),
                    ),
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"),
                    ),
                )
            }
        }

        CommonComponentsHelper.initForcedUpdateDialog(
            composeView = binding.composeForcedUpdateDialog,
            message = message,
            buttonAction = buttonAction,
        )
    }

    /**
     * Keeps the progress view up while BottomNavActivity starts, applies the shared login setup
     * and bumps the push-permission count. For a notification launch it hands the challenge to
     * NotificationUtil and forwards ChallengeId and EntryDate, but not ownerId, as extras. The
     * form comes back three seconds later through delayOnLifeCycle on the button.
     */
    fun handleLoginSuccess(authResult: AuthenticateV3Result) {
        Timber.d("Start handleLoginSuccess")
        showProgress2()
        binding.btnLogin.isEnabled = true

        handleLoginSuccessCommon(authResult)

        appDataRepository.pushNotificationPermissionCount++

        val bottomNavIntent = Intent(this, BottomNavActivity::class.java)
        // Both checks are needed: the intent extra stays after use, so only the cleared flag
        // prevents a repeated open.
        if (isFromNotification && isIntentFromNotification()) {
            val challengeId = intent.getStringExtra("ChallengeId")
            val ownerId = intent.getStringExtra("ownerId")
            val entryDate = intent.getStringExtra("EntryDate")

            NotificationUtil.handleReminderOpenChallenge(
                this,
                this,
                challengeId,
                ownerId,
                entryDate,
                authResult.data.user?.id,
                authResult.data.entity?.id,
                authResult.data.user?.userDetails?.preferredUnits,
            )

            val bundle = Bundle()
            bundle.putString("ChallengeId", challengeId)
            bundle.putString("EntryDate", entryDate)
            bottomNavIntent.putExtras(bundle)
            // reset the from notification flag so the notification is not opened again
            isFromNotification = false
        }
        startActivity(bottomNavIntent)

        binding.btnLogin.delayOnLifeCycle(delay = Delay.ThreeSeconds) {
            hideProgress2()
        }
        Timber.d("Done with handleLoginSuccess")
    }

    /**
     * Defers navigation to PreferredLanguageDialogLogin; whichever choice the user makes,
     * onLangDialogSwitch or onLangDialogContinue ends in handleLoginSuccess. The progress view
     * stays up meanwhile.
     */
    fun handleLoginSuccessWithLanguageMismatch(authResult: AuthenticateV3Result) {
        Timber.d("Start handleLoginSuccessWithLanguageMismatch")
        binding.btnLogin.isEnabled = true

        val dialog =
            PreferredLanguageDialogLogin().apply {
                listener = this@LoginActivity
                authenticateResult = authResult
            }
        dialog.show(supportFragmentManager, "")
        Timber.d("Done with handleLoginSuccessWithLanguageMismatch")
    }

    /**
     * Shows the program notifications before the app, after the shared login setup; the user must
     * have a non-null programNotifications list.
     */
    fun handleLoginWellnessNotification(authResult: AuthenticateV3Result) {
        hideProgress2()
        binding.btnLogin.isEnabled = true

        handleLoginSuccessCommon(authResult)

        // This local value shadows the activity's intent property for the rest of the method.
        val intent =
            Intent(this, GenericNotificationActivity::class.java)

        val bundle = Bundle()
        val genericNotifications =
            authResult.data.user
                ?.programNotifications!!
                .map {
                    // The third argument is the negation of canProceedWithoutAccept, so it is true
                    // for notifications that must be accepted.
                    GenericNotification(
                        it.programNotificationId,
                        it.content,
                        !it.canProceedWithoutAccept,
                    )
                }
        // Parceler wraps the list so the notifications can travel in the bundle under
        // EXTRA_NOTIFICATIONS.
        bundle.putParcelable(
            "EXTRA_NOTIFICATIONS",
            Parcels.wrap(
                genericNotifications,
            ),
        )
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Shared by every path that enters the app: it applies branding from the result, reports the
     * login to the analytics helpers and Crashlytics, and switches to the user's preferred
     * language. The user and entity ids must be non-null, or the assertions throw.
     */
    private fun handleLoginSuccessCommon(authenticateResult: AuthenticateV3Result) {
        binding.errorMessageLayout.visibility = View.GONE
        displayBrandColor()
        displayBrandLogo(authenticateResult.data.entity?.branding?.companyLogoUri)
        BelnovelHelper.handleLogin(authenticateResult)
        PendoHelper.handleLogin(authenticateResult)
        FirebaseCrashalyticsHelper.setupFirebaseCrashlytics(
            userId = authenticateResult.data.user?.id!!,
            entityId = authenticateResult.data.entity?.id!!,
        )
        val languageCode = authenticateResult.data.user?.userDetails?.preferedLanguage
        MultiLingualHelper.setCurrentLanguage(languageCode, this)
    }

    /**
     * With no contacts it returns after only restoring the form, showing no message. Otherwise it
     * starts the force-reset flow using the first contact's userIdHash and all contacts as masked
     * contacts. The entity and its branding must be non-null, and the brand color is stored after
     * the launch.
     */
    fun handleLoginForcePasswordReset(authResult: AuthenticateV3Result) {
        hideProgress2()
        binding.btnLogin.isEnabled = true
        val emailSupportsInfo = authResult.data.contacts
        if (emailSupportsInfo.isNullOrEmpty()) return // Return when there are no contacts

        val userIdHash = emailSupportsInfo[0].userIdHash

        // Recomputes the hash from the current field, which also rewrites the e-mail field; only
        // the hash goes into this flow.
        val emailAndPassword = getEmailAndPassword()

        handleTrustedDeviceFlow(
            TrustedDeviceFlow(
                trustedDeviceScenario = TrustedDeviceScenario.ForcePasswordReset,
                userEmail = binding.txtEmail.text.toString().lowercase(Locale.getDefault()),
                logoURI = authResult.data.entity!!.branding!!.companyLogoUri,
                supportEmail = authResult.data.entity!!.supportEmailAddress,
                supportPhone = authResult.data.entity!!.supportPhoneNumber,
                trustedDeviceFlowForcePasswordReset =
                TrustedDeviceFlowForcePasswordReset(
                    userIdHash = userIdHash,
                    maskedContacts = emailSupportsInfo,
                    passwordHash = emailAndPassword.passwordHash,
                ),
            ),
        )

        val brandColor = authResult.data.entity!!.branding!!.brandColor
        appDataRepository.setBrandColor(brandColor)
    }

    /**
     * A pending account only gets a message; the saved password is kept, unlike in
     * handleLoginFailure.
     */
    fun handleLoginPendingUser() {
        hideProgress2()
        binding.errorMessageLayout.visibility = View.VISIBLE
        binding.errorMessageText.text = getString(R.string.login_screen_pending)
    }

    /**
     * Same shape as the force-reset path, but for trusting this device; it also passes the
     * password length so the flow can return both values to the launcher callback.
     */
    fun handleLoginUntrustedDevice(authResult: AuthenticateV3Result) {
        hideProgress2()
        binding.btnLogin.isEnabled = true
        val emailSupportsInfo = authResult.data.contacts
        if (emailSupportsInfo.isNullOrEmpty()) return // Return when there are no contacts
        val userIdHash = emailSupportsInfo[0].userIdHash

        val emailAndPassword = getEmailAndPassword()
        handleTrustedDeviceFlow(
            TrustedDeviceFlow(
                trustedDeviceScenario = TrustedDeviceScenario.TrustDevice,
                userEmail = binding.txtEmail.text.toString().lowercase(Locale.getDefault()),
                logoURI = authResult.data.entity!!.branding!!.companyLogoUri,
                supportEmail = authResult.data.entity!!.supportEmailAddress,
                supportPhone = authResult.data.entity!!.supportPhoneNumber,
                trustedDeviceFlowTrustDevice =
                TrustedDeviceFlowTrustDevice(
                    userIdHash = userIdHash,
                    maskedContacts = emailSupportsInfo,
                    passwordLength = emailAndPassword.passwordLength,
                    passwordHash = emailAndPassword.passwordHash,
                ),
            ),
        )

        val brandColor = authResult.data.entity!!.branding!!.brandColor
        appDataRepository.setBrandColor(brandColor)
    }

    /**
     * Every failure forgets the saved password, so the next attempt needs it typed again. A
     * generic message is shown, replaced by the server's first login error when the result lists
     * any.
     */
    fun handleLoginFailure(authResult: AuthenticateV3Result?) {
        hideProgress2()
        binding.btnLogin.isEnabled = true
        forgetPassword()

        binding.errorMessageLayout.visibility = View.VISIBLE
        binding.errorMessageText.text = getString(R.string.login_screen_error_message_generic)
        // override if the server had a message
        if (!authResult?.data?.loginErrors.isNullOrEmpty()) {
            binding.errorMessageText.text = authResult?.data?.loginErrors?.get(0)
        }
    }

    /**
     * Outside god mode the environment picker is hidden and nothing else is set up. In god mode
     * the web registration link and the environment spinner appear, preselected from the current
     * environment.
     */
    fun initGodMode() {
        val isGodMode = AppModeUtil.isGodMode()
        if (!isGodMode) {
            binding.linearLayoutEnvironment.visibility = View.GONE
            return
        }

        binding.linearLayoutWebView.visibility = View.VISIBLE
        binding.txtNewUserWeb.setOnClickListener {
            showRegistrationWebView()
        }

        binding.linearLayoutEnvironment.visibility = View.VISIBLE
        // The order here must match getDefaultEnvironmentIndex and the array in onItemSelected,
        // since positions are shared between them.
        val environments =
            arrayOf(
                "Production",
                "QA",
                "PreProd",
                "BlueGreen",
            )
        val adapter =
            ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item,
                environments,
            )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerEnvironment.adapter = adapter
        // The listener is attached after the preselection is applied.
        binding.spinnerEnvironment.setSelection(getDefaultEnvironmentIndex(), false)
        binding.spinnerEnvironment.onItemSelectedListener = this
    }

    fun showRegistrationWebView() {
        val dialog =
            Registration1CompanyCodeDialogWeb()
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Converts the current environment to its spinner position; Production and any environment not
     * listed map to 0.
     */
    fun getDefaultEnvironmentIndex(): Int =
        when (AppModeUtil.getEnvironment()) {
            Environment.QA -> 1
            Environment.PreProd -> 2
            Environment.BlueGreen -> 3
            else -> 0
        }

    /**
     * Maps the spinner position back to an Environment in the same order as initGodMode's labels,
     * refreshes the shown environment name and clears the view model's data.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        val environments =
            arrayOf(
                Environment.Production,
                Environment.QA,
                Environment.PreProd,
                Environment.BlueGreen,
            )
        AppModeUtil.setEnvironment(environments[position])
        displayEnvironmentInfo()
        loginViewModel2.clearData()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine still running in mainScope when the activity is destroyed.
        mainScope.cancel()
    }
}
