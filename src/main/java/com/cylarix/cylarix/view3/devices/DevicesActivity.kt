/*
 * Shows the user's device list and runs the Google Fit connection flow. onCreate builds the view
 * binding, toolbar and EventBus registration, then binds the list to the view model's devices, and
 * onResume asks for a refresh. A GFitButton event starts a chain: check that Google Fit is
 * installed, obtain Google Fit permissions, then ACTIVITY_RECOGNITION, then subscribe and fetch
 * history. Each permission step that is missing starts a request, and its answer comes back
 * through onActivityResult or the Nammu callback to continue the chain. Signals from the view
 * model also open the Fit dialog, unregister Google Fit or start a history fetch.
 */
package com.cylarix.cylarix.view3.devices

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityDevicesBinding
import com.cylarix.cylarix.isolation.belnovel.BelnovelHelper
import com.cylarix.cylarix.view3.BaseView2Activity
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.you.YouRefreshHelper

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.androidx.viewmodel.ext.android.viewModel

import pl.tajchert.nammu.Nammu
import pl.tajchert.nammu.PermissionCallback

import timber.log.Timber

class DevicesActivity : BaseView2Activity() {

    /**
     * Set in setupViewsAndBindings, so setupToolBar, setupDevices and the diagnostics views can
     * only be touched after that call, which is why onCreate calls them in that order.
     */
    private lateinit var binding: View3ActivityDevicesBinding
    /**
     * Supplied by Koin and tied to this activity's lifecycle.
     */
    val viewModel: DevicesViewModel by viewModel()

    override fun setupViewsAndBindings() {
        binding = View3ActivityDevicesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These observers ignore the emitted value; each emission only triggers the matching UI
        // action while the activity is at least started.
        viewModel.getRegisterGoogleFit().observe(this) {
            GFitDialog().show(supportFragmentManager, "GFitFragment")
        }
        viewModel.getUnregisterGoogleFit().observe(this) {
            unregisterGoogleFit()
        }
        viewModel.getStartHistoricalFetch().observe(this) {
            startHistoricalFetch()
        }

        val bodyText = binding.txtDeviceMissingData.context.getString(R.string.devices_missing_data)
        val boldTextToFind = binding.txtDeviceMissingData.context.getString(R.string.devices_missing_data_bold)
        val spannable = SpannableString(bodyText)
        // The bold span always starts at index 0 and covers as many characters as the bold string
        // has. For a 10-character bold phrase, characters 0–9 of the body are bold. The bold
        // phrase must therefore be the leading text of the body string and no longer than it.
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, boldTextToFind.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.txtDeviceMissingData.setText(spannable)
    }

    override fun setupToolBar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(this@DevicesActivity.getString(R.string.devices_screen_title))
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshing on every resume lets the list pick up link changes made while the user was
        // away, such as on the Play Store or a permission screen.
        viewModel.refreshDevices()

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, because setupToolBar and setupDevices read the binding it creates.
        setupViewsAndBindings()
        setupToolBar()
        // Paired with unregister in onDestroy, so events reach this activity only while it exists.
        EventBus.getDefault().register(this)
        setupDevices()

