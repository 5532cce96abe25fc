/*
 * Parcels an entry field by field. The entry values are written as a count, followed by the name,
 * value and display value of each pair. The reader rebuilds them into a LinkedHashMap, so the
 * field order survives the trip.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A user's entry as a tracker's definition carries it: its values keyed by field name, in the
 * tracker's field order.
 */
data class TrackerEntry(
    @SerializedName("Id") val id: String,
    @SerializedName("TrackerName") val trackerName: String,
    @SerializedName("EntryDate") val entryDate: String,
    @SerializedName("Source") val source: String,
    @SerializedName("Notes") val notes: String?,
    @SerializedName("EntryValues") val entryValues: LinkedHashMap<String, EntryValue>?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(trackerName)
        parcel.writeString(entryDate)
        parcel.writeString(source)
        parcel.writeString(notes)
        // -1 marks a null map so that it comes back null rather than empty; an empty map writes 0.
        parcel.writeInt(entryValues?.size ?: -1)
        entryValues?.forEach { (fieldName, value) ->
            parcel.writeString(fieldName)
            parcel.writeString(value.value)
            parcel.writeString(value.displayValue)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackerEntry> {
            override fun createFromParcel(parcel: Parcel): TrackerEntry {
                val id = parcel.readString() ?: ""
                val trackerName = parcel.readString() ?: ""
                val entryDate = parcel.readString() ?: ""
                val source = parcel.readString() ?: ""
                val notes = parcel.readString()
                val size = parcel.readInt()
                // For -1 no map is made, and repeat with a negative count runs no times, so
                // values!! below is reached only when the map exists.
                val values = if (size < 0) null else LinkedHashMap<String, EntryValue>()
                // The key is read before EntryValue's two strings because Kotlin evaluates the
                // index before the assigned value, which matches the write order; a null key
                // becomes "".
                repeat(size) { values!![parcel.readString() ?: ""] = EntryValue(parcel.readString(), parcel.readString()) }
                return TrackerEntry(id, trackerName, entryDate, source, notes, values)
            }

            override fun newArray(size: Int): Array<TrackerEntry?> = arrayOfNulls(size)
        }
    }
}
