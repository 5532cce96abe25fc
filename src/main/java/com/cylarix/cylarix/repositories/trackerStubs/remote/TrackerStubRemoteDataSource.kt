package com.cylarix.cylarix.repositories.trackerStubs.remote

import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinHelper
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubDataSource

class TrackerStubRemoteDataSource(
    private val cylaRixServiceKotlinHelper: CylaRixServiceKotlinHelper,
) : TrackerStubDataSource {
    override suspend fun insert(trackerStub: List<TrackerStub>) {
        TODO("Not yet implemented")
    }

    override suspend fun getTrackerStubs(): List<TrackerStub> {
        // A separate ArrayList (whatever its size), so callers never hold the response's own
        // collection and the repository's ArrayList cast holds.
        return ArrayList(cylaRixServiceKotlinHelper.getTrackerStubs().data)
    }

    override suspend fun getTrackerStub(trackerId: String, trackerType: String): TrackerStub {
        TODO("Not yet implemented")
    }

    override fun deleteAll() {

    }
}
