/*
 * Looks up a tracker's entries by calendar day and reads the options of its Intensity field. Each
 * entry's day comes from the first ten characters of entryDate, parsed with the pattern y-M-d, so
 * any time part after them is ignored. Every entry lookup catches its own exceptions, logs them
 * and falls back to null or false, so malformed data looks the same as no data. getIntensity has
 * no such catch.
 */
package com.cylarix.cylarix.view3.tracking

import com.cylarix.cylarix.network2.EntryValue
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerEntry

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlin.Pair

import timber.log.Timber

object TrackerHelper {
    /**
     * Returns the first entry on the given day that holds a value for the tracker's first field,
     * together with that value.
     */
    fun getExistingEntryFromDetail(
        tracker: Tracker,
        date: LocalDate
    ): Pair<TrackerEntry, EntryValue>? {
        try {
            if (tracker.data.trackerEntries.isNullOrEmpty() == true) {
                return null
            }

            // Only the first field is read. An empty trackerFields list throws here, and the
            // function then returns null.
            val trackerField = tracker.data.trackerFields[0].fieldName
            val formatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern("y-M-d")
            for (entryValue in tracker.data.trackerEntries!!) {
                val utcDate: LocalDate =
                    LocalDate.parse(entryValue.entryDate.subSequence(0, 10), formatter)
                // Comparing year and day of year is the same as comparing the two dates. Same-day
                // entries that lack the field are skipped, and the loop goes on to later entries.
                if (utcDate.year == date.year && utcDate.dayOfYear == date.dayOfYear) {
                    if (entryValue.entryValues.isNullOrEmpty() == false && entryValue.entryValues!![trackerField] != null) {
                        if (tracker.data.trackerType == "YesNo") {
                            val existingEntryValue = entryValue.entryValues!![trackerField]
                            return Pair(entryValue, existingEntryValue!!)
                        } else {
                            val existingEntryValue: EntryValue? =
                                entryValue.entryValues!![trackerField]
                            return Pair(entryValue, existingEntryValue!!)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Timber.d("Error: " + ex.message)
        }

        return null
    }

    /**
     * True only when more than one entry parses to exactly the given date. A single entry whose
     * date cannot be parsed makes the whole check false.
     */
    fun hasMultipleEntries(tracker: Tracker, date: LocalDate): Boolean {
        try {
            if (tracker.data.trackerEntries.isNullOrEmpty() == true) {
                return false
            }

            val formatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern("y-M-d")
            val matchingEntries =
                tracker.data.trackerEntries!!.filter { LocalDate.parse(it.entryDate.subSequence(0, 10), formatter) == date }
            if (matchingEntries.size > 1) {
                return true
            }
        } catch (ex: Exception) {
            Timber.d("Error checking for multiple days: " + ex.message)
        }

        return false
    }

    /**
     * Unlike getExistingEntryFromDetail, this returns the first entry on the day even when none of
     * the requested fields are present. The map has one key for each requested field, set to null
     * when the entry lacks it. For example, fields [A, B] against values {A: v} give {A: v, B:
     * null}.
     */
    fun getExistingEntries(
        tracker: Tracker,
        date: LocalDate,
        fields: ArrayList<String>
    ): Pair<TrackerEntry, HashMap<String, EntryValue?>>? {
        try {
            if (tracker.data.trackerEntries.isNullOrEmpty() == true) {
                return null
            }

            val formatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern("y-M-d")
            for (entryValue in tracker.data.trackerEntries!!) {
                val utcDate: LocalDate =
                    LocalDate.parse(entryValue.entryDate.subSequence(0, 10), formatter)
                if (utcDate.year == date.year && utcDate.dayOfYear == date.dayOfYear) {
                    val results: HashMap<String, EntryValue?> = HashMap()
                    for (fieldName in fields) {
                        if (entryValue.entryValues.isNullOrEmpty() == false && entryValue.entryValues!![fieldName] != null) {
                            val existingEntryValue = entryValue.entryValues!![fieldName]
                            results[fieldName] = existingEntryValue!!
                        } else {
                            results[fieldName] = null
                        }
                    }

                    return Pair(entryValue, results)
                }
            }
        } catch (ex: Exception) {
            Timber.d("Error: " + ex.message)
        }

        return null
    }

    /**
     * Returns an empty list when there are no fields or no field named exactly "Intensity".
     * Otherwise it has one Intensity per option, in option order, built from the option's value
     * and name.
     */
    fun getIntensity(tracker: Tracker): ArrayList<Intensity> {
        val intensityList: ArrayList<Intensity> = arrayListOf()

        if (tracker.data.trackerFields.isNullOrEmpty() == true)
            return intensityList

        val intensityField = tracker.data.trackerFields.find { it.fieldName == "Intensity" }
        if (intensityField != null) {
            for (fieldOption in intensityField.fieldOptions) {
                val intensity = Intensity(fieldOption.optionValue, fieldOption.optionName)
                intensityList.add(intensity)
            }
        }
        return intensityList
    }
}
