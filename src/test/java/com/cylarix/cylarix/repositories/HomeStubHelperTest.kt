/*
 * Checks HomeStubHelper's required-activity notice and the shape of the StubPlanYear that
 * ProgramsRemoteDataSource builds from TestBackend's seeded state. Each test logs in first. The
 * tests call build() before asking HomeStubHelper anything, and call it again after every change
 * to TestBackend.state. The helper's answers and totalCompletedChallenges therefore follow the
 * most recent build. Editing backend state between builds is how each case is set up.
 */
package com.cylarix.cylarix.repositories

import com.cylarix.backend.BackendState
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.repositories.programs.HomeStubHelper
import com.cylarix.cylarix.repositories.programs.RequiredNotificationType
import com.cylarix.cylarix.repositories.programs.StubPlanYear
import com.cylarix.cylarix.repositories.programs.remote.ProgramsRemoteDataSource
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.testsupport.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeStubHelperTest {
    private val remote = KoinJavaComponent.get<ProgramsRemoteDataSource>(ProgramsRemoteDataSource::class.java)

    @Before
    fun login() {
        TestBackend.login()
    }

    /**
     * The !! makes a missing plan year fail here rather than in a later assertion.
     */
    private fun build(): StubPlanYear = runBlocking { remote.getStubPlanYear() }!!

    /**
     * Looked up from Koin on every call rather than held in a field.
     */
    private fun rewardSystem(): RewardSystem2 =
        runBlocking { KoinJavaComponent.get<RewardSystemRepository>(RewardSystemRepository::class.java).getRewardSystem() }!!

    @Test
    fun requiredNoticeFollowsTheRequiredSectionsAndTheRewardSystem() {
        build()
        // A required program is still current / available.
        assertEquals(RequiredNotificationType.MissingRequiredChallenges, HomeStubHelper.getRequiredNotificationType(rewardSystem()))
        // Read as state on the HomeStubHelper object after build(), not returned by any call.
        assertEquals(1, HomeStubHelper.totalCompletedChallenges) // only the completed program at 100%
        // No reward system, or one of type None: no notice at all.
        assertEquals(RequiredNotificationType.None, HomeStubHelper.getRequiredNotificationType(null))
        assertEquals(RequiredNotificationType.None,
            HomeStubHelper.getRequiredNotificationType(RewardSystem2().apply { currencyUsage = "None" }))

        // A required program that ended below 100% cannot be completed any more: that outranks the rest.
        TestBackend.state.program("p-winter").sectionId = "sec-required"
        build()
        assertEquals(RequiredNotificationType.YouAreScrewed, HomeStubHelper.getRequiredNotificationType(rewardSystem()))
    }

    @Test
    fun programsAreSortedMarkedWebOnlyAndANextYearNeedsAPlanYear() {
        val planYear = build()
        val wellness = planYear.currentPlanYearSections.first { it.id == "sec-wellness" }
        // Section program order, not response order; an action of type None makes a program web-only.
        assertEquals(listOf(2, 3, 4, 5), wellness.availablePrograms!!.map { it.sortOrder })
        assertEquals(listOf("WebOnly"), wellness.availablePrograms!!.first { it.id == "p-webinar" }.permissions)
        // A program with a real action gets an empty permission list, not null.
        assertEquals(emptyList<String>(), wellness.availablePrograms!!.first { it.id == "p-water" }.permissions)

        // A program whose standard banner has no picture is left out; the rest of the year stays.
        TestBackend.state.program("p-webinar").banner = BackendState.Banner().apply { type = "Standard" }
        val shown = build().currentPlanYearSections.first { it.id == "sec-wellness" }.availablePrograms!!.map { it.id }
        // The filter limits the check to these two programs, so other programs seeded in the
        // section do not affect it.
        assertEquals(listOf("p-water"), shown.filter { it == "p-water" || it == "p-webinar" })

        TestBackend.state.planYears.removeIf { it.id == "py-next" }
        val withoutNext = build()
        // With the next plan year gone from the backend, both next-year fields are null rather
        // than empty.
        assertNull(withoutNext.nextPlanYearId)
        assertNull(withoutNext.nextPlanYearSections)
    }
}