        // When showDiagnostics is set, the panel is shown and runDiagnostics runs once now and
        // again on each Refresh click; otherwise the panel is removed from the layout.
        if (showDiagnostics) {
            binding.layoutDiagnostics.setVisibility(View.VISIBLE)
            runDiagnostics()
            binding.btnRefresh.setOnClickListener {
                run {
                    runDiagnostics()
                }
            }
        } else {
            binding.layoutDiagnostics.setVisibility(View.GONE)
        }
    }

    // Google Fit
    private fun registerGoogleFit() {
        // Without the Google Fit app the user is offered the Play Store instead of starting the
        // permission chain.
        if (isGoogleFitInstalled()) {
            enableGoogleFit()
        } else {
            showGoogleFitMissingDialog()
        }
    }

    fun enableGoogleFit() {
        Timber.d("------------------------ ")
        Timber.d("2) Requesting Permissions")
        Timber.d("------------------------")

        // Google Fit permissions are checked before the Android permission. A missing step starts
        // its own request, and that request's result handler resumes the chain at
        // subscribeToGoogleFitAndFetchHistory.
        if (googleFitPermissionsGranted()) {
            if (androidPermissionsGranted()) {
                subscribeToGoogleFitAndFetchHistory()
            } else {
                requestActivityRecognitionPermission()
            }
        } else {
            requestGoogleFitPermissions()
        }

    }

    fun googleFitPermissionsGranted(): Boolean {
        Timber.d("")
        Timber.d("  ----------------------------------")
        Timber.d("  2a) Previously granted permissions")
        Timber.d("  ----------------------------------")
        Timber.d("Check if Google Fit permissions granted")
        val permissions = BelnovelHelper.getPermissions()
        Timber.d("Current Permissions:")
        for ((key, value) in permissions) {
            Timber.d(" * ${key}: ${value}")
        }
        // The result is true only if every value in the map is true, so a single false value fails
        // the check and an empty map counts as granted.
        var granted = true
        for ((key, value) in permissions) {
            if (!value) granted = false
        }

        return granted
    }

    fun requestGoogleFitPermissions() {
        Timber.d("")
        Timber.d("  ------------------------------")
        Timber.d("  2b) Requesting new permissions")
        Timber.d("  ------------------------------")
        // The answer arrives later in onActivityResult.
        BelnovelHelper.requestGoogleFitPermissions(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("Intent Values (if any):")
        // Logs every extra in the returned intent, if there is one.
        val bundle = data?.extras
        if(bundle != null && bundle.keySet() != null) {
            for (key in bundle.keySet()) {
                val value = bundle.get(key)
                Timber.d("   * $key : $value")
            }
        }
        Timber.d("Intent Logged")

        // The request code is not checked. Any result returned with RESULT_OK is passed to
        // BelnovelHelper and starts the subscribe and history fetch. A cancel or any other result
        // does nothing beyond logging.
        when (resultCode) {
            Activity.RESULT_OK -> {
                BelnovelHelper.handlePermissionResult(this, requestCode, resultCode, data)
                Timber.d("")
                subscribeToGoogleFitAndFetchHistory()
            }
            Activity.RESULT_CANCELED -> {
                Timber.d("")
            }
            else -> {
                Timber.d("")
            }
        }
    }

    // Android Permissions
    fun androidPermissionsGranted(): Boolean {
        // Compares this app's grant state for ACTIVITY_RECOGNITION with PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACTIVITY_RECOGNITION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun requestActivityRecognitionPermission() {
        Timber.d("*****************************************")
        Timber.d("**    2c) Request Android Permissions **")
        Timber.d("****************************************")
        // If the permission is granted, the chain continues to the subscribe step; if it is
        // refused, the refusal is only logged, leaving Google Fit unsubscribed until the user
        // tries again.
        Nammu.askForPermission(
            this,
            Manifest.permission.ACTIVITY_RECOGNITION,
            object : PermissionCallback {
                override fun permissionGranted() {
                    Timber.d("")
                    subscribeToGoogleFitAndFetchHistory()
                }

                override fun permissionRefused() {
                    Timber.d("")
                }
            })
    }

    fun subscribeToGoogleFitAndFetchHistory() {
        YouRefreshHelper.setIsDirty()

        Timber.d("")
        Timber.d("****************************************")
        Timber.d("**    3) Subscribe on Belnovel         **")
        Timber.d("****************************************")
        // Subscribes and starts the history fetch, then reports the registration through the view
        // model and reloads the list so the device row shows its new link state.
        BelnovelHelper.subscribe()
        BelnovelHelper.fetchHistory()
        viewModel.callRegisterGoogleFitAPI()
        viewModel.refreshDevices()
        Timber.d("Google Fit Complete!!")
        Timber.d("")
        if (showDiagnostics) {
            runDiagnostics()
        }
    }

    fun isGoogleFitInstalled(): Boolean {
        try {
            // getPackageInfo throws when the package is absent; any exception here leads to false.
            applicationContext.getPackageManager()
                .getPackageInfo("com.google.android.apps.fitness", 1)
            return true
        } catch (e: Exception) {
            // Package not found: Google Fit is not installed
        }
        return false
    }

    /**
     * Google Fit should be installed.  Prompt the user to go to the Google Play store to install Google Fit.
     */
    fun showGoogleFitMissingDialog() {
        // The Install button opens the Play Store page, and Cancel only closes the dialog.
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        // Build the alert dialog
        builder.setMessage(R.string.missing_google_fit_body)
            .setTitle(R.string.missing_google_fit_title)
            .setPositiveButton(R.string.general_install,
                DialogInterface.OnClickListener { dialog, id -> showGoogleFitPlayStore() })
            .setNegativeButton(R.string.general_cancel,
                DialogInterface.OnClickListener { dialog, id ->
                    // User cancelled the dialog
                })
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Open the Google Fit page on the Google Play store.
     */
    private fun showGoogleFitPlayStore() {
        // The market scheme needs a store app; if none can handle it, ActivityNotFoundException
        // sends the user to the web URL instead.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.apps.fitness")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness")
                )
            )
        }
    }

    private fun unregisterGoogleFit() {
        // Runs when the view model emits its unregister signal.
        BelnovelHelper.unregisterGoogleFit()
    }

    fun startHistoricalFetch() {
        // Runs when the view model emits its historical-fetch signal, and the toast confirms it to
        // the user.
        BelnovelHelper.fetchHistory()
        Timber.d("startHistoricalFetch()")
        Toast.makeText(this, "Started Historical Fetch", Toast.LENGTH_LONG).show()
    }

    fun setupDevices() {
        // The adapter gets the view model; each non-null devices emission is handed to addData,
        // and a null emission is skipped.
        val adapter = DevicesAdapter(viewModel)
        binding.recyclerView.adapter = adapter

        viewModel.devices.observe(this, Observer { devices ->
            devices?.let {
                adapter.addData(devices)
            }
        })
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Kotlin runs property initializers during construction, so mainScope exists here even
        // though it is declared further down.
        mainScope.cancel()
    }

    /**
     * Delivered on the main thread. Any exception from a handler is caught and logged, so it never
     * propagates back into EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(basicEvent: BasicEvent) {
        try {
            when (basicEvent.eventType) {
                EventType.GFitButton -> {
                    registerGoogleFit()
                }

                EventType.Belnovel_subscribeToGoogleFitAndFetchHistory -> {
                    subscribeToGoogleFitAndFetchHistory()
                }
                EventType.Belnovel_requestActivityRecognitionPermission -> {
                    requestActivityRecognitionPermission()
                }
                else -> {
                }
            }
        } catch (exc: Exception) {
            Timber.d( "EventBus error: ${exc.message}")
        }
    }

    private val mainScope = MainScope()

    fun getShowDiagnostics() : Boolean {
        return showDiagnostics;
    }

    /**
     * Starts as false, so by default the diagnostics panel is hidden and runDiagnostics is not
     * called.
     */
    private var showDiagnostics = false

    private fun runDiagnostics() {

    }
}
