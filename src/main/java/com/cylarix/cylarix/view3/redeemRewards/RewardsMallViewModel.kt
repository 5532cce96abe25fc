/*
 * Loads and holds the data for a rewards mall screen and reports progress through LiveData.
 * Construction starts getData on ioScope, which runs concurrent requests for the reward system,
 * catalog, spent dollars, available points and, when program completion is enabled, the user's
 * completion levels. Those results fill the public fields and build rewardsHelper before
 * dataFetched is set. refreshData re-fetches only spent dollars and points and updates the
 * existing helper, so it relies on getData having finished. checkAchievers asks the service
 * whether the user is an achiever and then either publishes the chosen entry or toggles a warning
 * event.
 */
package com.cylarix.cylarix.view3.redeemRewards

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.CatalogEntry
import com.cylarix.cylarix.network2.Points
import com.cylarix.cylarix.network2.ProgramCompletionLevel
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.UserProgramCompletionResponse
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view3.BaseViewModel

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import timber.log.Timber

class RewardsMallViewModel(
    application: Application,
    val authenticateV3Repository: AuthenticateV3Repository,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val programsRepository: ProgramsRepository
) : BaseViewModel(application) {

    var rewardSystem: RewardSystem2?=null;
    var rewardCatalog: ArrayList<CatalogEntry>?=null
    lateinit var rewardsHelper: RewardsHelper2
    var currentSpentDollars : Float? = null
    var availablePoints: Points? =null

    /**
     * Stays false unless completion levels are enabled and a mall-locking level still has an
     * unfinished requirement.
     */
    var showMallWarning = false

    private val _dataFetched = MutableLiveData<Boolean?>()
    private val _dataRefreshedEvent = MutableLiveData<Boolean?>()
    private val _showAchieversWarningEvent = MutableLiveData<Boolean?>()
    private val _showAchieversEvent = MutableLiveData<CatalogEntry?>()

    init {
        ioScope.launch {
            getData()
        }
    }

    private suspend fun getData() {
        try {
            val authenticateResult = authenticateV3Repository.getAuthenticateResult()
            val useCompletionLevels = authenticateResult!!.data.entity!!.isProgramCompletionEnabled
            // This request starts before the others so that all of them run at the same time; it
            // is null when the feature is off, and then no plan year is fetched.
            val achieverLevels: Deferred<UserProgramCompletionResponse>? =
                if (useCompletionLevels) {
                    val stubPlanYear = programsRepository.getStubPlanYear()
                    val planYearId = stubPlanYear!!.currentPlanYearKeyId
                    GlobalScope.async { programsRepository.getUserProgramCompletion(planYearId) }
                } else null

            val rewardSystemResults = GlobalScope.async { cylaRixServiceKotlin.getRewardsSystem() }
            val rewardCatalogResult = GlobalScope.async {
                val catalog = cylaRixServiceKotlin.rewardsCatalog()
                val resultList = ArrayList<CatalogEntry>()
                // boxes are kept as they are, other entries are flattened into their items
                for (entry in catalog.data) {
                    if (entry.dataType == "box") {
                        resultList.add(entry)
                    } else {
                        // Non-box entries whose items are null are dropped. For example, one box
                        // plus a group of three items gives four catalog entries.
                        if (entry.items != null) {
                            resultList.addAll(entry.items!!)
                        }
                    }
                }
                resultList
            }
            val currentSpentDollarsResult = GlobalScope.async { cylaRixServiceKotlin.getCurrentSpentDollars() }
            val availablePointsResult  = GlobalScope.async { cylaRixServiceKotlin.getAvailablePoints() }

            // Awaiting in sequence still lets every request run in parallel. The first failure
            // jumps to the catch, which leaves later fields unset and dataFetched never set.
            rewardSystem = rewardSystemResults.await()
            rewardCatalog = rewardCatalogResult.await()
            currentSpentDollars = currentSpentDollarsResult.await()
            availablePoints = availablePointsResult.await()

            if (useCompletionLevels && achieverLevels != null) {
                showMallWarning = isAnyIncompleteProgramCompletionLevels(achieverLevels.await())
            }
            // The Float spent amount is truncated by toInt, so 12.9 becomes 12. A null result here
            // throws, and the catch below handles it.
            rewardsHelper = RewardsHelper2(rewardSystem!!, availablePoints!!.availablePoints, currentSpentDollars!!.toInt())
            // LiveData values must be set on the main thread, so the write goes through uiScope
            // rather than the IO coroutine.
            uiScope.launch { _dataFetched.value = true }
        } catch (e: Exception) {
            ViewModelErrorHelper.handleError(e)
            Timber.d(e.toString())
            Timber.d("Error getting data: " + e.localizedMessage)
        }
    }

    fun refreshData() {
        ioScope.launch { _refreshData() }
    }

    /**
     * Returns true only when some level with LockMallEnabled has at least one requirement that is
     * not completed. Levels A (locking, all requirements done) and B (not locking, one undone)
     * give false.
     */
    fun isAnyIncompleteProgramCompletionLevels(response: UserProgramCompletionResponse) : Boolean {
        val achieverLevels = response.Levels ?: return false
        if(achieverLevels.isEmpty()) { return false}
        val result = ArrayList<ProgramCompletionLevel>()
        for(level in achieverLevels) {
            if(level.LockMallEnabled) {
                result.add(level)
            }
        }
        for(level in result) {
            for(requirement in level.Requirements) {
                if(!requirement.IsCompleted){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Uses the lateinit rewardsHelper that getData creates; if this runs first, the access throws
     * and the catch handles it.
     */
    suspend fun _refreshData() {
        try {

            val currentSpentDollarsResult = GlobalScope.async { cylaRixServiceKotlin.getCurrentSpentDollars() }
            val availablePointsResult  = GlobalScope.async { cylaRixServiceKotlin.getAvailablePoints() }

            currentSpentDollars = currentSpentDollarsResult.await()
            availablePoints = availablePointsResult.await()

            //refresh the helper
            rewardsHelper.update(availablePoints!!.availablePoints, currentSpentDollars!!.toInt())

            uiScope.launch { toggle(_dataRefreshedEvent) }
        } catch (e: Exception) {
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error Refreshing Data: " + e.localizedMessage)
        }
    }

    suspend fun _checkAchievers(item: CatalogEntry) {
        try {
            val achieversCheckResult = cylaRixServiceKotlin.isAchiever()
            // An existing achiever gets the entry published on showAchieversEvent; anyone else
            // triggers the warning event.
            if (achieversCheckResult.userExists) {
                showAchievers(item)
            } else {
                uiScope.launch { toggle(_showAchieversWarningEvent) }
            }
        } catch (e: Exception) {
            ViewModelErrorHelper.handleError(e)
            Timber.d("Error checking achievers: " + e.localizedMessage)
        }
    }

    fun checkAchievers(item: CatalogEntry) {
        ioScope.launch { _checkAchievers(item) }
    }

    private fun showAchievers(item: CatalogEntry) {
        uiScope.launch { _showAchieversEvent.value = item }
    }

    /**
     * Resets showAchieversEvent to null so observers see a cleared selection.
     */
    private fun clearAchievers() {
        uiScope.launch { _showAchieversEvent.value = null }
    }

    /**
     * These read-only views expose the private mutable holders, so only this class can post
     * values.
     */
    val dataFetched: LiveData<Boolean?>
        get() = _dataFetched
    val dataRefreshedEvent: LiveData<Boolean?>
        get() = _dataRefreshedEvent
    val showAchieversWarningEvent: LiveData<Boolean?>
        get() = _showAchieversWarningEvent

    val showAchieversEvent: LiveData<CatalogEntry?>
        get() = _showAchieversEvent
}
