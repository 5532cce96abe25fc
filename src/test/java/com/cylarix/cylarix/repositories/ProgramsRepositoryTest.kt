/*
 * Tests ProgramsRepository's three loading paths. The first is a load from the API through the
 * Koin repository. The second is a new repository sharing the same remote and local data sources,
 * which reads the Room cache once the backend refuses the session. The third is a two-stage flow
 * that emits a partial plan year before the complete one. names() maps each section name to its
 * program names for one ProgramState, so whole sections compare in one assertion.
 */
package com.cylarix.cylarix.repositories

import com.cylarix.cylarix.repositories.programs.DataSource
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.ProgramsPresenter
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.StubPlanYear
import com.cylarix.cylarix.testsupport.TestBackend
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProgramsRepositoryTest {
    private val repository = KoinJavaComponent.get<ProgramsRepository>(ProgramsRepository::class.java)

    @Before
    fun login() {
        TestBackend.login()
    }

    /**
     * getPrograms must return a list for every section and state used here; the !! turns a null
     * into a test failure.
     */
    private fun StubPlanYear.names(state: ProgramState) =
        currentPlanYearSections.associate { s -> s.name to s.getPrograms(state)!!.map { it.name } }

    @Test
    fun loadsThePlanYearFromTheStandInAndAFreshRepositoryReadsItFromTheCache() {
        val planYear = runBlocking { repository.getStubPlanYear() }!!

        assertEquals(DataSource.API, planYear.dataSource)
        assertTrue(planYear.allDataAvailable)
        assertEquals("pyk-current", planYear.currentPlanYearKeyId)
        assertEquals(listOf("Required Activities", "Wellness Challenges", "Personal Challenges"),
            planYear.currentPlanYearSections.map { it.name })
        assertEquals(mapOf("Required Activities" to listOf("Five a Day"), "Wellness Challenges" to listOf("Step It Up"),
            "Personal Challenges" to emptyList<String>()), planYear.names(ProgramState.Current))
        assertEquals(listOf("Health Check"), planYear.names(ProgramState.Completed)["Required Activities"])
        assertEquals(listOf("Water Wise", "Sleep Well", "Flu Shot Clinic", "Benefits Webinar"),
            planYear.names(ProgramState.Available)["Wellness Challenges"])
        val steps = planYear.currentPlanYearSections[1].currentPrograms!!.single()
        // 25000 of 100000 steps gives 25 percent as a Float; the string keeps the raw counts.
        assertEquals(25f, steps.progressPercent)
        assertEquals("25000 of 100000 steps", steps.progressString)
        assertEquals("py-next", planYear.nextPlanYearId)
        // The next plan year holds exactly one section; single() fails if there are more or none.
        assertEquals(listOf("Spring Into Fitness"), planYear.nextPlanYearSections!!.single().availablePrograms!!.map { it.name })
        // The presenter from Koin finds the personal section after the repository load, without a
        // load of its own.
        assertEquals("Personal Challenges",
            KoinJavaComponent.get<ProgramsPresenter>(ProgramsPresenter::class.java).getPersonalSection()!!.name)

        // The server now refuses this session: a new repository (empty memory) reads the Room cache.
        TestBackend.state.tokens.clear()
        // Passing in the first repository's data sources means this one reads the same Room store
        // the first load wrote.
        val fresh = ProgramsRepository(repository.programsRemoteDataSource, repository.programsLocalDataSource)
        val cached = runBlocking { fresh.getStubPlanYear() }!!
        assertEquals(DataSource.Cache, cached.dataSource)
        // Setting dataSource back to API shows the cached plan year equals the loaded one in every
        // other field.
        assertEquals(planYear, cached.copy(dataSource = DataSource.API))
        // A failed refresh keeps what is held.
        assertEquals(cached, runBlocking { fresh.getStubPlanYearFromApi() })
    }

    @Test
    fun twoStageLoadShowsCurrentProgramsFirstAndKeepsOnlyTheCompletePlanYear() {
        // toList collects the flow to completion, so stages holds both emissions in order.
        val stages = runBlocking { repository.getStubPlanYearFromApi2.toList() }

        // The first emission is partial, with only current programs; the second has everything.
        assertEquals(listOf(false, true), stages.map { it.allDataAvailable })
        assertTrue(stages[0].currentPlanYearSections.all { it.availablePrograms!!.isEmpty() && it.completedPrograms!!.isEmpty() })
        assertEquals(listOf("Step It Up"), stages[0].names(ProgramState.Current)["Wellness Challenges"])
        // The cached plan year is the complete second stage, not the partial first one.
        assertEquals(stages[1], repository.getCachedStubPlanYear())
        // Index 1 is Wellness Challenges, whose available programs appear only in the second
        // stage.
        assertFalse(stages[1].currentPlanYearSections[1].availablePrograms!!.isEmpty())
    }
}
