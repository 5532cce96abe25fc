/*
 * Saves a StubPlanYear and gets one, either stored or from the API; both getters may return null.
 */
package com.cylarix.cylarix.repositories.programs

interface ProgramsDataSource {
    suspend fun insert(stubPlanYear: StubPlanYear)

    suspend fun getStubPlanYear(): StubPlanYear?

    suspend fun getStubPlanYearFromApi(): StubPlanYear?
}
