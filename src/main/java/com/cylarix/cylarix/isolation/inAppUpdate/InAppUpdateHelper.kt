/*
 * Holds one Play update manager for the process, created by initInAppHelper or by checkForUpdates.
 * Every check runs through withUpdateInfo, which asks Play asynchronously and calls back only on
 * success. immediateUpdateOnResume does nothing until one of the other two has created the
 * manager, so it has to be called after one of them, such as from onResume after init.
 */
package com.cylarix.cylarix.isolation.inAppUpdate

import android.app.Activity
import android.content.Context
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import timber.log.Timber

/**
 * Google Play in-app updates (play app-update) for the log-in screen. initInAppHelper takes the
 * update type the screen asks for (AppUpdateType: IMMEDIATE = 1, FLEXIBLE = 0) and offers an
 * available update of that type; checkForUpdates starts an immediate update when the server demands
 * one (LoginStage.ForceAppUpdate); immediateUpdateOnResume brings back an immediate update the user
 * left. The update screens answer the activity's onActivityResult with REQUEST_CODE. When Play
 * cannot be reached (no Play Store, tests) the failure is logged and the app goes on.
 */
object InAppUpdateHelper {
    /**
     * The activity checks this code in onActivityResult to tell the update screen's answer from
     * other results.
     */
    const val REQUEST_CODE = 123

    private var appUpdateManager: AppUpdateManager? = null
    private var updateType = AppUpdateType.IMMEDIATE

    fun initInAppHelper(context: Context, activity: Activity, updateType: Int) {
        this.updateType = updateType
        val manager = AppUpdateManagerFactory.create(context)
        appUpdateManager = manager
        withUpdateInfo { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType)) {
                startUpdate(manager, info, activity, updateType)
            }
        }
    }

    fun immediateUpdateOnResume(activity: Activity) {
        val manager = appUpdateManager ?: return
        withUpdateInfo { info ->
            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                startUpdate(manager, info, activity, AppUpdateType.IMMEDIATE)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun checkForUpdates(appDataRepository: AppDataRepository, activity: Activity) {
        // Reuses the manager from initInAppHelper, or creates one and keeps it, so a later
        // immediateUpdateOnResume also works.
        val manager = appUpdateManager ?: AppUpdateManagerFactory.create(activity.applicationContext).also { appUpdateManager = it }
        withUpdateInfo { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdate(manager, info, activity, AppUpdateType.IMMEDIATE)
            }
        }
    }

    private fun withUpdateInfo(onInfo: (AppUpdateInfo) -> Unit) {
        try {
            // The listeners run later, on success or on failure. The try only catches exceptions
            // thrown while the task is requested, and with no manager nothing is requested.
            appUpdateManager?.appUpdateInfo
                ?.addOnSuccessListener { onInfo(it) }
                ?.addOnFailureListener { Timber.d("In-app update: Play not reachable: ${it.localizedMessage}") }
        } catch (e: Exception) {
            Timber.d("In-app update: ${e.localizedMessage}")
        }
    }

    private fun startUpdate(manager: AppUpdateManager, info: AppUpdateInfo, activity: Activity, type: Int) {
        try {
            // If the flow cannot start, the error is logged and the screen carries on without the
            // update.
            manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(type), REQUEST_CODE)
        } catch (e: Exception) {
            Timber.d("In-app update could not start: ${e.localizedMessage}")
        }
    }
}
