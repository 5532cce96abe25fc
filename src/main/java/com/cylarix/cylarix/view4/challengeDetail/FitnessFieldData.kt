package com.cylarix.cylarix.view4.challengeDetail

import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.util2.ValidationResult

/**
 * One field of the fitness entry being added or edited: the tracker's field, the value it started
 * with (from the entry being edited), the outcome of its last check, and the value entered now.
 */
data class FitnessFieldData(
    val trackerField: TrackerField?,
    val initialValue: GetTrackerEntriesResponseDataValue?,
    var validationResult: ValidationResult?,
    var inputValue: GetTrackerEntriesResponseDataValue?
)
