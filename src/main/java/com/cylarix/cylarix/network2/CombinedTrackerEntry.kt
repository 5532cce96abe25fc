/*
 * Parcels one tracker field as fieldName, then stringValue. CalendarTrackerEntryDate's
 * writeTypedList and createTypedArrayList use it for each tracker's entries.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One field of a tracker's entries on a calendar day, with its value as the user reads it. */
data class CombinedTrackerEntry(
    @SerializedName("fieldName") val fieldName: String,
    @SerializedName("stringValue") val stringValue: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldName)
        parcel.writeString(stringValue)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CombinedTrackerEntry> {
            // A null fieldName reads back as empty, while stringValue keeps its null, since only
            // the value may be absent by type.
            override fun createFromParcel(parcel: Parcel) =
                CombinedTrackerEntry(parcel.readString() ?: "", parcel.readString())

            override fun newArray(size: Int): Array<CombinedTrackerEntry?> = arrayOfNulls(size)
        }
    }
}
