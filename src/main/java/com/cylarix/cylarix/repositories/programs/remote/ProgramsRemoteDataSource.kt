/*
 * Fetches the home screen's plan-year data from the network through the injected service helper
 * and turns it into a StubPlanYear with HomeStubHelper.v3ToStubs. Requests are started together
 * with async and then awaited, so they run side by side. The flow path emits twice: first a
 * partial result built from plan years, sections and current challenges, then a full one once
 * available and completed challenges arrive. The suspend path waits for all five responses and
 * returns one result or null. In both paths an exception is logged with Timber and not rethrown,
 * while getUserProgramCompletion lets errors reach its caller.
 */
package com.cylarix.cylarix.repositories.programs.remote

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinHelper
import com.cylarix.cylarix.network2.UserProgramCompletionResponse
import com.cylarix.cylarix.repositories.programs.HomeStubHelper
import com.cylarix.cylarix.repositories.programs.ProgramsDataSource
import com.cylarix.cylarix.repositories.programs.StubPlanYear
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.flow
import timber.log.Timber

/**
 * Network-backed ProgramsDataSource; every request goes through cylaRixServiceKotlinHelper.
 */
class ProgramsRemoteDataSource(private val cylaRixServiceKotlinHelper: CylaRixServiceKotlinHelper) : ProgramsDataSource {

    override suspend fun insert(stubPlanYear: StubPlanYear) {
        TODO("Not yet implemented")
    }


    /**
     * Cold flow, so each collector reruns the whole request sequence and receives at most two
     * values; if any of the first three calls throws, nothing is emitted.
     */
    val getStubPlanYearTwoStage2 = flow {
        try {

            // All three requests start before the first await, so the wait is close to the slowest
            // call rather than the sum of all three.
            val returnedPlanYearsAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getPlanYears()
            }
            val returnedPlanSectionsAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getSections()
            }
            val returnedCurrentChallengesAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getCurrentChallenges()
            }

            // The await order only fixes when results are read; a failure in any deferred is
            // rethrown here and jumps to the catch.
            val returnedPlanYears = returnedPlanYearsAsync.await()
            val returnedPlanSections = returnedPlanSectionsAsync.await()
            val returnedCurrentChallenges = returnedCurrentChallengesAsync.await()


            //emit early...so more up to date data is provided to UI faster
            emit(HomeStubHelper.v3ToStubs(
                returnedPlanYears,
                returnedPlanSections,
                returnedCurrentChallenges,
                null,
                null
            ))

            // These two requests start only after the first emit, so the partial result reaches
            // collectors without waiting on them.
            val availableChallengesAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getAvailableChallenges()
            }
            val completedChallengesAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getCompletedChallenges()
            }

            val availableChallenges = availableChallengesAsync.await()
            val completedChallenges = completedChallengesAsync.await()

            //emit a second time to fill out data for all API calls
            emit(HomeStubHelper.v3ToStubs(returnedPlanYears,
                returnedPlanSections,
                returnedCurrentChallenges,
                availableChallenges,
                completedChallenges))


        }catch (ex:Exception){
            // an exception in any of the network calls stops further emissions and is only logged
            Timber.d("Error: " + ex.localizedMessage)
        }
    }

    /**
     * Starts all five requests at once and builds a single StubPlanYear from their combined
     * results.
     */
    override suspend fun getStubPlanYear(): StubPlanYear? {
        try {

            val returnedPlanYearsAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getPlanYears()
            }

            val returnedPlanSectionsAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getSections()
            }

            val returnedCurrentChallengesAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getCurrentChallenges()
            }

            val availableChallengesAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getAvailableChallenges()
            }

            val completedChallengesAsync = GlobalScope.async {
                cylaRixServiceKotlinHelper.getCompletedChallenges()
            }

            val returnedPlanYears = returnedPlanYearsAsync.await()
            val returnedPlanSections = returnedPlanSectionsAsync.await()
            val returnedCurrentChallenges = returnedCurrentChallengesAsync.await()
            val availableChallenges = availableChallengesAsync.await()
            val completedChallenges = completedChallengesAsync.await()

            // The safe-call chain turns a missing response, data, current entry or id into null,
            // and null == true is false, so that case and an empty id both return null.
            return if (returnedPlanYears?.data?.current?.id?.isNotEmpty() == true) {
                HomeStubHelper.v3ToStubs(returnedPlanYears,
                    returnedPlanSections,
                    returnedCurrentChallenges,
                    availableChallenges,
                    completedChallenges)

            } else {
                null
            }

        }catch (ex:Exception){
            // The caller gets null here, the same value as when there is no current plan year, so
            // it cannot tell the two cases apart.
            Timber.d("Error: " + ex.localizedMessage)
            return null
        }
    }

    override suspend fun getStubPlanYearFromApi(): StubPlanYear? {
        TODO("Not yet implemented")
    }

    /** The user's program-completion levels of the plan year; errors reach the caller. */
    suspend fun getUserProgramCompletion(planYearKeyId: String?): UserProgramCompletionResponse =
        cylaRixServiceKotlinHelper.getUserProgramCompletion(planYearKeyId)
}
