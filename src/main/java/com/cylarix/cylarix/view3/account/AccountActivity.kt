/*
 * Builds a settings screen whose rows open the biometric, password and language screens and show
 * the EULA and privacy notices, and whose button logs the user out. onCreate inflates the binding
 * first, then subscribes to the view model's live data, then wires the Compose header, logout
 * button and delete-account row. Four observed values come from the view model: the multilingual
 * flag shows or hides the language row, the EULA and privacy entity ids open a notification
 * screen, and an authentication result fills the support information block. The biometric on/off
 * label is refreshed from secure preferences in each onResume. Choosing a language saves it,
 * applies it locally and relaunches the app.
 */
package com.cylarix.cylarix.view3.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Logout
import androidx.lifecycle.Observer
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityAccountBinding
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.util2.AppModeUtil
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.util2.VersionUtil
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper
import com.cylarix.cylarix.view1.notifications2.GenericNotification
import com.cylarix.cylarix.view1.notifications2.GenericNotificationActivity
import com.cylarix.cylarix.view1.notifications2.NotificationType
import com.cylarix.cylarix.view3.login.LoginActivity
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.cylarix.cylarix.view4.deleteAccount.DeleteAccountHelper
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper
import com.cylarix.cylarix.view4.you.SettingsComponents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.parceler.Parcels
import timber.log.Timber

class AccountActivity : AppCompatActivity() {
    private lateinit var binding: View3ActivityAccountBinding
    private val mainScope: CoroutineScope = MainScope()
    /**
     * Obtained lazily from Koin, so it is created on first access in onCreate and kept across
     * configuration changes like any Jetpack ViewModel.
     */
    val viewModel: AccountViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupViewModelListeners and every binding access below, because binding
        // is lateinit and reading it earlier throws UninitializedPropertyAccessException.
        setupViewsAndBindings()
        setupViewModelListeners()

        CommonComponentsHelper.initGenericHeaderHelper(
            binding.composeSettingsToolbar,
            getString(R.string.general_settings)
        )
        CommonComponentsHelper.initGenericWhiteButtonBlueBorderButton(
            button = binding.composeSettingsLogoutButton,
            icon = Icons.Outlined.Logout,
            text = getString(R.string.burger_screen_logout),
            clickCallback = { logout() }
        )
        DeleteAccountHelper.initDeleteAccountRowHelper(binding.composeDeleteAccountRow)

        binding.linearLayoutBiometric.setOnClickListener { openBiometric() }
        binding.linearLayoutLanguage.setOnClickListener { openLanguage() }
        binding.linearLayoutPassword.setOnClickListener { openPassword() }

        // The click only asks the view model; the EULA screen opens later, when showEULAEntityId
        // emits a non-null id.
        binding.linearLayoutEULA.setOnClickListener { viewModel.showEULA() }
        binding.linearLayoutPrivacyPolicy.setOnClickListener { viewModel.showPrivacy() }

        BrandHelper.transparentImageToBrandColor(binding.imgLanguage)
        BrandHelper.transparentImageToBrandColor(binding.imgFingerprint)
        BrandHelper.transparentImageToBrandColor(binding.imgPassword)
        BrandHelper.transparentImageToBrandColor(binding.imgEULA)
        BrandHelper.transparentImageToBrandColor(binding.imgPrivacyPolicy)

