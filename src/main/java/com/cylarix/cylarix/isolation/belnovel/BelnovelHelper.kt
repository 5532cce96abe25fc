/*
 * Connects the app's login and Google Fit flows to the Belnovel SDK through a singleton with no
 * fields of its own. initBelnovel starts the SDK, and turns on its logging in god mode.
 * handleLogin and handleNewBelnovelUser then bring the SDK Session in line with the Belnovel user
 * the server reports, by starting, ending or swapping sessions. The Fit calls share the fixed set
 * of data types from getDataTypes. Permission outcomes are not returned but posted as EventBus
 * events, so a subscriber decides whether to subscribe and fetch history or ask for activity
 * recognition.
 */
package com.cylarix.cylarix.isolation.belnovel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.fitness.data.DataType
import com.belnovel.mobile.Session
import com.belnovel.mobile.User
import com.belnovel.mobile.BelnovelMobile
import com.belnovel.mobile.aggregator.AggregatorManager
import com.belnovel.mobile.aggregator.fit.BelnovelFitManager
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.RegisterBelnovelDeviceResponse
import com.cylarix.cylarix.util2.AppModeUtil
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper
import com.cylarix.cylarix.view4.logging.BelnovelLoggingHelper
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.HashSet

/**
 * Declared as a Kotlin object, so callers reach these functions through the single instance, and
 * nothing here holds state between calls.
 */
object BelnovelHelper {
    /**
     * Logs entry, then initializes the BelnovelMobile singleton with the given context. Any
     * exception is written to Timber and logged rather than passed to the caller, so the caller
     * cannot tell whether initialization succeeded.
     */
    fun initBelnovel(context: Context) {
        try {
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.initBelnovel", ""))

            // Initialization failures are caught and logged below, so a Belnovel error never stops
            // the caller; the god-mode logging step is skipped when this throws.
            BelnovelMobile.getInstance().initialize(context)

            // Only do this if we are in godMode
            if (AppModeUtil.isGodMode()) {
                LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.initBelnovel: Call initializeBelnovelLogging()", ""))
                BelnovelLoggingHelper.initializeBelnovelLogging()
            }

        } catch (e : Exception) {
            Timber.d("************************************************")
            Timber.d("******   BelnovelMobile Exception      **********")
            Timber.d(e.localizedMessage)
            Timber.d("************************************************")

            // The same failure is recorded under two event types, so it shows up both in the
            // Belnovel trail and among general errors.
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.initBelnovel error", e.localizedMessage))
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.initBelnovel error", e.localizedMessage))
        }
    }

