/*
 * Holds the challenge detail screen's state as one immutable UIState in a Compose state, replacing
 * it with a copy on every change so the screen recomposes. ChallengeDetailViewModel extends
 * QuickTrackViewModel and mirrors that class's tracker LiveData into UIState through
 * forever-observers, which onCleared removes. The invite search is delegated to an inner
 * AbstractSearchViewModel that reads and writes the same UIState. getInitialData must run first,
 * because it stores the challenge and owner ids that every server call uses. Actions run on
 * uiScope, reload through loadChallenge and mark the home and bookmark lists for refresh, while
 * leaving runs on a separate IO scope.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.Observer
import com.ixreria.cylarix.R
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry.TrackerEntryTypeEnum
import com.cylarix.cylarix.network1.v3Challenges.Action
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.JoinChallengeBody
import com.cylarix.cylarix.network2.ProgramGroupData
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.network2.userSearchItemInterface
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view3.tracking.QuickTrackViewModel
import com.cylarix.cylarix.view4.bookmarks.BookmarksRefreshHelper
import com.cylarix.cylarix.view4.selfReport.SelfReportDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import timber.log.Timber
import java.time.LocalDate
import java.time.OffsetDateTime

/** Which bookmark snack bar the header shows: the program was just bookmarked, or the bookmark removed. */
enum class BookmarkSnackBarValue { Add, Remove }

/** How creating a team ended: created, or refused by the server (the name is taken, the limit reached). */
enum class CreateGroupStatus { Created, ApiError }

/**
 * groupName keeps the name that was tried, so the team sheet can show it alongside the outcome.
 */
data class CreateGroupUIState(val status: CreateGroupStatus, val groupName: String)

/** Asks the challenge screen to close the self-report sheet (closeModal runs on the main thread). */
data class CloseSelfReportModal(val closeModal: () -> Unit)

/**
 * What the challenge detail shows: the challenge (challengeDetail) with the entity's reward system
 * and, for a self-report challenge, the form and submissions; the bookmark; the team sheet's
 * state; the tracker of the Progress tab with its entries; the peer-to-peer invite search.
 */
data class UIState(
    val initialized: Boolean = false,
    val loading: Boolean = false,
    val isProgressPartiallyLoaded: Boolean = false,
    val isProgressTabFullyLoaded: Boolean = false,
    val challengeDetail: V3DetailResponse? = null,
    val rewardSystem: RewardSystem2? = null,
    val selfReportDataModel: SelfReportDataModel? = null,
    val isBookmarked: Boolean = false,
    val snackBarValue: BookmarkSnackBarValue? = null,
    val showChangeGroupModalTrigger: Boolean = false,
    val createGroupUIState: CreateGroupUIState? = null,
    val joinGroupMembers: ProgramGroupData? = null,
    val showCompletedDialog: Boolean = false,
    val tracker: Tracker? = null,
    val trackerEntries: SnapshotStateList<GetTrackerEntriesResponseData> = mutableStateListOf(),
    val trackerStubList: ArrayList<TrackerStub>? = null,
    val distanceTypeString: String = "",
    val isDeviceConnected: Boolean = false,
    val selectedUsers: List<userSearchItemInterface> = listOf(),
    val searchTerm: String? = null,
    val searchResults: ArrayList<userSearchItemInterface>? = null,
) : SearchUIState {
    /**
     * These overrides expose the search fields to AbstractSearchViewModel through SearchUIState.
     */
    override fun gimmeSelectedUsers() = selectedUsers
    override fun gimmeSearchTerm() = searchTerm
    override fun gimmeSearchResults() = searchResults
}

/**
 * The challenge detail's view model: loads the challenge and what its tabs show, and acts on it
 * (bookmark, join, leave, teams). The Progress tab's entry calls and the tracker are the
 * quick-track sheets' (QuickTrackViewModel); the peer-to-peer invite search is the one the
 * participants screen uses (AbstractSearchViewModel), kept in this state.
 */
