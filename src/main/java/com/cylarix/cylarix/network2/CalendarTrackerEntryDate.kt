/*
 * Parcels one day of tracker entries by hand, flattening each CombinedTracker into the parcel
 * because that nested class is not Parcelable. The writer emits date, the tracker count, then for
 * each tracker its id, name, type name and typed entry list, and finally calories. CREATOR reads
 * exactly that sequence back.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The user's tracker entries of one day ("yyyy-MM-dd'T'HH:mm:ss"): one CombinedTracker per
 * tracker, and the day's calories.
 */
data class CalendarTrackerEntryDate(
    @SerializedName("date") val date: String,
    @SerializedName("combinedTrackers") val combinedTrackers: List<CombinedTracker>,
    @SerializedName("calories") val calories: Int
) : Parcelable {

    /** A tracker's entries of the day, field by field. */
    data class CombinedTracker(
        @SerializedName("trackerId") val trackerId: String,
        @SerializedName("trackerName") val trackerName: String,
        @SerializedName("trackerType") val trackerType: CalendarTrackerEntryType,
        @SerializedName("combinedTrackerEntries") val combinedTrackerEntries: List<CombinedTrackerEntry>
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        // The count comes first, so the reader knows how many tracker groups to read before it
        // reaches calories.
        parcel.writeInt(combinedTrackers.size)
        combinedTrackers.forEach {
            parcel.writeString(it.trackerId)
            parcel.writeString(it.trackerName)
            // The enum is stored by name, so renaming a CalendarTrackerEntryType constant breaks
            // reading older parcels; valueOf throws IllegalArgumentException for an unknown name.
            parcel.writeString(it.trackerType.name)
            parcel.writeTypedList(it.combinedTrackerEntries)
        }
        parcel.writeInt(calories)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CalendarTrackerEntryDate> {
            override fun createFromParcel(parcel: Parcel): CalendarTrackerEntryDate {
                // Null strings read back as empty, so after a round trip a missing date, id or
                // name becomes "".
                val date = parcel.readString() ?: ""
                val trackers = List(parcel.readInt()) {
                    CombinedTracker(
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        CalendarTrackerEntryType.valueOf(parcel.readString()!!),
                        parcel.createTypedArrayList(CombinedTrackerEntry.CREATOR) ?: arrayListOf()
                    )
                }
                return CalendarTrackerEntryDate(date, trackers, parcel.readInt())
            }

            override fun newArray(size: Int): Array<CalendarTrackerEntryDate?> = arrayOfNulls(size)
        }
    }
}
