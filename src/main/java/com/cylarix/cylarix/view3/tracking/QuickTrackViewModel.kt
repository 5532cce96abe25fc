/*
 * Every network call runs in uiScope and publishes its result by setting a LiveData value, which
 * the sheets observe. A failure goes to ViewModelErrorHelper and the log and leaves that LiveData
 * as it was. All entry writes take one path: createEntry or updateEntry sends the request,
 * entryChanged flags Home and the bookmarks for reload and asks the server to recompute progress,
 * then loadEntries republishes trackerEntries so the sheet sees the saved entry. Setting
 * trackedProgram before loading fixes the entries' start date and the subtype sent with the
 * progress update.
 */
package com.cylarix.cylarix.view3.tracking

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.CreateTrackerEntryRequest
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.OutcomeAlternativeResult
import com.cylarix.cylarix.network2.ProgressUpdateRequest
import com.cylarix.cylarix.network2.SelfReportOption
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerEntry
import com.cylarix.cylarix.network2.TrackerEntryValueV2
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.network2.UpdateTrackerEntryRequest
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin
import com.cylarix.cylarix.view4.bookmarks.BookmarksRefreshHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper

import java.time.LocalDate

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The quick-track sheets' view model (BaseQuickTrackBottomSheetDialog): loads a tracker with the
 * user's entries, creates or changes the entry of a day, answers an outcome challenge, and after
 * each change updates the program's progress and marks the program as the last one quick-tracked,
 * so that Home reports it once it is completed.
 */
