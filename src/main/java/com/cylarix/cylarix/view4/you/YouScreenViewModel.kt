/*
 * Loads and holds the state for the You screen: avatar URL, authentication result, quick links,
 * mission statement, a connected-device flag and the HRA menu action. getInitialData runs the load
 * once, until clearYouData resets the initialized flag, while refreshData reloads every time it is
 * called. Both launch the same suspend loader on ioScope. The loader fetches each piece in turn
 * and writes one YouViewModelData into the shared Compose state, so the screen sees either a full
 * result or an error state with every field cleared. Mission statement edits go to the service
 * without touching that state.
 */
package com.cylarix.cylarix.view4.you

import android.app.Application

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.missionStatement.MissionStatementPutBody
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view1.hraV3.HraV3Helper2
import com.cylarix.cylarix.view3.BaseViewModel

import kotlinx.coroutines.launch

import timber.log.Timber

class YouScreenViewModel(
    application: Application,
    val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository,
) : BaseViewModel(application) {

    /**
     * Starts with loading true, so the screen shows progress before any load has run.
     */
    val data: MutableState<YouViewModelData> = mutableStateOf(
        YouViewModelData(
            avatarUrl = null,
            authenticateResult = null,
            quicklinks = null,
            missionStatement = null,
            devicesAreConnectedToYou = false,
            hraServiceState = null,
            loading = true,
            error = null
        )
    )

    fun getInitialData() {
        // Stops a reload when the screen is shown again; only clearYouData sets initialized back
        // to false.
        if (data.value.initialized) {
            return
        }

        // The flag is set synchronously, before the coroutine starts, so a second call made while
        // the first load is running also returns early.
        data.value = YouViewModelData(
            initialized = true,
            avatarUrl = null,
            authenticateResult = null,
            quicklinks = null,
            missionStatement = null,
            devicesAreConnectedToYou = false,
            hraServiceState = null,
            loading = true,
            error = null
        )

        ioScope.launch {
            _getInitialData()
        }
    }

    /**
     * Skips the initialized guard, so it reloads even after a finished load, and it does not set
     * loading back to true.
     */
    fun refreshData() {
        ioScope.launch {
            _getInitialData()
        }
    }

    /**
     * The fetches run one after another, and an exception from any of them throws away everything
     * fetched so far.
     */
    private suspend fun _getInitialData() {
        try {
            YouRefreshHelper.youScreenRefreshed()

            val avatarUrl = cylaRixServiceKotlin.getProfileImageUrl()
            val authResult = authenticateV3Repository.getAuthenticateResult()
            val quickLinks = cylaRixServiceKotlin.getQuicklinks()
            val missionStatement = cylaRixServiceKotlin.getMissionStatement()
            val devicesAreConnectedToYou = getDevicesText(authResult)
            val hraServiceState = getHraAction(authResult)

            data.value = YouViewModelData(
                initialized = data.value.initialized,
                avatarUrl = avatarUrl,
                authenticateResult = authResult,
                quicklinks = quickLinks,
                missionStatement = missionStatement,
                devicesAreConnectedToYou = devicesAreConnectedToYou,
                hraServiceState = hraServiceState,
                loading = false,
                error = null
            )
        } catch (e: Exception) {
            ViewModelErrorHelper.handleError(e)

            // The error state also drops values loaded by earlier successful calls, not just the
            // one that failed.
            data.value = YouViewModelData(
                initialized = data.value.initialized,
                avatarUrl = null,
                authenticateResult = null,
                quicklinks = null,
                missionStatement = null,
                devicesAreConnectedToYou = false,
                hraServiceState = null,
                loading = false,
                error = e
            )

        }
    }

    private suspend fun getDevicesText(authResult: AuthenticateV3Result?): Boolean {
        // Without a belnovel user this returns false and never requests the device list.
        val belnovelUser = authResult?.data?.user?.belnovelUser ?: return false

        val belnovelDevices = cylaRixServiceKotlin.getDevices()

        // Apple devices are left out of the count
        val appleBelnovelDevices = belnovelDevices.filterNot {
            it.deviceCompany.lowercase().contains("apple")
        }

        // Returns true if at least one non-Apple device is linked; for example, a linked Apple
        // device plus an unlinked device from another maker gives false.
        val ourConnected = appleBelnovelDevices.filter { it.isDeviceLinkedToUser }
        if (ourConnected.isNotEmpty()) {
            return true
        }

        return false
    }

    private suspend fun getHraAction(authenticateResult: AuthenticateV3Result?): HraV3Helper2.BurgerButtonAction {
        return if (authenticateResult == null) {
            HraV3Helper2.BurgerButtonAction.Hide
        } else if (authenticateResult.data.user?.userDetails!!.isHraEnabled) {
            checkHraSubmissions()
        } else if (authenticateResult.data.user?.userDetails!!.isShowBiometrics) {
            HraV3Helper2.BurgerButtonAction.ShowResults
        } else {
            Timber.d("Unexpected State")
            HraV3Helper2.BurgerButtonAction.Hide
        }
    }

    /**
     * Checks the HRA submissions to see if we have HRAs in progress or if we
     * have completed an HRA.
     */
    private suspend fun checkHraSubmissions(): HraV3Helper2.BurgerButtonAction {
        val hraResult = cylaRixServiceKotlin.getHraSubmissionsV3()
        // A missing submissions object hides the button, while an empty item list is still passed
        // to getSubmissionStatus.
        val result = if (hraResult.data?.submissions == null) {
            HraV3Helper2.BurgerButtonAction.Hide
        } else {
            when (HraV3Helper2.getSubmissionStatus(hraResult.data!!.submissions!!.items)) {
                HraV3Helper2.Companion.HraSubmissionStatus.InProgress -> {
                    HraV3Helper2.BurgerButtonAction.ShowHRA
                }

                HraV3Helper2.Companion.HraSubmissionStatus.Complete -> {
                    HraV3Helper2.BurgerButtonAction.ShowResults
                }

                HraV3Helper2.Companion.HraSubmissionStatus.Error -> {
                    Timber.d("Get Hra Submissions Error")
                    HraV3Helper2.BurgerButtonAction.Hide
                }
            }
        }

        return result
    }

    fun updateMissionStatement(updatedText: String) {
        ioScope.launch {
            _updateMissionStatement(updatedText)
        }
    }

    /**
     * Only the server is updated; data keeps the old missionStatement until the next refreshData
     * or getInitialData.
     */
    private suspend fun _updateMissionStatement(updatedText: String) {
        try {
            val missionStatementPutBody = MissionStatementPutBody(updatedText)

            cylaRixServiceKotlin.updateMissionStatement(missionStatementPutBody)

        } catch (e: Exception) {
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error updating mission statement: ${e.message}")
        }
    }

    /**
     * Sets both loading and initialized to false, so the next getInitialData does a fresh load.
     */
    fun clearYouData() {
        data.value = YouViewModelData(
            initialized = false,
            avatarUrl = null,
            authenticateResult = null,
            quicklinks = null,
            missionStatement = null,
            devicesAreConnectedToYou = false,
            hraServiceState = null,
            loading = false,
            error = null
        )
    }
}