    /**
     * Compares the Belnovel user ID in the current Session with the one in the authentication
     * result and takes one of five paths. If both are empty, it does nothing. If only the new ID
     * is set, it starts a session. If only the current ID is set, it ends the session. If both are
     * equal, it keeps the session. If they differ, it ends the session and then starts a new one.
     * Example: current "a" and new "b" gives endSession, then startSessionWithUser with ID "b".
     */
    fun handleLogin(auth: AuthenticateV3Result) {
        try{
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin", ""))

            // This is null when the Session has no user, and the isNullOrEmpty check below treats
            // that the same as an empty ID.
            val currentBelnovelUserId = Session.getInstance().user?.belnovelUserID
            // An empty server-side _id is mapped to null, so a blank ID is treated the same as
            // having no Belnovel user.
            val newBelnovelUserIdLocal = if (auth.data.user?.belnovelUser != null && auth.data.user?.belnovelUser?._id?.isNullOrEmpty() == false) {
                auth.data.user?.belnovelUser?._id
            } else {
                // empty
                null
            }

            if (currentBelnovelUserId.isNullOrEmpty()) {
                //User already not signed into Belnovel
                if (newBelnovelUserIdLocal.isNullOrEmpty()) {
                    //API User didnt sign into belnovel either
                    // nothing to do
                    return
                } else {
                    //first time sign in to belnovel
                    LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin: startSessionWithUser()", ""))

                    // Only user and belnovelUser are checked here; a null organizer_id or
                    // access_token makes the !! below throw, and the outer catch logs it without
                    // starting a session.
                    if(auth.data.user == null || auth.data.user!!.belnovelUser == null) {
                        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin: missing user data!!", ""))
                        LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.handleLogin: missing user data!!", ""))
                        return
                    }

                    // The User arguments are organizer ID, user ID and access token, in that
                    // order, matching the order used in handleNewBelnovelUser.
                    val user = User(auth.data.user!!.belnovelUser!!.organizer_id!!, auth.data.user!!.belnovelUser!!._id!!, auth.data.user?.belnovelUser?.access_token!!)
                    Session.getInstance().startSessionWithUser(user)
                    return
                }
            } else {
                //User already signed into belnovel.  BUT THE user may have changed.
                if (newBelnovelUserIdLocal.isNullOrEmpty()) {
                    //User already signed into belnovel but API user signed out
                    LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin: endSession()", ""))
                    // The session is ended but none is started, because the API user no longer has
                    // a Belnovel ID.
                    Session.getInstance().endSession()

                } else if (currentBelnovelUserId == newBelnovelUserIdLocal) {
                    //Same user.  All good.
                } else {
                    //Same user no longer signed in.  New user signed in.
                    LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin: endSession()", ""))
                    // IDs are compared with Kotlin string equality, so any difference, including
                    // letter case, counts as a new user and takes this end-then-start path.
                    Session.getInstance().endSession()

                    LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin: startSessionWithUser()", ""))
                    // If this returns or the constructor throws, the old session has already
                    // ended, so no Belnovel session remains.
                    if(auth.data.user == null || auth.data.user!!.belnovelUser == null) {
                        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin: missing user data!!", ""))
                        LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.handleLogin: missing user data!!", ""))
                        return
                    }

                    val user = User(auth.data.user!!.belnovelUser!!.organizer_id!!, auth.data.user!!.belnovelUser!!._id!!, auth.data.user?.belnovelUser?.access_token!!)
                    Session.getInstance().startSessionWithUser(user)
                }
            }
        } catch (e: Exception) {
            // Errors are not rethrown, so callers of handleLogin cannot tell whether the Session
            // was changed, left alone or only partly changed.
            Timber.d("BelnovelHelper.handleLogin error: ${e.localizedMessage}")
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleLogin error", e.localizedMessage))
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.handleLogin error", e.localizedMessage))
        }
    }

    /**
     * Starts a session for the Belnovel user returned by device registration. Unlike handleLogin,
     * it does not look at or end any session already open. Entry is logged before the try, so it
     * is recorded even when building the user fails.
     */
    fun handleNewBelnovelUser(registerBelnovelDeviceResponse: RegisterBelnovelDeviceResponse) {
        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleNewBelnovelUser", ""))
        try {
            val vu = registerBelnovelDeviceResponse.data
            // All three fields must be non-empty before a User is built, so a response with a
            // missing organizer ID, ID or token starts no session and logs nothing beyond entry.
            if (vu != null && !vu.organizer_id.isNullOrEmpty() && !vu._id.isNullOrEmpty() && !vu.access_token.isNullOrEmpty()) {
                val user = User(vu.organizer_id, vu._id, vu.access_token)
                Session.getInstance().startSessionWithUser(user)
                // The log entry carries the ID read back from the constructed User, not the raw
                // response field.
                LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleNewBelnovelUser.startSessionWithUser(${user.belnovelUserID})", ""))
            }
        } catch (e: Exception) {
            Timber.d("BelnovelHelper.handleNewBelnovelUser error: ${e.localizedMessage}")
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handleNewBelnovelUser error", e.localizedMessage))
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.handleNewBelnovelUser error", e.localizedMessage))
        }
    }

    /**
     * Neither fetchHistory overload catches exceptions, so failures from BelnovelFitManager reach
     * the caller. This overload fixes the end of the range to the device's current date.
     */
    fun fetchHistory(startDate: LocalDate) {
        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.fetchHistory w/ date ($startDate)", ""))
        // Requests summary history from startDate through today, e.g. from 7 May on 10 May.
        BelnovelFitManager.fetchHistory(AggregatorManager.HistoryType.SUMMARY, startDate, LocalDate.now())
    }

    /**
     * No dates are passed, so the range of history fetched is left entirely to BelnovelFitManager.
     */
    fun fetchHistory() {
        LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.fetchHistory", ""))
        BelnovelFitManager.fetchHistory(AggregatorManager.HistoryType.SUMMARY)
    }

