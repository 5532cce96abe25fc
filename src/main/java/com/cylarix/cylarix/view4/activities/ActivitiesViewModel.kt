/*
 * Holds the state behind the activities screen: it loads a plan year of sections and programs, the
 * reward system, the signed-in user and announcements, and publishes them as one Compose UIState.
 * getInitialData runs first. It reads repository data and bails out with an empty loaded state
 * when key pieces are missing, then calls refreshData when the plan year did not come from the
 * API, and refreshData collects newer plan years and rewards. Most loaders write plain fields and
 * then call updateUIState, which rebuilds the whole UIState from those fields, so a field change
 * shows only after that call. updateUIState also drives the peer-to-peer invitation dialog, while
 * checkForGFit is a separate path that starts a periodic history fetch.
 */
package com.cylarix.cylarix.view4.activities

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import com.cylarix.cylarix.application.CylaRixApplication
import com.cylarix.cylarix.isolation.belnovel.BelnovelHelper
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.PersonalRewardTotal
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.UserProgramCompletionResponse
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.DataSource
import com.cylarix.cylarix.repositories.programs.HomeStubHelper
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.RequiredNotificationType
import com.cylarix.cylarix.repositories.programs.StubPlanYear
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view1.announcements.HomeAnnouncementsHelper
import com.cylarix.cylarix.view3.BaseViewModel
import com.cylarix.cylarix.view3.home.HomePlanYearHelper
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class ActivitiesViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    internal val authenticateV3Repository: AuthenticateV3Repository,
    private val rewardSystemRepository: RewardSystemRepository,
    private val programsRepository: ProgramsRepository,
    private val appDataRepository: AppDataRepository,
) : BaseViewModel(application) {

    /**
     * Set by _getInitialData; updateUIState reads the entity description and first name from it,
     * and _getAnnouncementsData returns early while it is null.
     */
    var authenticateResult = null as AuthenticateV3Result?
    var stubPlanYear = null as StubPlanYear?
    var rewardsSystem = null as RewardSystem2?
    var personalRewardTotal = null as PersonalRewardTotal?
    var isProgramCompletionEnabled = false
    /**
     * Filled by _getProgramCompletion only when isProgramCompletionEnabled is true; a failed fetch
     * leaves the previous value in place.
     */
    var programCompletionResponse = null as UserProgramCompletionResponse?

    // Show Peer to Peer Invitation Dialog
    var showP2PDialog = false
    /**
     * The invited program the dialog is about; in the shown code it is set and cleared together
     * with showP2PDialog.
     */
    var showP2PDialogProgram = null as StubProgram?

    var uiState by mutableStateOf(UIState())
    var errorMessage = MutableLiveData<String>()
    /**
     * Derived from the reward system in _getInitialData and copied into each UIState.
     */
    var requiredNotificationsType = RequiredNotificationType.None
    var unreadAnnouncement = false
    /**
     * Computed once in _getInitialData and not recomputed by _refreshData.
     */
    var showNextPlanYear = false
    /**
     * Selects which section list updateUIState shows; togglePlanYear flips it between Current and
     * Next.
     */
    var planYear = PlanYear.Current
    /**
     * Set by _getInitialData from the authenticated user and used as the key for the stored set of
     * already-shown invitations.
     */
    var userId = ""

    /**
     * Synchronized because ioScope loaders and UI actions can call it from different threads; the
     * JVM lock is reentrant, so the nested call made through handlePeerToPeerInvites on the same
     * thread does not block.
     */
    @Synchronized
    fun updateUIState() {
        // Without a plan year there is nothing to show, so the current UIState is left unchanged.
        val thisStubPlanYear = stubPlanYear ?: return

        // Only sections that have current or available programs are kept; a null section list
        // gives null here and an empty sections list below.
        val thisSections = if (planYear == PlanYear.Current) {
            thisStubPlanYear.currentPlanYearSections
        } else {
            thisStubPlanYear.nextPlanYearSections
        }?.filter { it.hasCurrent() || it.hasAvailable() }?.let { ArrayList(it) }

        // Flattens sections into one list where each section header is followed by its current
        // programs, e.g. section A with two programs and section B with one give [A, a1, a2, B,
        // b1]; a header holder carries no program and a program holder carries no section.
        val sections = arrayListOf<SectionProgramHolder>()
        thisSections?.forEach { section ->
            sections.add(SectionProgramHolder(section.id, section, null))
            // Requires currentPrograms to be non-null for every kept section; a null throws here.
            sections.addAll(section.currentPrograms!!.map {
                SectionProgramHolder(it.id, null, it)
            })
        }

        val lifestyleYear = authenticateResult?.data?.entity?.description
        val userFirstName = authenticateResult?.data?.user?.userDetails?.firstName

        // Only sections, lifestyleYear and userFirstName are captured now; the other fields are
        // read when this block runs on uiScope, so they may include writes made after this call.
        uiScope.launch {
            uiState = UIState(
                initialDataLoaded = true,
                sections = sections,
                unreadAnnouncement = unreadAnnouncement,
                rewardsSystem = rewardsSystem,
                requiredNotificationsType = requiredNotificationsType,
                showNextPlanYear = showNextPlanYear,
                planYear = planYear,
                personalRewardTotal = personalRewardTotal,
                lifestyleYear = lifestyleYear,
                userFirstName = userFirstName,
                showP2PDialog = showP2PDialog,
                showP2PDialogProgram = showP2PDialogProgram,
                isProgramCompletionEnabled = isProgramCompletionEnabled,
                programCompletionResponse = programCompletionResponse,
            )
        }

        // Check for Peer to Peer Invitations
        // But only if a dialog is not showing
        if (!showP2PDialog) {
            // May set showP2PDialog and call back into updateUIState; that nested call sees the
            // flag set and skips this check, which ends the recursion.
            handlePeerToPeerInvites(sections)
        }
    }

    /**
     * Resetting the flag and rebuilding reruns the invitation check, so the next not-yet-shown
     * invitation, if any, can open a new dialog.
     */
    fun clearPeerToPeerInvite() {
        showP2PDialog = false
        showP2PDialogProgram = null
        updateUIState()
    }

    /**
     * Shows at most one new invitation per pass: the first holder whose program is peer-to-peer,
     * has status Invited and is not yet in the stored set for userId.
     */
    fun handlePeerToPeerInvites(sectionProgramHolders: ArrayList<SectionProgramHolder>) {
        // Check for any new program invitations and display dialog
        val invitedPrograms = PreferencesUtil.getP2PInvites(
            CylaRixApplication.applicationContext!!,
            userId
        )

        for (holder in sectionProgramHolders) {
            val program = holder.program ?: continue

            if (!program.isPeer2Peer) {
                continue
            }

            if (program.status != V3Program.StatusEnum.Invited) {
                continue
            }

            // Owner id and program id joined form the key, so the same program from the same owner
            // is offered only once per user.
            val invitationEntry = "${program.ownerId}---${program.id}"
            if (invitedPrograms.contains(invitationEntry)) {
                continue
            }

            // The key is saved before the dialog is shown, so dismissing or ignoring the dialog
            // does not bring the same invitation back.
            val invitationSet = invitedPrograms.plus(invitationEntry)
            PreferencesUtil.updateP2PInvites(
                CylaRixApplication.applicationContext!!,
                userId, invitationSet
            )

            showP2PDialog = true
            showP2PDialogProgram = holder.program   // Save this program so Activity can show join dialog
            updateUIState()

            // Stops after the first new invitation; the others stay unstored and are offered on a
            // later check.
            break
        }
    }

    fun acceptPeerToPeerPersonalInvitation(program: StubProgram) {
        ioScope.launch {
            _acceptPeerToPeerPersonalInvitation(program)
        }
    }

    /**
     * If the accept call throws, nothing after it runs, so the dialog stays open and no navigation
     * event is posted.
     */
    private suspend fun _acceptPeerToPeerPersonalInvitation(program: StubProgram) {
        try {
            cylaRixServiceKotlin.peerToPeerAccept(program.ownerId, program.id)

            // Set dirty and refresh data
            HomeRefreshHelper.setIsDirty()
            // refreshData launches its own coroutine and returns at once, so the dialog is
            // dismissed and navigation posted without waiting for the refresh.
            refreshData()

            // Dismiss Dialog
            showP2PDialog = false
            showP2PDialogProgram = null
            updateUIState()

            // Navigate to Detailed View
            EventBus.getDefault().post(BottomNavActivity.OpenChallengeEvent(program, null))
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error joining challenge: ${ex.localizedMessage}")
        }
    }

    fun getInitialData() {
        ioScope.launch { _getInitialData() }
    }

    fun checkForGFit() {
        Timber.d("Check for GFit")
        ioScope.launch {
            _checkForGFit()
        }
    }

    /**
     * updateUIState rebuilds sections from the other plan year's list; with no plan year loaded it
     * returns early and only the flag changes.
     */
    fun togglePlanYear() {
        try {
            planYear = if (planYear == PlanYear.Current) PlanYear.Next else PlanYear.Current
            updateUIState()
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error getting Plan Year")
        }
    }

    /**
     * Depends on authenticateResult from _getInitialData, since viewed announcements are loaded by
     * the user's email.
     */
    suspend fun _getAnnouncementsData() {
        try {
            if (authenticateResult == null) return
            val allAnnouncements = cylaRixServiceKotlin.getAnnouncements()

            HomeAnnouncementsHelper.setAnnouncements3(allAnnouncements)
            HomeAnnouncementsHelper.loadViewedAnnouncements(
                getApplication<Application>().applicationContext,
                authenticateResult!!.data.user!!.email
            )

            // The unread flag is set only when at least one of the three announcement lists is
            // non-empty and the helper counts more than zero unseen.
            if (HomeAnnouncementsHelper.newsFlashAnnouncements.size > 0
                || HomeAnnouncementsHelper.carouselAnnouncements.size > 0
                || HomeAnnouncementsHelper.oneTimeAnnouncements.size > 0
            ) {
                val unseen = HomeAnnouncementsHelper.unseenAnnouncementCount()
                Timber.d("Unseen: $unseen")
                unreadAnnouncement = unseen > 0
            } else {
                unreadAnnouncement = false
            }
            updateUIState()
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error: ${ex.localizedMessage}")
        }
    }

    /**
     * On failure personalRewardTotal keeps its previous value and the UI is not rebuilt.
     */
    suspend fun _getPersonalRewardSystem() {
        try {
            val personalRewardsResult = cylaRixServiceKotlin.getPersonalRewardsSystem()
            personalRewardTotal = personalRewardsResult.data
            updateUIState()
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error: ${ex.message}")
        }
    }

    /**
     * Plan year and rewards load first, then the user, then derived flags and program completion
     * before the first updateUIState, so the first full state already has them; announcements, an
     * optional refresh and the personal total follow.
     */
    suspend fun _getInitialData() {
        try {
            stubPlanYear = programsRepository.getStubPlanYear()
            stubPlanYear?.let { BookmarkHelperKotlin.setCounts(it) }
            rewardsSystem = rewardSystemRepository.getRewardSystem()

            val rewardsSystemLocal = rewardsSystem

            // A missing reward system, plan year or currency name ends loading with an empty
            // UIState marked loaded, so the screen stops waiting but shows no sections.
            if (rewardsSystemLocal == null
                || stubPlanYear == null
                || rewardsSystemLocal.currencyName == null
            ) {
                uiScope.launch { uiState = UIState(initialDataLoaded = true) }
                return
            }

            authenticateResult = authenticateV3Repository.getAuthenticateResult()

            val user = authenticateResult?.data?.user
            val entity = authenticateResult?.data?.entity
            // Same fallback when the authentication result, user, user details or entity is
            // missing.
            if (authenticateResult == null || user == null || user.userDetails == null || entity == null) {
                uiScope.launch { uiState = UIState(initialDataLoaded = true) }
                return
            }

            userId = user.id
            HomePlanYearHelper.currentPlanYearId = stubPlanYear!!.currentPlanYearId
            // The next plan year id is only overwritten when present; otherwise the previously
            // stored value stays.
            if (stubPlanYear!!.nextPlanYearId != null) {
                HomePlanYearHelper.nextPlanYearId = stubPlanYear!!.nextPlanYearId
            }

            requiredNotificationsType =
                HomeStubHelper.getRequiredNotificationType(rewardsSystem)
            stubPlanYear?.let { showNextPlanYear = showNextPlanYear(it) }

            // Check if Program Completion is Enabled
            isProgramCompletionEnabled = entity.isProgramCompletionEnabled
            // Fetched before updateUIState because _getProgramCompletion stores the response
            // without rebuilding the UI.
            if (isProgramCompletionEnabled) {
                stubPlanYear?.let { _getProgramCompletion(it.currentPlanYearKeyId) }
            }

            updateUIState()

            // Get Announcements Data
            _getAnnouncementsData()

            // Refresh from the API unless the plan year already came from it
            if (stubPlanYear!!.dataSource != DataSource.API) {
                refreshData()
            }

            // Set right after the optional refresh is launched, not after that refresh finishes.
            HomeRefreshHelper.setInitialHomeDataLoaded(true)

            _getPersonalRewardSystem()
        } catch (ex: Exception) {
            Timber.d("Error: ${ex.localizedMessage}")
            // Any failure still marks initial data as loaded, replacing the state with an empty
            // one.
            uiScope.launch { uiState = UIState(initialDataLoaded = true) }
        }
    }

    /**
     * Returns true as soon as any next-year section has current or available programs; a null
     * next-year list means false.
     */
    private fun showNextPlanYear(stubPlanYear: StubPlanYear): Boolean {
        val nextPlanYearSections = stubPlanYear.nextPlanYearSections ?: return false
        for (section in nextPlanYearSections) {
            if (!section.getPrograms(ProgramState.Current).isNullOrEmpty()
                || !section.getPrograms(ProgramState.Available).isNullOrEmpty()
            )
                return true
        }
        return false
    }

    fun refreshData() {
        ioScope.launch {
            HomeRefreshHelper.homePageRefreshed()
            _refreshData()
        }
    }

    private suspend fun _refreshData() {
        try {
            Timber.d("updateUIState - _refreshData - Start")

            // collect suspends until the flow completes, so the reward system fetch below runs
            // only after every plan year emission has been applied; each emission replaces
            // stubPlanYear, updates bookmark counts and the UI, and checks for a finished
            // quick-track challenge.
            programsRepository.getStubPlanYearFromApi2.collect { latestPlanYear ->
                stubPlanYear = latestPlanYear
                BookmarkHelperKotlin.setCounts(latestPlanYear)
                updateUIState()
                checkForQuickTrackCompletion(latestPlanYear)
            }

            // Get the latest rewards system values
            rewardsSystem = rewardSystemRepository.getRewardSystemFromApi()
            updateUIState()

            _getAnnouncementsData()
        } catch (e: Exception) {
            // Errors are only logged; fields already updated by earlier emissions are kept.
            Timber.d("Error refreshing home data: ${e.localizedMessage}")
        }
    }

    /**
     * Looks for the last stored quick-track challenge id among completed programs of the current
     * plan year; when found, the id is cleared before posting so the event fires once, and when
     * not found the id stays for a later refresh.
     */
    private fun checkForQuickTrackCompletion(stubPlanYear: StubPlanYear) {
        val qtChallenge = QuickTrackCongratulationsHelper.getLastQTChallenge()
        qtChallenge?.let { guid ->
            // Search for the completed program
            var foundProgram: StubProgram? = null
            for (section in stubPlanYear.currentPlanYearSections) {
                foundProgram = section.completedPrograms?.find { it.id == guid }
                if (foundProgram != null)
                    break
            }

            foundProgram?.let {
                QuickTrackCongratulationsHelper.setLastQTChallenge(null)
                EventBus.getDefault().post(BottomNavActivity.QuickTrackCompletedProgram(it.name))
            }
        }
    }

    /**
     * Not suspend; checkForGFit runs it on ioScope. Every branch writes a Belnovel log event.
     */
    fun _checkForGFit() {
        try {
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Belnovel_Helper,
                    LocalDateTime.now(),
                    "ActivitiesViewModel.checkForGFit()",
                    ""
                )
            )

            // History is fetched only when the stored gFitUserId matches the signed-in user id
            // from AuthTokenHelper.
            val userId = appDataRepository.gFitUserId
            if (userId == AuthTokenHelper.getUserId()) {
                // Handle historical check
                val lastTime = appDataRepository.historicalFetchDate
                val curTime = System.currentTimeMillis()

                // The window is 1000*60*60*24*2 = 172,800,000 ms; with a last fetch at time T,
                // nothing is fetched until T + 172,800,000.
                if (curTime >= lastTime + (1000 * 60 * 60 * 24 * 2)) { // 2 days
                    LoggingHelper.addEvent(
                        Event(
                            LoggingEventType.Belnovel_Helper,
                            LocalDateTime.now(),
                            "ActivitiesViewModel.checkForGFit() - BelnovelHelper.fetchHistory (no error)",
                            ""
                        )
                    )
                    // Fetch from 2 days before the last fetch
                    val start = lastTime - (1000 * 60 * 60 * 24 * 2)
                    // The start is the local date two days before the last fetch, so the new range
                    // overlaps the previous one; a last fetch on day D starts this fetch on day D
                    // minus 2.
                    val startDate = Instant.ofEpochMilli(start)
                        .atZone(ZoneId.systemDefault())
                        .toLocalDate()
                    BelnovelHelper.fetchHistory(startDate)

                    // Stamped only after fetchHistory returns; if that call throws, the stamp is
                    // not updated and the next check tries again.
                    appDataRepository.historicalFetchDate = System.currentTimeMillis()
                } else {
                    LoggingHelper.addEvent(
                        Event(
                            LoggingEventType.Belnovel_Helper,
                            LocalDateTime.now(),
                            "ActivitiesViewModel.checkForGFit() - Do Nothing",
                            ""
                        )
                    )
                }
            } else {
                LoggingHelper.addEvent(
                    Event(
                        LoggingEventType.Belnovel_Helper,
                        LocalDateTime.now(),
                        "ActivitiesViewModel.checkForGFit() - Not a gFitUser?",
                        "$userId != ${AuthTokenHelper.getUserId()}"
                    )
                )
            }
        } catch (ex: Exception) {
            // Errors are reported, logged and written twice, once as a Belnovel_Helper event and
            // once as a general Error event.
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error checking for GFit: ${ex.localizedMessage}")

            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Belnovel_Helper,
                    LocalDateTime.now(),
                    "ActivitiesViewModel.checkForGFit() error",
                    ex.localizedMessage
                )
            )
            LoggingHelper.addEvent(
                Event(
                    LoggingEventType.Error,
                    LocalDateTime.now(),
                    "ActivitiesViewModel.checkForGFit() error",
                    ex.localizedMessage
                )
            )
        }
    }

    /**
     * Stores the response only, so callers must call updateUIState to show it; the plan year key
     * id is passed to the service as given, null included.
     */
    suspend fun _getProgramCompletion(planYearKeyId: String?) {
        try {
            programCompletionResponse = cylaRixServiceKotlin.getUserProgramCompletion(planYearKeyId)
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error getting program completion: ${ex.message}")
        }
    }
}
