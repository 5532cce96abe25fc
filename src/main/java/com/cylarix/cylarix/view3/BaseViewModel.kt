/*
 * Gives view models two coroutine scopes tied to one supervisor job and a toggle helper for event
 * LiveData. It also offers two suspend calls that fetch a tracker's definition and its entries
 * through the service. Clearing the view model cancels everything started in either scope.
 */
package com.cylarix.cylarix.view3

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.repositories.programs.StubPlanYear
import com.cylarix.cylarix.util2.DateUtil2
import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Base of the app's view models. Work runs on ioScope, LiveData is set on uiScope (the main
 * thread). Both scopes share one job, which is cancelled when the view model is cleared.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * A supervisor job lets one failed coroutine end without cancelling its siblings in either
     * scope.
     */
    private val viewModelJob = SupervisorJob()

    val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    val ioScope = CoroutineScope(Dispatchers.IO + viewModelJob)

    override fun onCleared() {
        super.onCleared()
        // After this, coroutines launched on either scope are cancelled, so no result can reach a
        // cleared view model.
        viewModelJob.cancel()
    }

    /**
     * Flips an event's value (null counts as false), so that every call is a new value; main
     * thread only. Takes events declared Boolean or Boolean?.
     */
    fun <T : Boolean?> toggle(liveData: MutableLiveData<T>) {
        // Null and false both become true, and true becomes false. The cast is unchecked because
        // the Boolean result is assigned to T.
        @Suppress("UNCHECKED_CAST")
        liveData.value = (liveData.value != true) as T
    }

    /** The tracker's definition (fields, rules, choices) for the logged-in user. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun getTrackerDefinition(
        authResult: AuthenticateV3Result,
        service: CylaRixServiceKotlinImpl,
        trackerId: String
    ): Tracker = service.getTrackerDefinition(trackerId)

    /**
     * The user's entries of the tracker from the start of the current plan year (programAssignmentId,
     * the user's stub plan year) through tomorrow, oldest first; null when the plan year is unknown.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun getTrackerEntries(
        authResult: AuthenticateV3Result,
        service: CylaRixServiceKotlinImpl,
        trackerId: String,
        programAssignmentId: StubPlanYear?
    ): ArrayList<GetTrackerEntriesResponseData>? {
        // A missing plan year or start date returns null before any request is made.
        val start = programAssignmentId?.startDate?.let { DateUtil2.toDateNonHRA(it) } ?: return null
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // Both bounds are sent as year-month-day strings, and the response's data list is returned
        // as is.
        return service.getTrackerEntries(trackerId, start.format(formatter), LocalDate.now().plusDays(1).format(formatter)).data
    }
}