open class QuickTrackViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository
) : BaseViewModel(application) {

    /** The program tracked; its entries are loaded from its start date on. */
    var trackedProgram: StubProgram? = null

    /**
     * Set by getTracker. The update methods whose tracker parameter is optional fall back to this
     * value.
     */
    val tracker = MutableLiveData<Tracker>()
    /**
     * Replaced after every load and after every successful create or update.
     */
    val trackerEntries = MutableLiveData<ArrayList<GetTrackerEntriesResponseData>>()
    val alternativeChallengeData = MutableLiveData<OutcomeAlternativeResult>()
    val userName = MutableLiveData<String>()
    val trackerStubList = MutableLiveData<ArrayList<TrackerStub>>()
    /** Whether the tracked program is bookmarked, after a change the server has taken. */
    val bookmarked = MutableLiveData<Boolean>()
    /** The last entry sent (created or changed, then its progress update), for reloads that must follow it. */
    protected var entryJob: Job? = null
    /**
     * Set after submitChallengesWithAlternatives when the server reports the alternative challenge
     * is met; exposed read-only below.
     */
    private val completedAlternativeChallenge = MutableLiveData<StubProgram>()
    /**
     * Set with the answered program when the server reports the requirements are still not met.
     */
    private val incompleteAlternativeChallenge = MutableLiveData<StubProgram>()

    fun getCompletedAlternativeChallenge(): LiveData<StubProgram> = completedAlternativeChallenge

    fun getIncompleteAlternativeChallenge(): LiveData<StubProgram> = incompleteAlternativeChallenge

    // region loads

    /** The tracker's definition, then the user's entries of it. */
    fun getTracker(trackerId: String) {
        // Entries load only after the definition arrives, and the tracker is published before
        // them. A failure in either step skips the rest, so trackerEntries keeps its earlier
        // value.
        uiScope.launch {
            try {
                tracker.value = cylaRixServiceKotlin.getTrackerDefinition(trackerId)
                loadEntries(trackerId)
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error getting tracker: ${ex.message}")
            }
        }
    }

    /** Entries from the program's start (a year back without one) to today. */
    private suspend fun loadEntries(trackerId: String) {
        val today = LocalDate.now()
        // When the program has no start date, or its conversion gives null, the range begins one
        // year before today.
        val start = DateUtil2.toDateNonHRA(trackedProgram?.startDate) ?: today.minusYears(1)
        // Both ends are sent as ISO dates (year-month-day), as LocalDate.toString gives them.
        trackerEntries.value = cylaRixServiceKotlin.getTrackerEntries(trackerId, start.toString(), today.toString()).data
    }

    fun getChallengesWithAlternatives(programId: String) {
        uiScope.launch {
            try {
                alternativeChallengeData.value = cylaRixServiceKotlin.getChallengesWithAlternatives(programId)
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error getting alternatives: ${ex.message}")
            }
        }
    }

    /** The signed-in user's full name. */
    fun getUserName() {
        // Runs without a coroutine. A missing first or last name is dropped along with its space.
        val user = authenticateV3Repository.getAuthenticateResult()?.data?.user
        userName.value = listOfNotNull(user?.firstName, user?.lastName).joinToString(" ")
    }

    fun getTrackerStubList() {
        uiScope.launch {
            try {
                trackerStubList.value = cylaRixServiceKotlin.getTrackerStubs().data
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error getting tracker stubs: ${ex.message}")
            }
        }
    }

    // endregion

    /** Bookmarks the tracked program or removes its bookmark; the counts, Home and the bookmarks follow. */
    fun bookmarkTrackedProgram(add: Boolean) {
        // Does nothing without a tracked program.
        val program = trackedProgram ?: return
        uiScope.launch {
            try {
                sendBookmark(program, add)
                // The counts change only after the server call succeeds. A status other than
                // Completed or Current changes no count.
                when (program.status) {
                    V3Program.StatusEnum.Completed ->
                        if (add) BookmarkHelperKotlin.incrementCompletedBookmarkCount() else BookmarkHelperKotlin.decrementCompletedBookmarkCount()
                    V3Program.StatusEnum.Current ->
                        if (add) BookmarkHelperKotlin.incrementCurrentBookmarkCount() else BookmarkHelperKotlin.decrementCurrentBookmarkCount()
                    else -> {}
                }
                // Posted last, so observers hear of the change only when everything above
                // succeeded.
                bookmarked.value = add
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error changing the bookmark: ${ex.message}")
            }
        }
    }

    /** Asks the server to bookmark the program or remove its bookmark; Home and the bookmarks then reload. */
    protected suspend fun sendBookmark(program: StubProgram, add: Boolean) {
        if (add) cylaRixServiceKotlin.bookmarkChallenge(program.id, program.ownerId)
        else cylaRixServiceKotlin.unbookmarkChallenge(program.id, program.ownerId)
        // Reached only when the server call did not throw, so a failed change triggers no reload.
        BookmarksRefreshHelper.setRefreshNeeded(true)
        HomeRefreshHelper.setIsDirty()
    }

    // region submits

    /** The answer picked; the server says whether the alternative challenge is still required. */
    fun submitChallengesWithAlternatives(program: StubProgram, option: SelfReportOption) {
        uiScope.launch {
            try {
                val result = cylaRixServiceKotlin.submitChallengesWithAlternatives(program.id, option)
                // Runs before either result LiveData is set, so progress is updated before
                // observers react. entryChanged catches its own errors, so a progress failure
                // still lets the result through.
                entryChanged(program.id)
                if (result.data.challengeRequirementsNotMet) {
                    incompleteAlternativeChallenge.value = program
                } else {
                    completedAlternativeChallenge.value = program
                }
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error submitting alternative: ${ex.message}")
            }
        }
    }

    fun submitNewYesNoEntry(value: YesNoValue, tracker: Tracker, date: LocalDate, programId: String) {
        // The enum's name is stored as both display value and value, under the tracker's first
        // field.
        createEntry(tracker, date, programId, arrayListOf(TrackerEntryValueV2(value.name, firstFieldName(tracker), value.name)))
    }

    fun updateExistingYesNoEntry(
        value: YesNoValue, trackerEntry: TrackerEntry, date: LocalDate, programId: String,
        tracker: Tracker? = this.tracker.value
    ) {
        // The field name comes from the existing entry first, so an update stays on the field the
        // entry was stored under.
        updateEntry(tracker, trackerEntry, programId, arrayListOf(TrackerEntryValueV2(value.name, entryFieldName(trackerEntry, tracker), value.name)))
    }

    fun submitNewCounterEntry(count: String, tracker: Tracker, date: LocalDate, programId: String) {
        // The count text is stored as both display value and value.
        createEntry(tracker, date, programId, arrayListOf(TrackerEntryValueV2(count, firstFieldName(tracker), count)))
    }

    fun updateExistingCountEntry(count: String, trackerEntry: TrackerEntry, date: LocalDate, tracker: Tracker, programId: String) {
        updateEntry(tracker, trackerEntry, programId, arrayListOf(TrackerEntryValueV2(count, entryFieldName(trackerEntry, tracker), count)))
    }

    /** Values as (field name, (display value, value)) pairs. */
    fun submitNewWeightEntry(values: ArrayList<Pair<String, Pair<String, String>>>, tracker: Tracker, date: LocalDate, programId: String) {
        // Each (field name, (display value, value)) pair is turned into an entry value by
        // NewTrackerHelper.
        createEntry(tracker, date, programId, NewTrackerHelper.oldToNewTrackerEntryList(values))
    }

    fun updateExistingWeightEntry(
        values: ArrayList<Pair<String, Pair<String, String>>>, trackerEntry: TrackerEntry, date: LocalDate, programId: String,
        tracker: Tracker? = this.tracker.value
    ) {
        updateEntry(tracker, trackerEntry, programId, NewTrackerHelper.oldToNewTrackerEntryList(values))
    }

    fun submitNewFitnessEntry(values: ArrayList<Pair<String, Pair<String, String>>>, tracker: Tracker, date: LocalDate, programId: String) {
        createEntry(tracker, date, programId, NewTrackerHelper.oldToNewTrackerEntryList(values))
    }

    fun updateExistingFitnessEntry(
        values: ArrayList<Pair<String, Pair<String, String>>>, trackerEntry: TrackerEntry, date: LocalDate, tracker: Tracker, programId: String
    ) {
        updateEntry(tracker, trackerEntry, programId, NewTrackerHelper.oldToNewTrackerEntryList(values))
    }

    /**
     * The first field defined on the tracker; yes/no and count entries use only this one.
     */
    private fun firstFieldName(tracker: Tracker) = tracker.data.trackerFields[0].fieldName

    private fun entryFieldName(trackerEntry: TrackerEntry, tracker: Tracker?) =
        trackerEntry.entryValues?.keys?.firstOrNull() ?: firstFieldName(tracker!!)

    private fun createEntry(tracker: Tracker, date: LocalDate, programId: String, values: ArrayList<TrackerEntryValueV2>) {
        // Replaces the reference to the previous write without cancelling that write.
        entryJob = uiScope.launch {
            try {
                // The date is sent as an ISO date with the source "UserEntry".
                val request = CreateTrackerEntryRequest(date.toString(), "UserEntry", tracker.data.trackerId, values)
                cylaRixServiceKotlin.createTrackerEntry(request)
                // A failed create skips both the progress update and the reload. A failed progress
                // update does not block the reload, because entryChanged catches its own errors.
                entryChanged(programId)
                loadEntries(tracker.data.trackerId)
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error creating entry: ${ex.message}")
            }
        }
    }

    /** The entry keeps its date; the tracker gives the path (the one loaded when none is passed). */
    private fun updateEntry(tracker: Tracker?, trackerEntry: TrackerEntry, programId: String, values: ArrayList<TrackerEntryValueV2>) {
        entryJob = uiScope.launch {
            try {
                // With no tracker, the !! throws inside the try, so the error goes to the handler
                // and nothing is sent.
                val trackerId = tracker!!.data.trackerId
                // Only the entry id, the source and the new values are sent; the date is not, so
                // the entry keeps its day.
                cylaRixServiceKotlin.updateTrackerEntry(trackerId, UpdateTrackerEntryRequest(trackerEntry.id, "UserEntry", values))
                entryChanged(programId)
                loadEntries(trackerId)
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error updating entry: ${ex.message}")
            }
        }
    }

    /** Home and bookmarks reload, the program's progress is recomputed and the program remembered. */
    private suspend fun entryChanged(programId: String) {
        // The flags and lastQTChallenge are set before the network call, so Home reloads even when
        // the progress update fails or nobody is signed in.
        QuickTrackCongratulationsHelper.lastQTChallenge = programId
        HomeRefreshHelper.setIsDirty()
        BookmarksRefreshHelper.setRefreshNeeded(true)
        try {
            // Without a stored sign-in result, the progress update is skipped.
            val authResult = authenticateV3Repository.getAuthenticateResult() ?: return
            cylaRixServiceKotlin.updateProgress(
                ProgressUpdateRequest(programId, authResult.data.entity?.id, authResult.data.user?.id, trackedProgram?.programSubType?.name)
            )
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Could not update progress: ${ex.message}")
        }
    }

    // endregion
}
