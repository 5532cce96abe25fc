/*
 * Maps V3 tracker data onto the older and the newer model classes, with no network or UI work.
 * convertTrackerV3Response flattens one tracker answer into TrackerEntry objects, each wrapping a
 * DTO that repeats the tracker's id and name. toTracker and toEntryData are what the V3 entry
 * dialogs call to hand their arguments to the V4 code. Null lists in the input are read as empty
 * throughout.
 */
package com.cylarix.cylarix.view1.trackerv3

import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntryValue
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerUserTrackerEntryDto
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3Response
import com.cylarix.cylarix.network2.AuthenticateV3Result
import com.cylarix.cylarix.network2.FieldOption
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.util2.ValidationHelper

/** Turns the V3 tracker answer into the old entry list, and V3 shapes into the current ones. */
object TrackerEntryHelper {

    /**
     * The tracker's entries (in the answer's order) as V3 entries of the entity; distances carry
     * the user's distance unit ("Miles" when none is set).
     */
    fun convertTrackerV3Response(
        response: TrackerV3Response,
        entityId: String,
        preferredUnits: AuthenticateV3Result.PreferredUnits?
    ): ArrayList<TrackerEntry> {
        val tracker = response.data
        val result = arrayListOf<TrackerEntry>()
        for (entry in tracker.TrackerEntriesList ?: arrayListOf()) {
            val dto = TrackerUserTrackerEntryDto()
            dto.Id = entry.id
            // The entity id is taken from the caller, not from the answer.
            dto.EntityId = entityId
            dto.TrackerId = tracker.Id
            dto.TrackerName = tracker.TrackerName
            dto.Source = entry.source
            dto.EntryDate = entry.entryDate
            dto.TrackerEntryValues = arrayListOf()
            // Each (field name, value) pair becomes one TrackerEntryValue; a null entryValues
            // leaves the entry with an empty value list.
            entry.entryValues?.forEach { (fieldName, entryValue) ->
                val value = TrackerEntryValue()
                value.FieldName = fieldName
                value.Value = entryValue.value
                // Only a field named exactly "Distance" gets a unit. If preferredUnits is null or
                // its distanceUnits is null, the unit is "Miles"; if distanceUnits is
                // "Kilometers", it is that text. Every other field gets an empty unit.
                value.Unit = if (fieldName == "Distance") preferredUnits?.distanceUnits ?: "Miles" else ""
                dto.TrackerEntryValues.add(value)
            }
            val trackerEntry = TrackerEntry()
            // The numbers ChartHelperV3.getTrackerType gives each kind (3 is YesNo).
            trackerEntry.TrackerType = when (TrackerEntry.TrackerEntryTypeEnum.fromName(tracker.TrackerType)) {
                TrackerEntry.TrackerEntryTypeEnum.Fitness -> 1
                TrackerEntry.TrackerEntryTypeEnum.Count -> 2
                TrackerEntry.TrackerEntryTypeEnum.YesNo -> 3
                // Any kind other than these four maps to 0.
                TrackerEntry.TrackerEntryTypeEnum.MultipleChoice -> 4
                else -> 0
            }
            trackerEntry.TrackerUserTrackerEntryDto = dto
            result.add(trackerEntry)
        }
        return result
    }

    /** The V3 tracker as a tracker definition (the reverse of NewTrackerHelper.newToOldTracker). */
    fun toTracker(tracker: TrackerV3): Tracker {
        val fields = arrayListOf<TrackerField>()
        for (type in tracker.TrackerEntryTypes ?: arrayListOf()) {
            val options = arrayListOf<FieldOption>()
            for (option in type.Options ?: arrayListOf()) {
                options.add(FieldOption(option.OptionName, option.OptionValue, option.DisplayOrder, option.IsChecked, option.MPH?.toDoubleOrNull()))
            }
            val validations = ValidationHelper.convertCommonValidationV3ToFieldValidations(type.EntryValidations ?: arrayListOf())
            fields.add(TrackerField(type.FieldName, type.FieldNameDisplay, type.EntrySingularUnits, type.EntryPluralUnits, validations, options))
        }
        // The entries list is passed through unchanged, and the final argument is always null
        // here.
        return Tracker(Tracker.Data(tracker.Id, tracker.TrackerName, tracker.TrackerType, tracker.TrackerIcon, fields, tracker.TrackerEntriesList, null))
    }

    /** A V3 entry as an entry of the current API. */
    fun toEntryData(entry: TrackerEntry): GetTrackerEntriesResponseData {
        val dto = entry.TrackerUserTrackerEntryDto
        val values = arrayListOf<GetTrackerEntriesResponseDataValue>()
        for (value in dto.TrackerEntryValues ?: arrayListOf()) {
            // The one V3 value fills both the first and the third argument, with the field name in
            // the middle.
            values.add(GetTrackerEntriesResponseDataValue(value.Value, value.FieldName, value.Value))
        }
        // The boolean is always false for converted entries.
        return GetTrackerEntriesResponseData(dto.Id, dto.EntityId, dto.TrackerId, dto.EntryDate, dto.Source, false, values)
    }
}
