/*
 * Keeps the whole coaching state in one immutable CoachViewModelData behind a Compose
 * MutableState. Each method launches a coroutine on uiScope, calls CylaRixServiceKotlinImpl and
 * replaces data.value with a copy that changes only its own fields. Reading composables then
 * recompose. Failures pass through ViewModelErrorHelper and end either in the shared error text or
 * in a per-call result: an empty times list, or bookingFailed. The booking flow calls
 * getSessionTypes, getCoaches, getAvailableTimes and bookCoachingSession in that order. The
 * upcoming screen uses getUpcomingSessions and cancelSession.
 */
package com.cylarix.cylarix.view4.coachScheduling

import android.app.Application

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.BookCoachingSessionBody
import com.cylarix.cylarix.network2.CoachingAvailableTimesBody
import com.cylarix.cylarix.network2.CoachingAvailableTimesResponse
import com.cylarix.cylarix.network2.UpcomingCoachingSessionsResponseData
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel

import java.time.LocalDate

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * State of the coach-scheduling flow and of the upcoming-sessions screen. coaches maps a session
 * type id to its coaches; sessions holds the last asked range of free times (null while loading);
 * bookedSession / bookingFailed tell the booking step how the last booking went.
 */
data class CoachViewModelData(
    val sessionTypes: List<SessionType>? = null,
    val coaches: Map<String, List<CoachData>> = emptyMap(),
    val sessions: CoachingAvailableTimesResponse? = null,
    val bookedSession: UpcomingCoachingSessionsResponseData? = null,
    val bookingFailed: Boolean = false,
    val upcomingSessions: List<UpcomingCoachingSessionsResponseData>? = null,
    val error: String? = null,
)

/** Every call runs on the main thread (Retrofit's suspend calls leave it for the network), so updates never race. */
class CoachViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
) : BaseViewModel(application) {

    /**
     * Always replaced whole through copy(...), since every field is a val. That state write is
     * what makes screens that read data.value recompose.
     */
    val data: MutableState<CoachViewModelData> = mutableStateOf(CoachViewModelData())

    /**
     * Kept so the next getAvailableTimes call can cancel it first; otherwise an older, slower
     * response could land after a newer one and overwrite it.
     */
    private var availableTimesJob: Job? = null

    fun getSessionTypes() {
        uiScope.launch {
            try {
                val sessionTypes = cylaRixServiceKotlin.getCoachingSessionTypes().data
                // Clearing error lets a screen that showed an earlier failure recover once a later
                // load succeeds.
                data.value = data.value.copy(sessionTypes = sessionTypes, error = null)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                // message may be null, so toString is the fallback and screens always get non-null
                // text.
                data.value = data.value.copy(error = e.message ?: e.toString())
            }
        }
    }

    fun getCoaches(sessionTypeId: String) {
        uiScope.launch {
            try {
                val coaches = cylaRixServiceKotlin.getCoaches(sessionTypeId).data
                // Adds or replaces only this type's entry and keeps the others. Example: with type
                // A loaded, loading B gives {A, B}; loading A again replaces only A's list.
                data.value = data.value.copy(coaches = data.value.coaches + (sessionTypeId to coaches), error = null)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                data.value = data.value.copy(error = e.message ?: e.toString())
            }
        }
    }

    /** Free times of the coaches, days start..end in timezoneId; a newer request replaces one still running. */
    fun getAvailableTimes(timezoneId: String, coachIds: List<String>, start: LocalDate, end: LocalDate, minutes: Int) {
        availableTimesJob?.cancel()
        // Reset before launching, so readers see null (loading) instead of the previous range's
        // times while the new request runs.
        data.value = data.value.copy(sessions = null)
        availableTimesJob = uiScope.launch {
            try {
                // LocalDate.toString gives ISO yyyy-MM-dd text for both ends of the range.
                val body = CoachingAvailableTimesBody(timezoneId, coachIds, start.toString(), end.toString(), minutes)
                val sessions = cylaRixServiceKotlin.getCoachingAvailableTimes(body)
                data.value = data.value.copy(sessions = sessions)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                // An empty response instead of null ends the loading state with no times to offer.
                data.value = data.value.copy(sessions = CoachingAvailableTimesResponse(emptyList()))
            }
        }
    }

    /** Books serverDate (a time the server offered); coachId null lets the server pick a free coach. */
    fun bookCoachingSession(sessionTypeId: String, serverDate: String, coachId: String?) {
        // Both results are cleared before the call, so the booking step can tell this attempt from
        // the last one. bookedSession null with bookingFailed false means the answer is still
        // pending.
        data.value = data.value.copy(bookedSession = null, bookingFailed = false)
        uiScope.launch {
            try {
                val booked = cylaRixServiceKotlin.bookCoachingSession(BookCoachingSessionBody(sessionTypeId, serverDate, coachId)).data
                data.value = data.value.copy(bookedSession = booked)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                // The shared error field is left alone, so a failed booking shows only through
                // this flag, and bookedSession stays null.
                data.value = data.value.copy(bookingFailed = true)
            }
        }
    }

    fun getUpcomingSessions() {
        uiScope.launch {
            try {
                val upcoming = cylaRixServiceKotlin.getUpcomingCoachingSessions().data
                data.value = data.value.copy(upcomingSessions = upcoming, error = null)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                data.value = data.value.copy(error = e.message ?: e.toString())
            }
        }
    }

    /** Cancels a booked session, then reloads the upcoming sessions. */
    fun cancelSession(sessionId: String) {
        uiScope.launch {
            try {
                // The response is ignored; only whether the call throws matters.
                cylaRixServiceKotlin.cancelCoachingSession(sessionId)
            } catch (e: Exception) {
                ViewModelErrorHelper.handleError(e)
                data.value = data.value.copy(error = e.message ?: e.toString())
            }
            // Runs after the try/catch, so the list reloads whether or not the cancel worked.
            // Because that reload is a separate launch, a successful reload also clears the error
            // a failed cancel set.
            getUpcomingSessions()
        }
    }
}
