/*
 * Fetches the user's linked devices and drives Google Fit registration for a devices screen.
 * Network calls run in ioScope, and each register or unregister path calls getDevices in a finally
 * block, so the list refreshes whether the call succeeded or failed. getDevices filters the server
 * list and publishes it to devices from uiScope. The flag methods only pass a private LiveData to
 * toggle on uiScope, and the screen reads those flags through the getters at the end. Errors go to
 * ViewModelErrorHelper and are not rethrown.
 */
package com.cylarix.cylarix.view3.devices

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.RegisterBelnovelDevice
import com.cylarix.cylarix.network2.BelnovelDevice
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

class DevicesViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository,
    private val appDataRepository: AppDataRepository
) : BaseViewModel(application) {

    /**
     * Replaced as a whole on each successful refresh and observed by the screen.
     */
    var devices = MutableLiveData<List<BelnovelDevice>>()
    /**
     * Kept private and mutable here; callers get read-only views through the getters below.
     */
    private var _registerGoogleFit = MutableLiveData<Boolean>()
    private var _unregisterGoogleFit = MutableLiveData<Boolean>()
    private var _startHistoricalFetch = MutableLiveData<Boolean>()

    /**
     * Catches every exception, so if the fetch fails, devices keeps its previous value.
     */
    suspend fun getDevices() {
        try {
            var tmpDevices: List<BelnovelDevice> = cylaRixServiceKotlin.getDevices()

            // Filter out Apple devices
            tmpDevices =
                tmpDevices.filter { !it.deviceCompany.lowercase().contains("apple") }

            // Google Fit is hidden for the meritain_go organization
            if ("org_cylarix".lowercase().contains("meritain_go")) {
                tmpDevices = tmpDevices.filter { !it.deviceName.equals("Google Fit", ignoreCase = true) }
            }

            // Copies the filtered result into a mutable list, which is the value that gets
            // published.
            var tmpDevicesMutable = tmpDevices.toMutableList()

            // getDevices usually runs from ioScope, so the assignment to LiveData.value is
            // launched in uiScope instead of being set from the IO coroutine.
            uiScope.launch { devices.value = tmpDevicesMutable }
        } catch (e: Exception) {
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error getting devices: " + e.localizedMessage)
        }
    }

    /**
     * Makes no network call itself; it only toggles the flag the screen observes.
     */
    fun registerGoogleFit() {
        Timber.d("Registering Google Fit")

        uiScope.launch { toggle(_registerGoogleFit) }
    }

    fun startHistoricalFetch() {
        Timber.d("Start Google Fit Historical Fetch")

        uiScope.launch { toggle(_startHistoricalFetch) }
    }

    fun unregisterGoogleFit() {
        Timber.d("Unregistering Google Fit")

        // The flag is toggled right away, without waiting for the unregister request below.
        uiScope.launch { toggle(_unregisterGoogleFit) }

        ioScope.launch {
            try {
                // Passing false as the last argument to the registration call reports the Google
                // Fit link as removed.
                cylaRixServiceKotlin.registerGoogleFit(RegisterBelnovelDevice("Android", "google", false))

                Timber.d("Google Fit is unregistered")
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
            } finally {
                ioScope.launch {
                    getDevices()
                }
            }
        }
    }

    fun unregisterDevice(device: BelnovelDevice) {
        Timber.d("Unregistering Device")

        ioScope.launch {
            try {
                // Marks the device as unlinked before sending it, so the service receives the
                // updated state.
                device.setIsDeviceLinkedToUser(false)

                cylaRixServiceKotlin.unregisterDevice(device)

                Timber.d("Device is unregistered")
            } catch(e: Exception) {
                ViewModelErrorHelper.handleError(e)
            } finally {
                ioScope.launch {
                    getDevices()
                }
            }
        }
    }

    fun callRegisterGoogleFitAPI() {
        // Call API to tell it theres a connected fit id
        ioScope.launch {
            try {
                // Passing true as the last argument reports the Google Fit link as connected.
                cylaRixServiceKotlin.registerGoogleFit(RegisterBelnovelDevice("Android", "google", true))

                Timber.d("Google Fit Registered")

                // These two values are stored only after the call succeeds; if it throws, neither
                // is saved.
                appDataRepository.setGFitUserId(AuthTokenHelper.getUserId())
                appDataRepository.setHistoricalFetchDate(System.currentTimeMillis())
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)

                Timber.d("Belnovel Error: " + e.localizedMessage)
            } finally {
                ioScope.launch {
                    getDevices()
                }
            }
        }
    }

    fun refreshDevices() {
        ioScope.launch { getDevices() }
    }

    // Call backend to enable belnovel
    fun enableBelnovel(organizerId: String, userId: String, accessToken: String) {
        ioScope.launch { _enableBelnovel(organizerId, userId, accessToken) }
    }

    /**
     * Suspending body of enableBelnovel. It can be awaited directly, but failures are only logged
     * and never reach the caller.
     */
    suspend fun _enableBelnovel(organizerId: String, userId: String, accessToken: String) {
        try {
            authenticateV3Repository.enableBelnovel(organizerId, userId, accessToken)
        } catch (e: Exception) {
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error enabling belnovel: " + e.localizedMessage)
        }
    }

    /**
     * Exposes the register flag as read-only LiveData.
     */
    fun getRegisterGoogleFit(): LiveData<Boolean> {
        return _registerGoogleFit
    }

    fun getUnregisterGoogleFit(): LiveData<Boolean> {
        return _unregisterGoogleFit
    }

    fun getStartHistoricalFetch(): LiveData<Boolean> {
        return _startHistoricalFetch
    }
}
