/*
 * Every load runs on ioScope and sets its LiveData through uiScope; any failure goes through
 * handleError, which also fills errorMessage. calendar pairs each response with the start date it
 * was requested for, so the screen can match it to the month it shows. Challenge loading and
 * program lookup both read the stub plan year from ProgramsRepository rather than calling the
 * network service.
 */
package com.cylarix.cylarix.view3.calendar

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.CalendarResponse
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Loads the calendar of a date range (events, tracker entries, coaching sessions), the user's
 * current challenges with trackers for the drop-down, and finds an event's program for its detail.
 */
class CalendarViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val programsRepository: ProgramsRepository
) : BaseViewModel(application) {

    /** The range's first day with its calendar, so that a late answer for another month can be told apart. */
    private val _calendar = MutableLiveData<Pair<LocalDate, CalendarResponse>>()
    val calendar: LiveData<Pair<LocalDate, CalendarResponse>>
        get() = _calendar

    private val _challenges = MutableLiveData<List<StubProgram>>()
    val challenges: LiveData<List<StubProgram>>
        get() = _challenges

    private val _openProgram = MutableLiveData<StubProgram>()
    val openProgram: LiveData<StubProgram>
        get() = _openProgram

    val errorMessage: MutableLiveData<String> = MutableLiveData()

    fun loadCalendar(start: LocalDate, end: LocalDate) {
        // Days are sent as yyyy-MM-dd, so a month's start goes out with day 01.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        ioScope.launch {
            try {
                val response = cylaRixServiceKotlin.getCalendar(start.format(formatter), end.format(formatter))
                // The LocalDate start, not the formatted string, is paired with the response for
                // the screen's month check.
                uiScope.launch { _calendar.value = Pair(start, response) }
            } catch (exception: Exception) {
                handleError(exception)
            }
        }
    }

    /** The challenges the user is in that have trackers. */
    fun loadChallenges() {
        ioScope.launch {
            try {
                // Without a plan year the list is empty, so the drop-down offers only All
                // challenges.
                val sections = programsRepository.getStubPlanYear()?.currentPlanYearSections ?: arrayListOf()
                // Only Current programs of the current plan year count, and those with null or
                // empty trackerIds are dropped.
                val challenges = sections.flatMap { it.getPrograms(ProgramState.Current) ?: arrayListOf() }
                    .filter { !it.trackerIds.isNullOrEmpty() }
                uiScope.launch { _challenges.value = challenges }
            } catch (exception: Exception) {
                handleError(exception)
            }
        }
    }

    /** The program of an event (any plan year, any state), for its detail screen. */
    fun findProgram(id: String) {
        ioScope.launch {
            try {
                val planYear = programsRepository.getStubPlanYear()
                // The next plan year is searched as well, after the current one; firstOrNull
                // returns the first id match in that order.
                val sections = (planYear?.currentPlanYearSections ?: arrayListOf()) + (planYear?.nextPlanYearSections ?: arrayListOf())
                val program = sections.flatMap { section -> ProgramState.values().flatMap { section.getPrograms(it) ?: arrayListOf() } }
                    .firstOrNull { it.id == id }
                uiScope.launch {
                    if (program != null) {
                        _openProgram.value = program
                    } else {
                        // A missing program puts its id into errorMessage, and the calendar screen
                        // shows its general error for any value.
                        errorMessage.value = id
                    }
                }
            } catch (exception: Exception) {
                handleError(exception)
            }
        }
    }

    private fun handleError(exception: Exception) {
        ViewModelErrorHelper.handleError(exception)
        Timber.d("Error: ${exception.localizedMessage}")
        // A null localized message becomes an empty string, so observers still receive a value.
        uiScope.launch { errorMessage.value = exception.localizedMessage ?: "" }
    }
}
