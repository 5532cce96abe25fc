/*
 * Serves the current user's plan year from three tiers in turn: an in-memory map keyed by user id,
 * Room through the local data source, and the remote data source. A read fills memory from
 * whichever tier answers first. A plan year from the API that holds all its data goes through
 * store, which writes memory and Room together.
 */
package com.cylarix.cylarix.repositories.programs

import com.cylarix.cylarix.network2.UserProgramCompletionResponse
import com.cylarix.cylarix.repositories.programs.local.ProgramsLocalDataSource
import com.cylarix.cylarix.repositories.programs.remote.ProgramsRemoteDataSource
import com.cylarix.cylarix.util2.AuthTokenHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * The user's plan year (sections and programs) from memory, the local cache or the API, like
 * RewardSystemRepository. Every complete API answer is kept in memory and in the local cache.
 */
class ProgramsRepository(
    val programsRemoteDataSource: ProgramsRemoteDataSource,
    val programsLocalDataSource: ProgramsLocalDataSource
) {
    /**
     * Keyed by userId, so plan years of several users can sit side by side until deleteAll. Only
     * getStubPlanYear and store fill it.
     */
    private val cache: HashMap<String, StubPlanYear> = HashMap()

    /** The plan year in memory for the current user, without loading anything. */
    fun getCachedStubPlanYear(): StubPlanYear? = cache[AuthTokenHelper.getUserId()]

    /** Memory, then the local cache, then the API. */
    suspend fun getStubPlanYear(): StubPlanYear? {
        val userId = AuthTokenHelper.getUserId()
        cache[userId]?.let { return it }

        // A Room hit is copied into memory so the next call stops at the map. The API is reached
        // only when Room has nothing for this user.
        val local = programsLocalDataSource.getStubPlanYear()
        if (local != null) {
            cache[userId] = local
            return local
        }
        return getStubPlanYearFromApi()
    }

    /** Always asks the API; if that fails, the plan year held for this user, if any. */
    suspend fun getStubPlanYearFromApi(): StubPlanYear? {
        // A failed or null API answer stores nothing, so the return falls back to what memory
        // already held, such as a plan year read earlier from Room. The answer is filed under its
        // own userId but read back under the current user's id.
        programsRemoteDataSource.getStubPlanYear()?.let { store(it) }
        return cache[AuthTokenHelper.getUserId()]
    }

    /** The API's plan year in two steps (current programs first, then all); the complete one is kept. */
    val getStubPlanYearFromApi2: Flow<StubPlanYear> = programsRemoteDataSource.getStubPlanYearTwoStage2
        .onEach { if (it.allDataAvailable) store(it) }

    private suspend fun store(stubPlanYear: StubPlanYear) {
        cache[stubPlanYear.userId] = stubPlanYear
        programsLocalDataSource.insert(stubPlanYear)
    }

    /** Forgets every user's plan year, in memory and in the local cache. */
    suspend fun deleteAll() {
        cache.clear()
        programsLocalDataSource.deleteAll()
    }

    /** The user's program-completion levels of the plan year (planYearKeyId), always from the API. */
    suspend fun getUserProgramCompletion(planYearKeyId: String?): UserProgramCompletionResponse =
        programsRemoteDataSource.getUserProgramCompletion(planYearKeyId)
}
