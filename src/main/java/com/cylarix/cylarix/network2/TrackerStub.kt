/*
 * Writes its five strings into a Parcel in declaration order and reads them back in that order.
 * type has no backing field; it is derived from trackerType on each access, so it is not
 * parcelled.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry.TrackerEntryTypeEnum
import com.google.gson.annotations.SerializedName

/**
 * A tracker of the catalogue (id, name, type and icon). A Room entity (table TrackerStub).
 * Parcelable, so Parcels.wrap hands it to the tracker screens.
 */
data class TrackerStub(
    @SerializedName("TrackerId") val trackerId: String,
    @SerializedName("TrackerName") val trackerName: String,
    @SerializedName("TrackerType") val trackerType: String,
    @SerializedName("DisplayIcon") val displayIcon: String?,
    @SerializedName("ImageCode") val imageCode: String?
) : Parcelable {
    /** The tracker's kind, from trackerType. */
    val type: TrackerEntryTypeEnum get() = TrackerEntryTypeEnum.fromName(trackerType)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(trackerId)
        parcel.writeString(trackerName)
        parcel.writeString(trackerType)
        parcel.writeString(displayIcon)
        parcel.writeString(imageCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackerStub> {
            // A null id, name or type read back becomes "" because those parameters are non-null;
            // the icon and the image code may stay null.
            override fun createFromParcel(parcel: Parcel) = TrackerStub(
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
                parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<TrackerStub?> = arrayOfNulls(size)
        }
    }
}
