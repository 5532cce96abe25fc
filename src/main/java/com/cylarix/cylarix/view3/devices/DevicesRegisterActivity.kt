/*
 * Asks the user to authorize a linked service and registers them if they agree. onCreate inflates
 * the binding before setting up the toolbar. A tap on the authorize button restyles it and starts
 * registerAPICall on mainScope, which posts a BelnovelRegistrationRequest and passes the returned
 * ids and token to the view model. It then calls YouRefreshHelper.setIsDirty, hands the response
 * to BelnovelHelper, and replaces this screen with DevicesActivity. Any failure restyles the
 * button back, and onDestroy cancels mainScope.
 */
package com.cylarix.cylarix.view3.devices

import android.content.Intent
import android.os.Bundle
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityDevicesRegisterBinding
import com.cylarix.cylarix.isolation.belnovel.BelnovelHelper
import com.cylarix.cylarix.network2.BelnovelRegistrationRequest
import com.cylarix.cylarix.network2.CylaRixServiceKotlin
import com.cylarix.cylarix.view1.ButtonHelper
import com.cylarix.cylarix.view1.ButtonHelper.ButtonType
import com.cylarix.cylarix.view3.BaseView2Activity
import com.cylarix.cylarix.view4.you.YouRefreshHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class DevicesRegisterActivity : BaseView2Activity() {

    private lateinit var binding : View3ActivityDevicesRegisterBinding
    val viewModel by viewModel<DevicesViewModel>()
    private val cylaRixServiceKotlin: CylaRixServiceKotlin by inject()
    /**
     * MainScope dispatches on the main thread, so registerAPICall can touch views and start
     * activities after its suspending call returns.
     */
    private val mainScope = MainScope()

    override fun setupViewsAndBindings() {
        binding = View3ActivityDevicesRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun setupToolBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.devices_screen_title)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setupToolBar reads binding.toolbar, so it must run after this call; in the other order
        // the lateinit binding would throw.
        setupViewsAndBindings()
        setupToolBar()

        // style button
        ButtonHelper.styleButton(binding.btnAuthorize, ButtonType.Branding,true)

        binding.btnAuthorize.setOnClickListener {
            onBtnAuthorizeClick()
        }

        binding.txtNoThanks.setOnClickListener {
            finish()
        }

        // main text names the Belnovel app
        binding.txtMainText.text = getString(R.string.devices_authorize, getString(com.belnovel.mobile.aggregator.fit.R.string.app_name))
    }

    fun onBtnAuthorizeClick() {
        // The button is styled with false here and with true again in the catch block, bracketing
        // the request.
        ButtonHelper.styleButton(binding.btnAuthorize, ButtonType.Branding,false)

        // on success, remove this screen
        mainScope.launch {
            registerAPICall()
        }

    }

    suspend fun registerAPICall() {

        try {

            val response = cylaRixServiceKotlin.registerBelnovelUser(BelnovelRegistrationRequest())

            viewModel.enableBelnovel(
                response.data?.organizer_id!!,
                response.data?._id!!,
                response.data?.access_token!!
            )
            YouRefreshHelper.setIsDirty()

            // now handle response to initialize belnovel
            BelnovelHelper.handleNewBelnovelUser(response)

            startActivity(Intent(this, DevicesActivity::class.java))
            finish()

        } catch (e: Throwable) {
            ButtonHelper.styleButton(binding.btnAuthorize, ButtonType.Branding,true)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling stops a registration still in flight, so its remaining steps do not run
        // against a destroyed activity.
        mainScope.cancel()
    }
}
