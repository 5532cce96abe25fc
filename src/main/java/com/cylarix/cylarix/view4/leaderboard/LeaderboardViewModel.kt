/*
 * Keeps the leaderboard screen's state in a Compose-observed UIState that only this class
 * replaces, always through copy. Network calls run on the IO scope, and their results are written
 * back on the main dispatcher. getInitialData must run first, because it stores the challengeId
 * that pickTeam reuses.
 */
package com.cylarix.cylarix.view4.leaderboard

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Loads a challenge's leaderboard, and the members of the team the user opens (pickTeam). */
class LeaderboardViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
) : BaseViewModel(application) {

    var uiState by mutableStateOf(UIState())
        private set

    private var challengeId = ""

    /** Loads once: marked initialized at once, so later calls do nothing. */
    fun getInitialData(challengeId: String) {
        if (uiState.initialized) return
        this.challengeId = challengeId
        // The flag is set before the request starts, so a failed load is never retried by a later
        // call.
        uiState = uiState.copy(initialized = true)
        ioScope.launch {
            try {
                val details = cylaRixServiceKotlin.getLeaderboard(challengeId)
                withContext(Dispatchers.Main) { uiState = uiState.copy(leaderboardDetails = details) }
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
        }
    }

    /** Opens the team: its members are cleared (a spinner shows) until they arrive. */
    fun pickTeam(groupId: String) {
        // Clearing the members first makes the screen show its spinner instead of the previous
        // team's members.
        uiState = uiState.copy(groupId = groupId, leaderboardGroupDetails = null)
        ioScope.launch {
            try {
                val members = cylaRixServiceKotlin.getGroupLeaderboard(challengeId, groupId)
                withContext(Dispatchers.Main) {
                    // This check drops a late response. If the user opened team B before team A's
                    // members arrived, A's result is ignored because groupId is now B.
                    if (uiState.groupId == groupId) uiState = uiState.copy(leaderboardGroupDetails = members)
                }
            } catch (ex: Exception) {
                ViewModelErrorHelper.handleError(ex)
            }
        }
    }
}