        // The answer arrives through isMultiLingual, which shows or hides the language row through
        // checkMultiLingualStatus; until then the row keeps its layout state.
        viewModel.getMultiLingual()
    }

    fun setupViewsAndBindings() {
        binding = View3ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    fun setupViewModelListeners() {
        // The !! means a null emission throws a NullPointerException instead of hiding the row.
        viewModel.isMultiLingual.observe(this) { showLanguageOption ->
            checkMultiLingualStatus(showLanguageOption!!)
        }

        viewModel.showEULAEntityId.observe(this) { eulaEntityId ->
            eulaEntityId ?: return@observe
            showEULA(eulaEntityId)
        }

        viewModel.showPrivacyEntityId.observe(this) { privacyEntityId ->
            privacyEntityId ?: return@observe
            showPrivacy(privacyEntityId)
        }

        viewModel.authenticateV3Result.observe(this) { authResult ->
            authResult ?: return@observe
            showSupportInformation(authResult)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the label reflects a change made in
        // AccountBiometricActivity once the user comes back.
        checkBiometricEnabledStatus()
    }

    override fun onStart() {
        super.onStart()
    }

    fun openBiometric() {
        startActivity(Intent(this, AccountBiometricActivity::class.java))
    }

    fun openLanguage() {
        // Open the dialog once the preferred language is known, then stop listening
        viewModel.preferredLanguageCode.observe(this, object : Observer<String?> {
            override fun onChanged(value: String?) {
                // Removing before opening keeps later emissions from opening more dialogs. Each
                // call to openLanguage adds its own fresh one-shot observer.
                viewModel.preferredLanguageCode.removeObserver(this)
                openLanguageDialog(value)
            }
        })
        viewModel.getPreferredLanguageCode()
    }

    fun openLanguageDialog(
        currentLanguage: String?
    ) {
        // List order matters: the click handler below maps index 0 to English and index 1 to
        // Spanish.
        val displayedLanguages = arrayOf("English", "Español")
        val displayedLanguagesEspanol: Array<String> = arrayOf("Inglés", "Español")

        // Any code other than the server's Spanish code, including null, counts as English. For
        // example, null gives checkedItemIndex 0.
        val isSpanish: Boolean = (currentLanguage ==
                MultiLingualHelper.getLanguageCodeServer(MultiLingualHelper.Language.Spanish))
        val displayTitles = if (isSpanish) displayedLanguagesEspanol else arrayOf("English", "Spanish")

        // Setup
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.prefered_language_language_preference))

        // Display
        val checkedItemIndex = if (isSpanish) 1 else 0

        // Tapping an item acts at once, with no confirm button. The choice goes to the server
        // through the view model, is applied locally, and then a restart dialog is shown. Tapping
        // the language that is already checked runs the same steps.
        builder.setSingleChoiceItems(
            displayedLanguages,
            checkedItemIndex
        ) { dialog, which ->
            // Handle selection
            if (which == 0) { // English
                viewModel.setPreferredLanguage(
                    MultiLingualHelper.getLanguageCodeServer(MultiLingualHelper.Language.English)
                )
                MultiLingualHelper.setCurrentLanguage(
                    MultiLingualHelper.Language.English,
                    this
                )
                showLanguageChangeDialog(MultiLingualHelper.Language.English)
            }
            if (which == 1) { // Spanish
                viewModel.setPreferredLanguage(
                    MultiLingualHelper.getLanguageCodeServer(MultiLingualHelper.Language.Spanish)
                )
                MultiLingualHelper.setCurrentLanguage(
                    MultiLingualHelper.Language.Spanish,
                    this
                )
                showLanguageChangeDialog(MultiLingualHelper.Language.Spanish)
            }
            // The restart dialog is a separate dialog, so dismissing this list leaves it on
            // screen.
            dialog.dismiss()
        }

        // Set cancel button
        builder.setNegativeButton(getString(R.string.general_cancel)) { _, _ -> }

        // Show the dialog
        builder.show()
    }

    private fun showLanguageChangeDialog(language: MultiLingualHelper.Language) {
        // Hard-coded in the target language. Any language other than English gets the Spanish
        // text.
        val message: String =
            if (language == MultiLingualHelper.Language.English) {
                "Restarting the app in English"
            } else {
                "Reiniciando la aplicación en español"
            }

        // Setup
        val builder = AlertDialog.Builder(this)
        // Only a positive button exists. If this dialog is cancelled with back, the language has
        // already been saved and applied, but the app keeps running without a restart.
        builder.setMessage(message)

        // OK button with action to restart activity
        builder.setPositiveButton("OK") { dialog, which ->
            restartAppWithNewLanguage()
        }

        // Show the dialog
        builder.show()
    }

    /**
     * Relaunches the package's launch activity. CLEAR_TASK combined with NEW_TASK empties the
     * current task, so the app starts afresh with the new language. The !! throws if the package
     * has no launch intent.
     */
    private fun restartAppWithNewLanguage() {
        // Fully close and reopen the app
        val intent: Intent = baseContext.packageManager
            .getLaunchIntentForPackage(baseContext.packageName)!!
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
        startActivity(intent)
    }

    fun openPassword() {
        startActivity(Intent(this, AccountPasswordActivity::class.java))
    }

    /**
     * The row is disabled as well as hidden, so its click listener cannot fire while it is gone.
     */
    fun checkMultiLingualStatus(showLanguageOption: Boolean) {
        if (showLanguageOption) {
            binding.linearLayoutLanguage.visibility = View.VISIBLE
            binding.linearLayoutLanguage.isEnabled = true
            binding.dividerBelowLanguage.visibility = View.VISIBLE
        } else {
            binding.linearLayoutLanguage.visibility = View.GONE
            binding.linearLayoutLanguage.isEnabled = false
            binding.dividerBelowLanguage.visibility = View.GONE
        }
    }

    /**
     * The setting is keyed by the current user id, so each account keeps its own biometric
     * setting.
     */
    fun checkBiometricEnabledStatus() {
        val biometricEnabled: Boolean =
            SecurePreferencesKotlin.getBiometricsEnabled(AuthTokenHelper.getUserId())
        if (biometricEnabled) {
            binding.txtBiometricEnabled.setText(getText(R.string.general_on))
        } else {
            binding.txtBiometricEnabled.setText(getText(R.string.general_off))
        }
    }

    internal fun logout() {
        try {
            PendoHelper.trackEvent(PendoEvent.Log_Out_Button)

            // Both view model calls come before AuthTokenHelper.clearToken below, so the stored
            // token is still present when they are invoked.
            viewModel.revokeToken()
            viewModel.logoutMomento()

            SecurePreferencesKotlin.setEmail("") // Clear the email

            // Clear the password
            SecurePreferencesKotlin.clearPasswordHash()

            // Clear the token
            AuthTokenHelper.clearToken(AuthTokenHelper.Source.SettingsLogout)

            // Clear the password length
            SecurePreferencesKotlin.setPasswordLength(0)

            // Clear rewards
            RewardsRefreshHelper.setIsDirty()

            // Finish it
            finish()

            // Start the login activity
            val intent = Intent(this, LoginActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP only removes activities above an existing LoginActivity in
            // this task. Without one, a new LoginActivity is placed on top.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        } catch (e: Exception) {
            // An exception in any step skips all the steps after it and is only logged at debug
            // level. If finish has not been reached yet, the user stays on this screen.
            Timber.d("Error logging out: " + e.message)
        }
    }

    /**
     * Sends a one-element list under the EXTRA_NOTIFICATIONS key. The list is wrapped with
     * Parceler so the GenericNotification entries can travel as a Parcelable.
     */
    private fun showEULA(entityId: String) {
        val intent = Intent(this, GenericNotificationActivity::class.java)
        val bundle = Bundle()

        // Create a list with one notification (EULA)
        val notificationList = ArrayList<GenericNotification>()
        notificationList.add(
            GenericNotification(
                NotificationType.Eula, entityId
            )
        )

        bundle.putParcelable("EXTRA_NOTIFICATIONS", Parcels.wrap(notificationList))
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Same as showEULA except for the notification type.
     */
    private fun showPrivacy(entityId: String) {
        val intent = Intent(this, GenericNotificationActivity::class.java)
        val bundle = Bundle()

        // Create a list with one notification (Privacy)
        val notificationList = ArrayList<GenericNotification>()
        notificationList.add(
            GenericNotification(
                NotificationType.Privacy, entityId
            )
        )

        bundle.putParcelable("EXTRA_NOTIFICATIONS", Parcels.wrap(notificationList))
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Each support line is built only when its value has content after trimming. For example, "  "
     * is treated as missing and passed on as null. trim { it <= ' ' } strips spaces and control
     * characters from both ends, like Java's String.trim.
     */
    private fun showSupportInformation(
        authResult: AuthenticateV3Result
    ) {
        // Validate we have value to show to support email address
        var supportEmailText: String? = null
        if (authResult.data.entity?.supportEmailAddress != null &&
            authResult.data.entity?.supportEmailAddress!!.trim { it <= ' ' }.isNotEmpty()
        ) {
            supportEmailText = getString(R.string.burger_screen_support_email_placeholder) +
                    ": " + authResult.data.entity?.supportEmailAddress
        }

        // Validate we have value to show to support phone number
        var supportPhoneNumberText: String? = null
        if (authResult.data.entity?.supportPhoneNumber != null &&
            authResult.data.entity?.supportPhoneNumber!!.trim { it <= ' ' }.isNotEmpty()
        ) {
            supportPhoneNumberText = getString(R.string.burger_screen_support_phone_placeholder) +
                    ": " + authResult.data.entity?.supportPhoneNumber
        }

        // This produces text such as "CylaRix v" + version + " " + the environment enum name.
        val versionText = "CylaRix v" + VersionUtil.getVersion() + " " +
                AppModeUtil.getEnvironment().name

        // A missing email or phone value is passed through as null; the version text is always
        // present.
        SettingsComponents.initUniversityCourseHeaderHelper(
            binding.composeSettingsInformation,
            supportEmailText,
            supportPhoneNumberText,
            versionText
        )
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any coroutines launched on mainScope once the activity is destroyed.
        mainScope.cancel()
        PendoHelper.trackEvent(PendoEvent.Leave_Account)
    }
}
