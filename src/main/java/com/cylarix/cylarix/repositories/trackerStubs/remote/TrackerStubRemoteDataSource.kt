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
        // toList() returns a separate list, so callers never hold the response's own collection.
        return cylaRixServiceKotlinHelper.getTrackerStubs().data.toList()
    }

    override suspend fun getTrackerStub(trackerId: String, trackerType: String): TrackerStub {
        TODO("Not yet implemented")
    }

    override fun deleteAll() {

    }
}
