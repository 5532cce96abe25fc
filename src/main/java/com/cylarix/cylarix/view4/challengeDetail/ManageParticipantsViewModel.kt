/*
 * Keeps the state of a peer-to-peer challenge's participants screen together with the user search
 * used to invite people. getInitialData stores the challenge and owner ids, which every later
 * request reuses, and loadParticipants fetches the challenge detail and sorts its invited users by
 * status. inviteUsers and removeUser send their change to the server on the IO scope and then call
 * loadParticipants again. The participant lists, captain and detail are only ever set by
 * loadParticipants, so the screen always shows what the server returned. Each change replaces the
 * immutable ManageParticipantsUIState with a copy on the main dispatcher.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.v3Challenges.InvitedUser
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse
import com.cylarix.cylarix.network2.userSearchItemInterface
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The peer-to-peer participants screen: the challenge, who takes part (participatingUsers) and
 * who is invited (invitedUsers), the captain (the coordinator), whether the user is the captain,
 * and the invite search.
 */
data class ManageParticipantsUIState(
    val initialized: Boolean = false,
    val challengeDetail: V3DetailResponse? = null,
    val isCaptain: Boolean = false,
    val captainUserId: String? = null,
    val participatingUsers: ArrayList<userSearchItemInterface> = ArrayList(),
    val invitedUsers: ArrayList<userSearchItemInterface> = ArrayList(),
    val selectedUsers: List<userSearchItemInterface> = listOf(),
    val searchTerm: String? = null,
    val searchResults: ArrayList<userSearchItemInterface>? = null,
) : SearchUIState {
    /**
     * These getters back searchState below, so the search logic reads the same snapshot the screen
     * draws.
     */
    override fun gimmeSelectedUsers() = selectedUsers
    override fun gimmeSearchTerm() = searchTerm
    override fun gimmeSearchResults() = searchResults
}

/**
 * Loads a peer-to-peer challenge's participants and invitees (from its detail), invites the
 * chosen users and removes participants, reloading the lists after each change.
 */
class ManageParticipantsViewModel(
    application: Application,
    cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
) : AbstractSearchViewModel(application, cylaRixServiceKotlin) {

    /**
     * Compose state: each new copy assigned here triggers recomposition, and only this class can
     * replace it.
     */
    var uiState by mutableStateOf(ManageParticipantsUIState())
        private set

    /**
     * A getter rather than a stored value, so it always returns the latest uiState copy.
     */
    override val searchState: SearchUIState get() = uiState

    override fun setSearchState(
        selectedUsers: List<userSearchItemInterface>,
        searchTerm: String?,
        searchResults: ArrayList<userSearchItemInterface>?,
    ) {
        // Only the three search fields change; the participant lists, captain and detail are kept
        // as they are.
        uiState = uiState.copy(selectedUsers = selectedUsers, searchTerm = searchTerm, searchResults = searchResults)
    }

    /**
     * getInitialData must run first, because inviteUsers and removeUser send these ids as they
     * stand.
     */
    private var challengeId = ""
    private var ownerId = ""

    /** Loads once: marked initialized at once, so later calls do nothing. */
    fun getInitialData(challengeId: String, ownerId: String) {
        // A second call is ignored even when it passes other ids, so the first call's ids stay.
        if (uiState.initialized) return
        this.challengeId = challengeId
        this.ownerId = ownerId
        // Set before the load starts, so a call made during loading does not start a second load;
        // a failed load is not retried by a later call.
        uiState = uiState.copy(initialized = true)
        ioScope.launch { loadParticipants() }
    }

    private suspend fun loadParticipants() {
        try {
            val detail = cylaRixServiceKotlin.getChallengeDetail(challengeId, ownerId)
            // A challenge with no detail or no invited users gives empty lists rather than an
            // error.
            val users = detail.program.detail?.InvitedUsers ?: arrayListOf()
            // The captain is the first invited user flagged Coordinator; with none, captainUserId
            // is null and isCaptain is false.
            val captain = users.firstOrNull { it.Coordinator }
            val userId = AuthTokenHelper.getUserId()
            // The request ran on the IO scope, and the Compose state is written back on the main
            // thread.
            withContext(Dispatchers.Main) {
                uiState = uiState.copy(
                    challengeDetail = detail,
                    isCaptain = captain != null && captain.UserId == userId,
                    captainUserId = captain?.UserId,
                    participatingUsers = ArrayList(users.filter {
                        // Enrolled and Joined both count as participating, while Invited goes to
                        // invitedUsers; any other status appears in neither list.
                        it.status == InvitedUser.Status.Enrolled || it.status == InvitedUser.Status.Joined
                    }),
                    invitedUsers = ArrayList(users.filter { it.status == InvitedUser.Status.Invited }),
                )
            }
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
        }
    }

    /** Invites the chosen users; the choice is cleared once the server has the invitations. */
    fun inviteUsers() {
        // Chosen users without a userKey are dropped, and if none remain nothing is sent.
        val userIds = uiState.selectedUsers.mapNotNull { it.userKey }
        if (userIds.isEmpty()) return
        ioScope.launch {
            try {
                cylaRixServiceKotlin.peerToPeerInvite(ownerId, challengeId, userIds)
                // The selection, term and results are cleared only after the invite call succeeds,
                // so a failure leaves the user's choice in place.
                withContext(Dispatchers.Main) { setSearchState(listOf(), null, null) }
                // The reload is what makes the new invitees appear in invitedUsers, with the
                // statuses the server gives them.
                loadParticipants()
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
        }
    }

    /**
     * Takes the user out of the challenge (a participant or an invitee). A user who is only chosen
     * in the invite search is just unchosen.
     */
    fun removeUser(user: userSearchItemInterface) {
        // Matched by userKey, so a user who is chosen in the search and also already in a list is
        // only unchosen, with no server call.
        if (uiState.selectedUsers.any { it.userKey == user.userKey }) {
            removeSelectedUser(user)
            return
        }
        // A user without a userKey cannot be removed, and the call does nothing.
        val userId = user.userKey ?: return
        ioScope.launch {
            try {
                // The lists are not edited locally; the user disappears from the screen only
                // through the reload that follows.
                cylaRixServiceKotlin.peerToPeerRemove(ownerId, challengeId, listOf(userId))
                loadParticipants()
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
        }
    }
}
