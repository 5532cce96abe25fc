/*
 * The catalogue call's answer; Gson fills data with the list of trackers.
 */
package com.cylarix.cylarix.network2

data class TrackerStubsResponse(val data: ArrayList<TrackerStub>)
