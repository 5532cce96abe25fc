/*
 * Loads the profile through AccountViewModel and rebuilds the form adapter each time recyclerData2
 * changes, with Update disabled until a row reports a change. Rows post
 * EVENT_USER_PROFILE_VALUE_CHANGED on EventBus, and the activity then asks the adapter's
 * canUpdate() again. Update sends the held profile together with any mobile verification the
 * adapter reports. The view model answers on EventBus with AccountUpdateMessage for saves and
 * failures, and with PhoneVerificationDialogData to ask for the texted code. The verify link's
 * MobileVerificationData also arrives on EventBus. Registration lasts from onCreate to onDestroy.
 */
package com.cylarix.cylarix.view3.account

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylarix.cylarix.network2.UserProfile2
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view3.SnackBarHelper
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityAccountProfileBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Profile information: the profile questions (UserProfiledapter2's rows), saved with Update once a
 * value changed and every row is valid. A changed mobile number is verified after the save.
 */
class AccountProfileActivity : AppCompatActivity() {

    private lateinit var binding: View3ActivityAccountProfileBinding
    val viewModel: AccountViewModel by viewModel()
    private var adapter: UserProfiledapter2? = null
    private var profile: UserProfile2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = View3ActivityAccountProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        CommonComponentsHelper.initGenericHeaderHelper(binding.composeProfileToolbar, getString(R.string.account_profile_screen_title))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.btnUpdate.setOnClickListener { updateProfile() }

        viewModel.recyclerData2.observe(this) { it?.let { showProfile(it) } }
        // Registered before the first load starts, so an AccountUpdateMessage posted for a failed
        // load is not missed.
        EventBus.getDefault().register(this)
        viewModel.getUserProfile_2()
    }

    private fun showProfile(recyclerData: AccountViewModel.RecyclerData2) {
        profile = recyclerData.userProfile
        val isTextToolEnabled = recyclerData.authenticateV3Result.data.entity?.isTextToolEnabled == true
        val newAdapter = UserProfiledapter2(recyclerData.userProfile, isTextToolEnabled, this)
        adapter = newAdapter
        binding.recyclerView.adapter = newAdapter
        // The form adds its own rows to the list it gets: the profile keeps only the questions.
        newAdapter.addData(ArrayList(recyclerData.userProfile.profileItemAnswers))
        // A new adapter means a freshly loaded or just-saved profile, so nothing is pending until
        // a row changes.
        binding.btnUpdate.isEnabled = false
    }

    private fun updateProfile() {
        val currentAdapter = adapter ?: return
        val currentProfile = profile ?: return
        // Stays disabled until an AccountUpdateMessage arrives; a refusal re-enables it from
        // canUpdate().
        binding.btnUpdate.isEnabled = false
        // The adapter was built on this same UserProfile2 object, so the object saved here is the
        // one the form works on.
        viewModel.updateUser(currentProfile, currentAdapter.getMobileVerificationData())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BasicEvent) {
        if (event.eventType == EventType.EVENT_USER_PROFILE_VALUE_CHANGED) {
            binding.btnUpdate.isEnabled = adapter?.canUpdate() == true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(accountUpdateMessage: AccountUpdateMessage) {
        // Success reloads the profile, which rebuilds the adapter and disables Update again
        // through showProfile.
        if (accountUpdateMessage.message.isNullOrEmpty()) {
            SnackBarHelper.showLongSnackBar(binding.recyclerView, getString(R.string.account_profile_updated), false)
            viewModel.getUserProfile_2()
        } else {
            SnackBarHelper.showLongSnackBar(binding.recyclerView, accountUpdateMessage.message, true)
            binding.btnUpdate.isEnabled = adapter?.canUpdate() == true
        }
    }

    /** The phone row's "verify" link. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(mobileVerificationData: UserProfiledapter2.MobileVerificationData) {
        profile?.let { viewModel.verifyPhoneNumber(it, mobileVerificationData) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(phoneVerificationDialogData: PhoneVerificationDialogData) {
        // A dialog request that arrives while the screen is not resumed is dropped, not queued.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            AccountVerificationHelper.showPhoneNumberVerificationDialog(this, phoneVerificationDialogData)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
