package com.cylarix.cylarix.network2

/** A saved entry in the old submission shape (NewTrackerHelper.newToOldResponse). */
data class TrackerSubmission(
    val entityId: String?,
    val trackerId: String?,
    val trackerName: String,
    val entryDate: String,
    val source: String,
    val notes: String?,
    val values: ArrayList<TrackerEntryValue>,
    val id: String
)
