/*
 * Adapts ProgramsDAO to the ProgramsDataSource contract. Each blocking Room call runs on
 * Dispatchers.IO, and reads are scoped to AuthTokenHelper's current user id.
 */
package com.cylarix.cylarix.repositories.programs.local

import com.cylarix.cylarix.repositories.programs.DataSource
import com.cylarix.cylarix.repositories.programs.ProgramsDataSource
import com.cylarix.cylarix.repositories.programs.StubPlanYear
import com.cylarix.cylarix.util2.AuthTokenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The current user's plan year in Room; what it reads back is marked DataSource.Cache. */
class ProgramsLocalDataSource(private val programsDAO: ProgramsDAO) : ProgramsDataSource {

    override suspend fun insert(stubPlanYear: StubPlanYear) = withContext(Dispatchers.IO) {
        programsDAO.insert(stubPlanYear)
        // Drops the row id so that insert returns Unit.
        Unit
    }

    override suspend fun getStubPlanYear(): StubPlanYear? = withContext(Dispatchers.IO) {
        // Whatever DataSource was saved, the copy returned says Cache; the result is null when the
        // user has no row.
        programsDAO.getStubPlanYear(AuthTokenHelper.getUserId())?.copy(dataSource = DataSource.Cache)
    }

    /** The cache holds no API answer of its own. */
    override suspend fun getStubPlanYearFromApi(): StubPlanYear? = null

    suspend fun deleteAll() = withContext(Dispatchers.IO) { programsDAO.deleteAll() }
}