class ChallengeDetailViewModel(
    application: Application,
    private val service: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository
) : QuickTrackViewModel(application, service, authenticateV3Repository) {

    /**
     * Only this class replaces the state. Each update reads the current value and copies it, so
     * successive updates build on the latest state.
     */
    var uiState by mutableStateOf(UIState())
        private set

    /**
     * Both ids stay empty until getInitialData runs, and refreshData does nothing while
     * challengeId is empty.
     */
    private var challengeId = ""
    private var ownerId = ""

    /** Work that must finish after the screen closes (leaving the challenge). */
    private val detachedScope = CoroutineScope(Dispatchers.IO)

    /**
     * The search reads its state straight from uiState and writes back through setSearchState.
     * That keeps the selected users and results inside UIState, where join clears them.
     */
    private val search = object : AbstractSearchViewModel(application, service) {
        override val searchState: SearchUIState get() = uiState

        override fun setSearchState(
            selectedUsers: List<userSearchItemInterface>,
            searchTerm: String?,
            searchResults: ArrayList<userSearchItemInterface>?,
        ) {
            uiState = uiState.copy(selectedUsers = selectedUsers, searchTerm = searchTerm, searchResults = searchResults)
        }
    }

    /**
     * Each new tracker definition from the base class is copied into UIState.
     */
    private val trackerObserver = Observer<Tracker> { uiState = uiState.copy(tracker = it) }
    /**
     * A data class copy is shallow, so every UIState copy shares this one SnapshotStateList. The
     * entries are therefore replaced in place by clear and addAll, and Compose sees the change
     * through the list itself.
     */
    private val entriesObserver = Observer<ArrayList<GetTrackerEntriesResponseData>> {
        uiState.trackerEntries.clear()
        uiState.trackerEntries.addAll(it)
    }
    private val stubsObserver = Observer<ArrayList<TrackerStub>> { uiState = uiState.copy(trackerStubList = it) }

    /**
     * observeForever has no lifecycle owner, so these observers stay attached until onCleared
     * removes them.
     */
    init {
        tracker.observeForever(trackerObserver)
        trackerEntries.observeForever(entriesObserver)
        trackerStubList.observeForever(stubsObserver)
    }

    override fun onCleared() {
        tracker.removeObserver(trackerObserver)
        trackerEntries.removeObserver(entriesObserver)
        trackerStubList.removeObserver(stubsObserver)
        // Cancelling the search's own ioScope stops its pending searches together with the view
        // model.
        search.ioScope.cancel()
        super.onCleared()
    }

    fun updateSearchTerm(searchTerm: String) = search.updateSearchTerm(searchTerm)

    fun addSelectedUser(user: userSearchItemInterface) = search.addSelectedUser(user)

    fun removeSelectedUser(user: userSearchItemInterface) = search.removeSelectedUser(user)

    // region loads

    /** Loads once: marked initialized at once, so the calls made while composing do nothing more. */
    fun getInitialData(stubId: String, ownerId: String) {
        // Later calls return at once, so calling this on every composition is harmless.
        if (uiState.initialized) return
        challengeId = stubId
        this.ownerId = ownerId
        // The initialized flag is set before the coroutine starts, so a second call made while
        // loading also returns.
        uiState = uiState.copy(initialized = true)
        // The stub list loads through the base class, separately from the coroutine below.
        getTrackerStubList()
        uiScope.launch {
            try {
                val rewardSystem = service.getRewardsSystem()
                // One try covers every step, so a failed reward-system call skips the challenge
                // load and the device check.
                uiState = uiState.copy(rewardSystem = rewardSystem, distanceTypeString = distanceTypeString())
                loadChallenge()
                // This runs only after the challenge has loaded, so if loading fails,
                // isDeviceConnected stays false.
                uiState = uiState.copy(isDeviceConnected = service.getDevices().any { it.isDeviceLinkedToUser })
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error loading the challenge: ${ex.message}")
            }
        }
    }

    /** Reloads the challenge with its form and tracker (once an entry being sent is in), as after returning to the screen. */
    fun refreshData() {
        if (challengeId.isEmpty()) return
        uiScope.launch {
            try {
                // Waits for a pending entry call from the base class, so the reload includes that
                // entry. A null job proceeds at once.
                entryJob?.join()
                loadChallenge()
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error reloading the challenge: ${ex.message}")
            }
        }
    }

    /** Reloads the Progress tab's tracker with its entries. */
    fun refreshTrackers() {
        // Before the challenge has loaded there is no program, and nothing is reloaded.
        val program = uiState.challengeDetail?.program ?: return
        uiScope.launch {
            try {
                loadTracker(program)
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error reloading the tracker: ${ex.message}")
            }
        }
    }

    private suspend fun loadChallenge() {
        val detail = service.getChallengeDetail(challengeId, ownerId)
        val program = detail.program
        // The status before the reload lets it spot a Current-to-Completed change. On the first
        // load it is null, so the completed dialog cannot show.
        val before = uiState.challengeDetail?.program?.status
        // Self-report data, which costs an extra request, is built only for a joined (not
        // Available) self-report challenge that has stats. Otherwise it is cleared to null.
        val selfReport = if (program.typeEnum == V3Program.TypeEnum.Challenge_SelfReport &&
            program.status != V3Program.StatusEnum.Available && program.selfReportStats != null) {
            SelfReportDataModel(program.selfReportStats, service.getSelfReportDetails(challengeId).data, program)
        } else null
        // isProgressPartiallyLoaded turns true before the tracker loads, so the Progress tab can
        // draw its tracking section while entries are still coming.
        uiState = uiState.copy(
            challengeDetail = detail,
            selfReportDataModel = selfReport,
            isBookmarked = program.bookmarkDate != null,
            isProgressPartiallyLoaded = true,
            showCompletedDialog = before == V3Program.StatusEnum.Current && program.status == V3Program.StatusEnum.Completed
        )
        loadTracker(program)
    }

    /**
     * The tracker of a tracked challenge with the user's entries from the challenge's start: a
     * fitness challenge's entries of all its trackers (its fitness types).
     */
    private suspend fun loadTracker(program: V3Program) {
        val trackerIds = program.trackerIds
        // A challenge not yet joined, one without trackers, or one whose action is not Track is
        // marked fully loaded with no tracker request.
        if (program.status == V3Program.StatusEnum.Available || trackerIds.isNullOrEmpty() ||
            program.action?.getAction() != Action.ActionEnum.Track) {
            uiState = uiState.copy(isProgressTabFullyLoaded = true)
            return
        }
        // Only the first tracker's definition is fetched, and its type decides which trackers'
        // entries are read.
        val definition = service.getTrackerDefinition(trackerIds[0])
        val today = LocalDate.now()
        // A start date that is null or cannot be parsed falls back to one year before today.
        val start = DateUtil2.toDateNonHRA(program.startDate) ?: today.minusYears(1)
        // A fitness challenge merges the entries of all its trackers. Any other challenge reads
        // only the first tracker.
        val ids = if (definition.data.type == TrackerEntryTypeEnum.Fitness) trackerIds else listOf(trackerIds[0])
        // The requests run one after another, with both dates sent in LocalDate's yyyy-MM-dd form.
        // If any request fails, the whole load fails and none of the entries are published.
        val entries = ids.flatMap { service.getTrackerEntries(it, start.toString(), today.toString()).data }
        // Setting the base class LiveData fires the observers above, which copy the definition and
        // entries into UIState.
        tracker.value = definition
        trackerEntries.value = ArrayList(entries)
        uiState = uiState.copy(isProgressTabFullyLoaded = true)
    }

    private fun distanceTypeString(): String {
        // Any value other than exactly "Kilometers", including missing user details, gives miles.
        val kilometers = authenticateV3Repository.getAuthenticateResult()?.data?.user?.userDetails?.preferredUnits?.distanceUnits == "Kilometers"
        val app = getApplication<Application>()
        return if (kilometers) app.getString(R.string.general_kilometers) else app.getString(R.string.first_time_login_screen_miles).lowercase()
    }

    fun setLoadingIndicator(loading: Boolean) {
        uiState = uiState.copy(loading = loading)
    }

    // endregion

    // region fitness entries changed on the fitness entry screen

    fun addNewFitnessEntryToList(changed: ChallengeDetailActivity.ChangedFitnessEntry) {
        // The entry the fitness screen got back is appended. Nothing is added when the response
        // has no data.
        changed.response?.data?.let { uiState.trackerEntries.add(it) }
    }

    fun updateFitnessEntryList(changed: ChallengeDetailActivity.ChangedFitnessEntry) {
        val entry = changed.response?.data ?: return
        val index = uiState.trackerEntries.indexOfFirst { it.id == changed.trackerEntryId }
        // A matching id is replaced at its position, and an entry not found is appended.
        if (index >= 0) uiState.trackerEntries[index] = entry else uiState.trackerEntries.add(entry)
    }

    fun deleteFitnessEntryList(trackerEntryId: String) {
        uiState.trackerEntries.removeAll { it.id == trackerEntryId }
    }

    // endregion

    // region bookmark

    fun bookmarkChallenge(stubProgram: StubProgram) {
        changeBookmark(stubProgram, true)
    }

    fun unbookmarkChallenge(stubProgram: StubProgram) {
        changeBookmark(stubProgram, false)
    }

    /**
     * The bookmark flag and snack bar change only after the server accepts the request. On
     * failure, the state is left as it was.
     */
    private fun changeBookmark(stubProgram: StubProgram, add: Boolean) {
        uiScope.launch {
            try {
                sendBookmark(stubProgram, add)
                uiState = uiState.copy(
                    isBookmarked = add,
                    snackBarValue = if (add) BookmarkSnackBarValue.Add else BookmarkSnackBarValue.Remove
                )
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error changing the bookmark: ${ex.message}")
            }
        }
    }

    // endregion

    // region join and leave

    /** Joins the challenge (or accepts its invitation); the screen then shows it as current. */
    fun joinChallenge() {
        join(JoinChallengeBody(ownerId))
    }

    /** Joins a personal challenge from the start date picked. */
    fun joinPersonalChallenge(startDate: OffsetDateTime) {
        join(JoinChallengeBody(ownerId, startDate.toLocalDate().toString()))
    }

    /** Joins a personal challenge from the start date picked, inviting the users chosen. */
    fun joinPeerToPeerPersonalChallenge(startDate: OffsetDateTime) {
        // Selected users without a userKey are dropped from the invitation.
        val invited = uiState.selectedUsers.mapNotNull { it.userKey }
        join(JoinChallengeBody(ownerId, startDate.toLocalDate().toString(), invited))
    }

    private fun join(body: JoinChallengeBody) {
        // loading turns on before the request, and the finally block turns it off whether the join
        // succeeds or fails.
        uiState = uiState.copy(loading = true)
        uiScope.launch {
            try {
                service.joinChallenge(challengeId, body)
                HomeRefreshHelper.setIsDirty()
                BookmarksRefreshHelper.setRefreshNeeded(true)
                // After a successful join the invite search is emptied, then the challenge reloads
                // to show it as joined.
                uiState = uiState.copy(selectedUsers = listOf(), searchTerm = null, searchResults = null)
                loadChallenge()
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error joining the challenge: ${ex.message}")
            } finally {
                uiState = uiState.copy(loading = false)
            }
        }
    }

    /**
     * Leaves the challenge (or declines its invitation). The screen closes right after asking, so
     * the request is not tied to this view model's life.
     */
    fun leaveChallenge() {
        // Local copies fix the ids at the moment of asking for the detached coroutine.
        val challengeId = challengeId
        val ownerId = ownerId
        // Runs on IO outside uiScope, so onCleared does not stop it when the screen closes.
        detachedScope.launch {
            try {
                service.leaveChallenge(challengeId, ownerId)
                HomeRefreshHelper.setIsDirty()
                BookmarksRefreshHelper.setRefreshNeeded(true)
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error leaving the challenge: ${ex.message}")
            }
        }
    }

    // endregion

    // region teams

    fun setShowChangeGroupModalTrigger() {
        uiState = uiState.copy(showChangeGroupModalTrigger = true)
    }

    fun clearShowChangeGroupModalTrigger() {
        uiState = uiState.copy(showChangeGroupModalTrigger = false)
    }

    fun resetCreateGroupStatus() {
        uiState = uiState.copy(createGroupUIState = null)
    }

    /** The members of a team the user picked in the team sheet. */
    fun getGroupMembers(groupId: String) {
        uiScope.launch {
            try {
                // The members are kept in joinGroupMembers for the team sheet to show. On failure,
                // the previous value stays.
                uiState = uiState.copy(joinGroupMembers = service.getGroupMembers(challengeId, groupId))
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error loading the team: ${ex.message}")
            }
        }
    }

    /** Joins the team (or switches to it); the challenge is reloaded with the user's new team. */
    fun joinGroup(group: ProgramGroup) {
        uiScope.launch {
            try {
                // The reload picks up the user's new current team for the team row.
                service.joinGroup(challengeId, group.id)
                HomeRefreshHelper.setIsDirty()
                loadChallenge()
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error joining the team: ${ex.message}")
            }
        }
    }

    /**
     * Creates a team with the user in it (as its coordinator). A refusal comes back as ApiError with
     * the name, so that the sheet marks it.
     */
    fun createGroup(name: String) {
        uiScope.launch {
            try {
                // An HttpException from this request or the reload records ApiError with the name.
                // Any other error goes to the general handler and leaves createGroupUIState
                // unchanged.
                val group = service.createGroup(challengeId, name)
                uiState = uiState.copy(createGroupUIState = CreateGroupUIState(CreateGroupStatus.Created, name))
                HomeRefreshHelper.setIsDirty()
                // The created group is posted on the default EventBus for subscribers outside this
                // screen.
                EventBus.getDefault().post(group)
                loadChallenge()
            } catch (ex: HttpException) {
                // The sheet shows this state until resetCreateGroupStatus clears it.
                uiState = uiState.copy(createGroupUIState = CreateGroupUIState(CreateGroupStatus.ApiError, name))
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
                Timber.d("Error creating the team: ${ex.message}")
            }
        }
    }

    // endregion
}
