package com.cylarix.cylarix.view3.account

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Lifecycle
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityAccountCommunicationsBinding
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view3.SnackBarHelper
import com.cylarix.cylarix.view4.CommonComponentsHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class AccountCommunicationsActivity : AppCompatActivity(){

    private lateinit var binding: View3ActivityAccountCommunicationsBinding
    private val mainScope = MainScope()
    val viewModel: AccountViewModel by viewModel()

    fun setupViewModelListeners() {

        // recycler data2
        viewModel.recyclerData2.observe(this) {
            setupCommunicationPreferences(it)
        }



    }

    fun setupViewsAndBindings() {
        binding = View3ActivityAccountCommunicationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before the observer below can fire, since its callback writes to
        // the switches.
        setupViewsAndBindings()

        setupViewModelListeners()

        // header
        CommonComponentsHelper.initGenericHeaderHelper(binding.composeAccountCommunicationsToolbar,
                getString(R.string.account_communication_title)
        )

        // The result comes back through the recyclerData2 observer registered above.
        viewModel.getUserProfile_2() // set recyclerData2 & recyclerData1 (if loading from api)

        // register event bus
        EventBus.getDefault().register(this)

        // change switch color
        changeSwitchToBrandingColor()

    }

    private fun setupCommunicationPreferences(recyclerData: AccountViewModel.RecyclerData2?) {
        // if null, don't do anything; wait for recyclerData2 to load; and then this recycler data should not be null
        if(recyclerData==null) return

        try {

            //texting
            binding.switchTexting.isChecked = !recyclerData.userProfile.removeTextCommunications

            // wellness program updates depend on the entity's text tool
            val entity = recyclerData.authenticateV3Result.data.entity!!

            if(entity.isTextToolEnabled) {

                // can update the text tool


                binding.switchWellnessProgramUpdates.isChecked = recyclerData.userProfile.textToolStatus == "Enabled"
                binding.layoutWellnessProgramUpdates.visibility = View.VISIBLE // can change visibility of the layouts b/c not in compose

                // With the text tool on, the verification row appears when either texting or the
                // text tool is still unverified, and only if a mobile number exists.
                if (!recyclerData.userProfile.isTextEnabled || !recyclerData.userProfile.isTextToolVerified)
                {
                    if(recyclerData.userProfile.mobileNumber.isNullOrEmpty()) {
                        // no phone number
                        binding.layoutAccountPhoneVerification.visibility = View.GONE // can change visibility of the layouts b/c not in compose
                    }
                    else {
                        // show button for verification
                        binding.layoutAccountPhoneVerification.visibility = View.VISIBLE // can change visibility of the layouts b/c not in compose
                    }
                }
                else { // dont' show button for verification
                    binding.layoutAccountPhoneVerification.visibility = View.GONE // can change visibility of the layouts b/c not in compose
                }

            } // is text tool enabled?
            else {
                // can't update the text tool

                binding.layoutWellnessProgramUpdates.visibility = View.GONE // can change visibility of the layouts b/c not in compose
                // The divider is only ever hidden on this screen; nothing here sets it back to
                // VISIBLE.
                binding.sectionDivider.visibility = View.GONE // can change visibility of the layouts b/c not in compose

                // With the text tool off only texting needs verifying, so isTextToolVerified is
                // not checked.
                if (!recyclerData.userProfile.isTextEnabled)
                {
                    if(recyclerData.userProfile.mobileNumber.isNullOrEmpty()) {
                        // no phone number
                        binding.layoutAccountPhoneVerification.visibility = View.GONE // can change visibility of the layouts b/c not in compose
                    }
                    else {
                        // show button for verification
                        binding.layoutAccountPhoneVerification.visibility = View.VISIBLE // can change visibility of the layouts b/c not in compose
                    }
                }
                else { // dont' show button for verification
                    binding.layoutAccountPhoneVerification.visibility = View.GONE // can change visibility of the layouts b/c not in compose

                }
            }

            // email communication
            binding.switchEmailCommunications.isChecked = !recyclerData.userProfile.removeEmailCommunications

            // program progress emails
            binding.switchProgramProgressEmails.isChecked = !recyclerData.userProfile.hideWeeklyStatusEmail

            //leaderboard anonymity
            binding.switchLeaderboardAnonymity.isChecked = recyclerData.userProfile.hideFromLeaderboards

            // Listeners are attached only after the switches are set above, so the initial values
            // send no updates. On a reload the earlier listeners are still attached while those
            // assignments run, and any switch whose value changes fires them with the previous
            // recyclerData.
            setupSwitchOnClickListeners(recyclerData)

        }
        catch (e: Exception) {
            Timber.d("Error setting up communication preferences: ${e.message}")
        }


    }

    private fun setupSwitchOnClickListeners(recyclerData: AccountViewModel.RecyclerData2) {

        // texting reminders
        binding.switchTexting.setOnCheckedChangeListener { _, _ ->

            if(!binding.switchTexting.isChecked)
            {
                SnackBarHelper.showLongSnackBar(
                        binding.switchTexting,
                        resources.getString(R.string.account_communications_updated),
                        false)

                // api call to switch
                updateTextRemindersPreference(recyclerData)
            }
            else {

                // Reads the number from the data captured when the listeners were attached, so a
                // number added in the profile screen counts only after the data reloads.
                if (recyclerData.userProfile.mobileNumber.isNullOrEmpty()) {

                    addPhoneNumberDialog(
                            getString(R.string.account_communications_text_reminders_add_phone)
                    )

                    // Unchecking here fires this listener again through its unchecked branch, so
                    // the snackbar shows and removeTextCommunications is saved as true.
                    binding.switchTexting.isChecked = false

                } else {
                    // has phone number

                    // message depends on whether in resubscribe state or not
                    if (recyclerData.userProfile.isTextEnabled) {

                        // in the unsubscribe state
                        showMessageDialog(resources.getString(R.string.user_screen_sms_resubscribe))
                    } else {
                        // new subscription or previous subscription not active

                        // send verification text
                        viewModel.sendMobileVerificationText()
                        showMessageDialog(resources.getString(R.string.account_communication_text_reminders_update))
                    }

                    // api call to switch
                    updateTextRemindersPreference(recyclerData)

                }

            }
        }

        // wellness program updates switch
        binding.switchWellnessProgramUpdates.setOnCheckedChangeListener { _, _ ->

            if(!binding.switchWellnessProgramUpdates.isChecked)
            {
                SnackBarHelper.showLongSnackBar(
                        binding.switchWellnessProgramUpdates,
                        resources.getString(R.string.account_communications_updated),
                        false)

                // api call to toggle
                updateWellnessProgramUpdatesPreference(recyclerData)
            }
            else {

                if (recyclerData.userProfile.mobileNumber.isNullOrEmpty()) {

                    addPhoneNumberDialog(
                            getString(R.string.account_communications_wellness_program_updates_add_phone)
                    )

                    // Unchecking here re-enters this listener through its unchecked branch, which
                    // shows the snackbar and saves textToolStatus as "Disabled".
                    binding.switchWellnessProgramUpdates.isChecked = false

                } else {
                    // has phone number

                    // message depends on whether in resubscribe state or not
                    if (recyclerData.userProfile.isTextToolVerified) {

                        // in the unsubscribe state
                        showMessageDialog(resources.getString(R.string.user_screen_sms_resubscribe_wellness_program))
                    } else {
                        // new subscription or previous subscription not active

                        // send verification text
                        viewModel.sendTextToolVerification()
                        showMessageDialog(resources.getString(R.string.account_communication_wellness_program_update))
                    }

                    // api call to toggle
                    updateWellnessProgramUpdatesPreference(recyclerData)

                }

            }
        }

        // send phone verification texts
        binding.layoutAccountPhoneVerification.setOnClickListener() {
            sendMobileVerificationText(recyclerData)
        }

        // send email communications
        binding.switchEmailCommunications.setOnCheckedChangeListener { _, _ ->

            // api call to toggle
            val userProfile = recyclerData.userProfile
            // Edits the shared userProfile in place, so every updateUser call also carries changes
            // made earlier by the other switches. The switch shows opt-in while the field stores
            // opt-out, hence the inversion.
            userProfile.removeEmailCommunications = !binding.switchEmailCommunications.isChecked

            viewModel.updateUser(userProfile, null)

        }

        // program progress emails
        binding.switchProgramProgressEmails.setOnCheckedChangeListener { _, _ ->

            // api call to toggle
            val userProfile = recyclerData.userProfile
            userProfile.hideWeeklyStatusEmail = !binding.switchProgramProgressEmails.isChecked

            viewModel.updateUser(userProfile, null)
        }

        //leaderboard anonymity
        binding.switchLeaderboardAnonymity.setOnCheckedChangeListener { _, _ ->

            // api call to toggle
            val userProfile = recyclerData.userProfile
            // Not inverted: the switch being on means hidden from leaderboards.
            userProfile.hideFromLeaderboards = binding.switchLeaderboardAnonymity.isChecked

            viewModel.updateUser(userProfile, null)
        }
    }

    private fun updateTextRemindersPreference(recyclerData: AccountViewModel.RecyclerData2) {

        // api call to toggle
        val userProfile = recyclerData.userProfile
        userProfile.removeTextCommunications = !binding.switchTexting.isChecked

        viewModel.updateUser(userProfile, null)
    }

    private fun updateWellnessProgramUpdatesPreference(recyclerData: AccountViewModel.RecyclerData2) {

        // api call to toggle
        val userProfile = recyclerData.userProfile
        // These two strings must stay in step with the exact "Enabled" check in
        // setupCommunicationPreferences.
        userProfile.textToolStatus = if(binding.switchWellnessProgramUpdates.isChecked) "Enabled" else "Disabled"
        viewModel.updateUser(userProfile, null)
    }

    private fun sendMobileVerificationText(recyclerData: AccountViewModel.RecyclerData2) {

        try {

            // Throws on a null entity or, below, on a null mobile number; both end in the catch
            // and nothing is sent. The row that calls this is only shown when a number exists.
            val entity = recyclerData.authenticateV3Result.data.entity!!


            // The second flag is true while texting is not enabled. The third is true only when
            // the entity has the text tool and the user has not verified it. The fourth passes the
            // entity setting itself.
            val verificationData = UserProfiledapter2.MobileVerificationData(
                    recyclerData.userProfile.mobileNumber!!,

                    !recyclerData.userProfile.isTextEnabled,
                    entity.isTextToolEnabled && !recyclerData.userProfile.isTextToolVerified,
                    entity.isTextToolEnabled)


            viewModel.verifyPhoneNumber(recyclerData.userProfile, verificationData)

        }
        catch (e: Exception) {
            Timber.d("Error sending mobile verification texts: ${e.message}")
        }

    }

    private fun changeSwitchToBrandingColor() {

        // change switch color
        try {
            // A negated attribute matches when that state is absent. The first matching row wins,
            // and each colour array is index-aligned with these rows: index 0 unchecked, index 1
            // checked.
            val states = arrayOf(
                    intArrayOf(-android.R.attr.state_checked), // unchecked
                    intArrayOf(android.R.attr.state_checked)   // checked
            )

            val thumbColors = intArrayOf(
                    Color.WHITE,
                    BrandHelper.getBrandColor()
            )

            val trackColors = intArrayOf(
                    Color.GRAY,
                    BrandHelper.getBrandColorWithAlpha()

            )


            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchTexting.thumbDrawable),
                    ColorStateList(states, thumbColors)
            )
            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchTexting.trackDrawable),
                    ColorStateList(states, trackColors)
            )

            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchWellnessProgramUpdates.thumbDrawable),
                    ColorStateList(states, thumbColors)
            )
            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchWellnessProgramUpdates.trackDrawable),
                    ColorStateList(states, trackColors)
            )

            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchEmailCommunications.thumbDrawable),
                    ColorStateList(states, thumbColors)
            )
            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchEmailCommunications.trackDrawable),
                    ColorStateList(states, trackColors)
            )

            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchProgramProgressEmails.thumbDrawable),
                    ColorStateList(states, thumbColors)
            )
            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchProgramProgressEmails.trackDrawable),
                    ColorStateList(states, trackColors)
            )

            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchLeaderboardAnonymity.thumbDrawable),
                    ColorStateList(states, thumbColors)
            )
            DrawableCompat.setTintList(
                    DrawableCompat.wrap(binding.switchLeaderboardAnonymity.trackDrawable),
                    ColorStateList(states, trackColors)
            )
        }
        catch (e: Exception) {
            Timber.d("Error changing color for switch: ${e.message}")
        }
    }

    // dialog to go to add phone number
    fun addPhoneNumberDialog(message: String) {

        try {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
                .setNegativeButton(getString(R.string.account_communications_go_to_profile_info)) { dialog, id ->

                    startActivity(
                            Intent(this, AccountProfileActivity::class.java) // GO TO THE ACCOUNT SECTIOn
                    )
                }

            builder.show()
        }
        catch (e: Exception) {
            Timber.d("Error creating dialog for account communications: ${e.message}")
        }



    }

    // dialog to show message
    fun showMessageDialog(message: String) {

        try {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(message)
                .setNegativeButton(getString(R.string.general_ok)) { dialog, id ->


                }

            builder.show()
        }
        catch (e: Exception) {
            Timber.d("Error creating dialog for account communications: ${e.message}")
        }

    }

    // event bus subscriber: does rerun in ui thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(accountUpdateMessage: AccountUpdateMessage)
    {
        // display update depends on whether message is empty or not

        try {
            // An empty or null message means success: show the generic notice and reload the
            // profile so the switches reflect it. A non-empty message is shown as is, and the
            // switches keep their current position.
            if(accountUpdateMessage.message.isNullOrEmpty())
            {
                SnackBarHelper.showLongSnackBar(
                        binding.switchTexting,
                        getString(R.string.account_communications_updated),
                        false)

                // reload profile to reset the switches to the right position
               viewModel.getUserProfile_2()
            }
            else {

                SnackBarHelper.showLongSnackBar(
                        binding.switchTexting,
                        accountUpdateMessage.message,
                        false)
            }
        }
        catch (e: Exception) {
            Timber.d("EventBus error: ${e.message}")
        }
    }

    // event bus subscriber: does rerun in ui thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(phoneVerificationDialogData: PhoneVerificationDialogData)
    {


        try {
            // ensure that it is called only when lifecycle component is resumed
            if (this@AccountCommunicationsActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // display ui
                AccountVerificationHelper.showPhoneNumberVerificationDialog(this, phoneVerificationDialogData)
            }
        }
        catch (e: Exception) {
            Timber.d("EventBus error: ${e.message}")
        }
    }




    override fun onResume() {
        super.onResume()


    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()

        EventBus.getDefault().unregister(this)
    }


}
