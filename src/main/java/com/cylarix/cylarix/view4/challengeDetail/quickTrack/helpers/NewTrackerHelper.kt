/*
 * Looks up tracker entries by calendar day and converts the newer tracker, entry and response
 * models into the older TrackerEntry, TrackerSubmission and TrackerV3 shapes. Every date lookup
 * compares DateUtil2.toDateNonHRA(entryDate) with a LocalDate and takes the first match, so list
 * order decides which entry wins when a day has several. newToOldTracker fills a mutable TrackerV3
 * and hands fields, validations and options to three private converters in turn. Two checks
 * classify an entry's source string, and no state is kept between calls.
 */
package com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers

import com.cylarix.cylarix.network1.CommonValidationV3
import com.cylarix.cylarix.network1.getTrackerV3.OptionV3
import com.cylarix.cylarix.network1.getTrackerV3.TrackerEntryTypeV3
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3
import com.cylarix.cylarix.network2.EntryValue
import com.cylarix.cylarix.network2.FieldOption
import com.cylarix.cylarix.network2.FieldValidations
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.NewTrackerEntriesResponse
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerEntry
import com.cylarix.cylarix.network2.TrackerEntryValue
import com.cylarix.cylarix.network2.TrackerEntryValueV2
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.network2.TrackerSubmission
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view3.tracking.YesNoValue
import java.time.LocalDate
import java.util.Locale

object NewTrackerHelper {
    
    fun getTrackerEntryByDate(
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
        date: LocalDate
    ): GetTrackerEntriesResponseData? {
        return trackerEntries.firstOrNull { DateUtil2.toDateNonHRA(it.entryDate) == date }
    }
    
    fun hasMultipleEntries(
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
        date: LocalDate
    ): Boolean {
        // True only when two or more entries fall on the date; a single match or none gives false.
        return trackerEntries.filter { DateUtil2.toDateNonHRA(it.entryDate) == date }.size > 1
    }
    
    fun getSourceByDate(
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>,
        date: LocalDate
    ): String? {
        // Null when no entry falls on the date or its source is null; this lowercases with the
        // default locale, while canUserEdit and isEntrySourceDeviceType use the locale-independent
        // lowercase().
        return trackerEntries.firstOrNull { DateUtil2.toDateNonHRA(it.entryDate) == date }?.source?.lowercase(Locale.getDefault())
    }
    
    fun getYesNoValueByDate(
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>, 
        date: LocalDate
    ): YesNoValue {
        val data = trackerEntries.firstOrNull { DateUtil2.toDateNonHRA(it.entryDate) == date }
        // Only the first value is read, and the match is exact and case-sensitive, so "yes", null
        // or any other text maps to No.
        return if (data == null || data.values.isEmpty()) {
            YesNoValue.Undefined
        } else if (data.values[0].value == "Yes") {
            YesNoValue.Yes
        } else {
            YesNoValue.No
        }
    }
    