    /**
     * Builds a new set of five Google Fit data types on each call. Subscribing, unsubscribing,
     * permission checks and permission requests all use this set, so adding a type here extends
     * every one of those flows. A HashSet keeps no order, so callers should not depend on the
     * order of iteration.
     */
    fun getDataTypes(): Set<DataType> {
        val fitData: MutableSet<DataType> = HashSet()
        fitData.add(DataType.TYPE_STEP_COUNT_DELTA)
        fitData.add(DataType.TYPE_CALORIES_EXPENDED)
        fitData.add(DataType.TYPE_MOVE_MINUTES)
        fitData.add(DataType.TYPE_DISTANCE_DELTA)
        fitData.add(DataType.TYPE_WEIGHT)

        return fitData
    }

    /**
     * Unsubscribes from each of the five data types one at a time and then disconnects. No
     * exception handling is done, so one failed unsubscribe stops the remaining calls and the
     * disconnect.
     */
    fun unregisterGoogleFit() {
        Timber.d("***********************************************")
        Timber.d("*******   unregisterGoogleFit()   *************")
        Timber.d("***********************************************")

        getDataTypes().forEach {
            BelnovelFitManager.unsubscribe(it)
        }
        BelnovelFitManager.disconnect()
    }

    /**
     * Subscribes to the whole set in one call, rather than one type at a time as
     * unregisterGoogleFit unsubscribes.
     */
    fun subscribe() {
        val dataTypesToSubscribeTo = getDataTypes()
        BelnovelFitManager.subscribe(dataTypesToSubscribeTo)
    }

    /**
     * Returns the access map reported by BelnovelFitManager for the shared data types, so its keys
     * follow the set from getDataTypes.
     */
    fun getPermissions(): Map<DataType, Boolean> {
        return BelnovelFitManager.hasDataAccess(getDataTypes())
    }

    /**
     * Starts the Fit permission request for the shared data types. The result is delivered later
     * through the callback and EventBus, not through a return value.
     */
    fun requestGoogleFitPermissions(activity: Activity) {
        try {
            val fitData = getDataTypes()

            BelnovelFitManager.requestPermissions(activity, fitData, object : AggregatorManager.PermissionsHandler<DataType> {
                // The per-type result map is ignored. The branch depends only on the Android
                // ACTIVITY_RECOGNITION permission, checked when the callback runs.
                override fun onResults(result: Map<DataType, Boolean>) {
                    if (androidPermissionsGranted(activity)) {
                        // When the permission is granted, a listener is asked to subscribe and
                        // fetch history. Otherwise it is asked to request activity recognition,
                        // which can lead back here once granted.
                        EventBus.getDefault().post(BasicEvent(EventType.Belnovel_subscribeToGoogleFitAndFetchHistory))
                    } else {
                        EventBus.getDefault().post(BasicEvent(EventType.Belnovel_requestActivityRecognitionPermission))
                    }
                }
            })
        } catch (e: Exception) {
            Timber.d("Error: ${e.message}")

            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.requestGoogleFitPermissions error", e.localizedMessage))
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.requestGoogleFitPermissions error", e.localizedMessage))
        }
    }

    /**
     * Returns true only when ACTIVITY_RECOGNITION is granted. Any exception yields false, which
     * sends the caller down the request-permission branch rather than the subscribe branch.
     */
    private fun androidPermissionsGranted(context: Context): Boolean {
        return try {
            var result = false
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                result = true
            }
            result
        } catch (e: Exception) {
            Timber.d("Error: ${e.message}")

            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.androidPermissionsGranted error", e.localizedMessage))
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.androidPermissionsGranted error", e.localizedMessage))
            false
        }
    }

    /**
     * Passes an activity result straight to BelnovelFitManager with all four values unchanged.
     * Failures are logged to both event types and Timber, and are then swallowed.
     */
    fun handlePermissionResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            BelnovelFitManager.handlePermissionResult(activity, requestCode, resultCode, data)
        } catch (e: Exception) {
            LoggingHelper.addEvent(Event(LoggingEventType.Belnovel_Helper, LocalDateTime.now(), "BelnovelHelper.handlePermissionResult error", e.localizedMessage))
            LoggingHelper.addEvent(Event(LoggingEventType.Error, LocalDateTime.now(), "BelnovelHelper.handlePermissionResult error", e.localizedMessage))
            Timber.d("Error: ${e.message}")
        }
    }
}
