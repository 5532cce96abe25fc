/*
 * Room-backed TrackerStubDataSource. Each suspend call moves its DAO work to the IO dispatcher, so
 * callers may suspend from any thread, including the main one.
 */
package com.cylarix.cylarix.repositories.trackerStubs.local

import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** The tracker-stub catalogue in Room. */
class TrackerStubLocalDataSource(private val trackerStubDAO: TrackerStubDAO) : TrackerStubDataSource {

    override suspend fun insert(trackerStub: List<TrackerStub>) = withContext(Dispatchers.IO) {
        trackerStubDAO.insert(trackerStub)
        // The DAO's list of row ids is dropped, so the function's result is Unit.
        Unit
    }

    override suspend fun getTrackerStubs(): List<TrackerStub> = withContext(Dispatchers.IO) {
        trackerStubDAO.getTrackerStubs()
    }

    override suspend fun getTrackerStub(trackerId: String, trackerType: String): TrackerStub? = withContext(Dispatchers.IO) {
        // The row is found by id alone and then discarded unless its trackerType also matches. For
        // example, a matching id with a different type gives null.
        trackerStubDAO.getTrackerStub(trackerId)?.takeIf { it.trackerType == trackerType }
    }

    /** Room refuses the main thread, so the delete runs on the IO dispatcher and is waited for. */
    override fun deleteAll() = runBlocking(Dispatchers.IO) { trackerStubDAO.deleteAll() }
}