    fun getCountValueByDate(
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>, 
        date: LocalDate
    ): Int? {
        // Null means no entry or no values; a null value gives 0, and a non-integer such as "2.5"
        // throws inside toInt and also gives 0, so callers cannot tell a failed parse from a real
        // zero.
        val data = trackerEntries.firstOrNull { DateUtil2.toDateNonHRA(it.entryDate) == date } ?: return null
        if (data.values.isEmpty()) return null
        return try {
            data.values[0].value?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
    }
    
    fun getCountValueByDate2(
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>, 
        date: LocalDate
    ): List<GetTrackerEntriesResponseData> {
        return try {
            // Keeps entries on the date that have at least one value that is non-empty and not "0"
            // after trimming; values ["", " 0 "] drop the entry, while ["3"] keeps it.
            val nonZero = trackerEntries
                .filter { DateUtil2.toDateNonHRA(it.entryDate) == date }
                .filter { it.values.any { v -> v.value?.isNotEmpty() == true && v.value?.trim() != "0" } }
            
            // Check for duplicates
            val list = ArrayList(nonZero)
            if (list.size > 1) {
                // Duplicates are found by the entries' equals; remove drops the first equal
                // element each time, so [A, B, A] becomes [B, A].
                val duplicates = list.groupingBy { it }.eachCount().filter { it.value > 1 }
                // Keep a single occurrence of each duplicated entry
                duplicates.forEach { key, count ->
                    repeat(count - 1) { list.remove(key) }
                }
            }
            list
        } catch (e: Exception) {
            // Any exception in the filtering or deduplication yields an empty list rather than a
            // partial one.
            arrayListOf()
        }
    }
    
    /**
     * Convert a list of nested pairs to the new entry value format
     */
    fun oldToNewTrackerEntryList(listOfEntries: ArrayList<Pair<String, Pair<String, String>>>): ArrayList<TrackerEntryValueV2> {
        val result = arrayListOf<TrackerEntryValueV2>()
        for (item in listOfEntries) {
            // For a pair (a, (b, c)) the constructor receives b, a, c in that order.
            result.add(TrackerEntryValueV2(item.second.first, item.first, item.second.second))
        }
        return result
    }
    
    /**
     * Convert new tracker entry to old format for update
     */
    fun newToOldTrackerEntryForUpdate(
        tracker: Tracker,
        newTrackerEntries: ArrayList<GetTrackerEntriesResponseData>,
        date: LocalDate,
        trackerId: String?
    ): TrackerEntry? {
        // A null trackerId falls back to the first entry on the date; a given id ignores the date
        // entirely and returns null if no entry has that id.
        val trackerData = if (trackerId == null) {
            newTrackerEntries.find { DateUtil2.toDateNonHRA(it.entryDate) == date }
        } else {
            newTrackerEntries.find { it.id == trackerId }
        }
        
        return if (trackerData != null) {
            // LinkedHashMap keeps the values in response order; if two values share a fieldName,
            // the later one overwrites the earlier.
            val map = LinkedHashMap<String, EntryValue>()
            for (item in trackerData.values) {
                map[item.fieldName] = EntryValue(item.value, item.displayValue)
            }
            // A null entry id becomes an empty string, and the fifth argument is always an empty
            // string.
            TrackerEntry(
                trackerData.id ?: "",
                tracker.data.trackerName,
                trackerData.entryDate,
                trackerData.source,
                "",
                map
            )
        } else null
    }
    
    /**
     * Convert new response to old format
     */
    fun newToOldResponse(trackerName: String, response: NewTrackerEntriesResponse): TrackerSubmission {
        val list = arrayListOf<TrackerEntryValue>()
        for (item in response.data.values) {
            // A null value is stored as an empty string, and each item's third argument is always
            // empty.
            list.add(TrackerEntryValue(item.fieldName, item.value ?: "", ""))
        }
        return TrackerSubmission(
            response.data.entityId,
            response.data.trackerId,
            trackerName,
            response.data.entryDate,
            response.data.source,
            "",
            list,
            response.data.id ?: ""
        )
    }
    
    /**
     * Convert new Tracker to old TrackerV3 format
     */
    fun newToOldTracker(tracker: Tracker): TrackerV3 {
        val trackerV3 = TrackerV3()
        trackerV3.Id = tracker.data.trackerId
        trackerV3.TrackerName = tracker.data.trackerName
        trackerV3.TrackerIcon = tracker.data.trackerIcon
        trackerV3.TrackerType = tracker.data.trackerType
        trackerV3.TrackerEntryTypes = newTrackerFieldToOld(tracker.data.trackerFields)
        // The entries list is assigned straight from the tracker data, not converted like the
        // fields.
        trackerV3.TrackerEntriesList = tracker.data.trackerEntries
        return trackerV3
    }
    
    /**
     * Called once per tracker by newToOldTracker; each field's validations and options go through
     * the two converters below, keeping input order.
     */
    private fun newTrackerFieldToOld(fields: ArrayList<TrackerField>): ArrayList<TrackerEntryTypeV3> {
        val list = arrayListOf<TrackerEntryTypeV3>()
        for (field in fields) {
            val type = TrackerEntryTypeV3()
            type.FieldName = field.fieldName
            type.FieldNameDisplay = field.fieldNameDisplay
            type.EntrySingularUnits = field.fieldUnitsSingular
            type.EntryPluralUnits = field.fieldUnitsPlural
            type.EntryValidations = newFieldValidationToOld(field.fieldValidations)
            type.Options = newFieldOptionsToOld(field.fieldOptions)
            list.add(type)
        }
        return list
    }
    
    private fun newFieldValidationToOld(validations: ArrayList<FieldValidations>): ArrayList<CommonValidationV3> {
        val list = arrayListOf<CommonValidationV3>()
        for (validation in validations) {
            val v = CommonValidationV3()
            v.Max = validation.max
            v.Min = validation.min
            v.CheckRange = validation.checkRange
            v.errorMessage = validation.errorMessage
            v.validationTypeName = validation.validationTypeName
            v.validationType = validation.validationType
            v.TranslationKey = validation.translationKey
            list.add(v)
        }
        return list
    }
    
    private fun newFieldOptionsToOld(options: ArrayList<FieldOption>): ArrayList<OptionV3> {
        val list = arrayListOf<OptionV3>()
        for (option in options) {
            val o = OptionV3()
            o.OptionName = option.optionName
            o.OptionValue = option.optionValue
            o.DisplayOrder = option.displayOrder
            o.IsChecked = option.isChecked
            // The old option model stores this as text, so mph is passed through toString.
            o.MPH = option.mph.toString()
            list.add(o)
        }
        return list
    }
    
    fun canUserEdit(source: String): Boolean {
        // Only these three sources are editable, matched case-insensitively; "UserEntry" and "SMS"
        // pass, anything else fails.
        return when (source.lowercase()) {
            "userentry" -> true
            "sms" -> true
            "healthprofile" -> true
            else -> false
        }
    }
    
    fun isEntrySourceDeviceType(source: String): Boolean {
        // Any source not listed counts as a device, including an empty string or an unknown name
        // like "xyz"; biometricupload, trackerfeed and coach are neither device sources nor
        // editable under canUserEdit.
        return when (source.lowercase()) {
            "userentry", "sms", "healthprofile" -> false
            "biometricupload" -> false
            "trackerfeed" -> false
            "coach" -> false
            else -> true
        }
    }
}
