/*
 * Tests the reward-system and tracker-stub repositories against TestBackend. Each is loaded once
 * over the network. Then the backend's tokens are cleared, and a new repository sharing the old
 * one's remote and local data sources must answer from Room. The current login decides whose data
 * is fetched, so calling TestBackend.login with other credentials switches users between calls on
 * the same repository.
 */
package com.cylarix.cylarix.repositories

import com.cylarix.cylarix.network2.RewardSystemType
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubRepository
import com.cylarix.cylarix.testsupport.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardAndTrackerStubRepositoryTest {

    @Test
    fun rewardSystemLoadsPerUserAndAFreshRepositoryReadsItFromRoom() {
        // The repository is taken from Koin before login and still loads the logged-in user's
        // data.
        val repository = KoinJavaComponent.get<RewardSystemRepository>(RewardSystemRepository::class.java)
        TestBackend.login()
        val rs = runBlocking { repository.getRewardSystem() }!!
        assertEquals(RewardSystemType.Points, rs.typeEnum)
        assertEquals(200, rs.points!!.availablePoints) // the completed assessment's points
        assertEquals(listOf("Bronze", "Silver", "Gold"), rs.rewardLevels!!.map { it.reward })

        // Another user's reward system is kept apart (memory and Room are keyed by user id).
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        // Same repository, second user: the result is that user's 25 gift-card balance, not the
        // first user's points.
        assertEquals(25f, runBlocking { repository.getRewardSystem() }!!.currentGiftCardBalance)

        // Logging back in as the first user makes the cache lookup below use that user's id.
        TestBackend.login()
        TestBackend.state.tokens.clear()
        val cached = runBlocking {
            RewardSystemRepository(repository.rewardSystemRemoteDataSource, repository.rewardSystemLocalDataSource).getRewardSystem()
        }!!
        // usedId is the field that carries the user id in the cached copy.
        assertEquals(TestBackend.USER_ID, cached.usedId)
        assertEquals(200, cached.points!!.earnedPoints)
        assertEquals(rs.rewardLevels, cached.rewardLevels)
        // Nested parts such as levels and spending limits come back from Room intact, not only the
        // top-level fields.
        assertEquals(200, cached.userSpending!!.maximumSpend)
    }

    @Test
    fun trackerStubsLoadOnceThenComeFromRoomAndAreFoundByIdAndType() {
        val repository = KoinJavaComponent.get<TrackerStubRepository>(TrackerStubRepository::class.java)
        TestBackend.login()
        // The seeded catalogue returns seven trackers.
        assertEquals(7, runBlocking { repository.getTrackerStubs() }.size)
        // The id must come with its type.
        assertNull(runBlocking { repository.getTrackerStub("tr-water", "YesNo") })

        TestBackend.state.tokens.clear()
        val fresh = TrackerStubRepository(repository.trackerStubRemoteDataSource, repository.trackerStubLocalDataSource)
        // The same id with type Count finds the tracker in Room even though the backend now
        // refuses requests.
        assertEquals("Water", runBlocking { fresh.getTrackerStub("tr-water", "Count") }!!.trackerName)
    }

    @Test
    fun aCatalogueOfOneTrackerLoads() {
        // Trimming the backend list before login means the first load sees a single tracker, so a
        // one-item catalogue is checked.
        TestBackend.state.trackerStubs.removeIf { it.trackerId != "tr-steps" }
        TestBackend.login()
        val repository = KoinJavaComponent.get<TrackerStubRepository>(TrackerStubRepository::class.java)
        assertEquals(listOf("Steps"), runBlocking { repository.getTrackerStubs() }.map { it.trackerName })
    }
}
