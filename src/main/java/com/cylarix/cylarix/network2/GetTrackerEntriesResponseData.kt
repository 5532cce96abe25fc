/*
 * Holds one tracker entry as Gson parses it and lets it pass between screens as a Parcel.
 * writeToParcel writes the six scalar fields and then the value list, and createFromParcel reads
 * them back in that same order, so both must change together.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One entry: its date ("yyyy-MM-dd"), where it came from ("UserEntry", "SMS", a device...),
 * whether the user may change it, and its values. Parcelable, so Parcels.wrap hands it to the
 * entry dialogs.
 */
data class GetTrackerEntriesResponseData(
    @SerializedName("Id") val id: String?,
    @SerializedName("EntityId") val entityId: String?,
    @SerializedName("TrackerId") val trackerId: String?,
    @SerializedName("EntryDate") val entryDate: String,
    @SerializedName("Source") val source: String,
    @SerializedName("IsReadOnly") val isReadOnly: Boolean,
    @SerializedName("Values") val values: ArrayList<GetTrackerEntriesResponseDataValue>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(entityId)
        parcel.writeString(trackerId)
        parcel.writeString(entryDate)
        parcel.writeString(source)
        // The Boolean travels as an Int, 1 for true and 0 for false, and the reader treats only 1
        // as true.
        parcel.writeInt(if (isReadOnly) 1 else 0)
        // writeTypedList writes each value with its own writeToParcel, so the reader must rebuild
        // the list with GetTrackerEntriesResponseDataValue.CREATOR.
        parcel.writeTypedList(values)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetTrackerEntriesResponseData> {
            // A null entryDate or source reads back as an empty string, and a null list as an
            // empty one, because the constructor needs non-null values.
            override fun createFromParcel(parcel: Parcel) = GetTrackerEntriesResponseData(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString() ?: "",
                parcel.readString() ?: "", parcel.readInt() == 1,
                parcel.createTypedArrayList(GetTrackerEntriesResponseDataValue.CREATOR) ?: arrayListOf()
            )

            override fun newArray(size: Int): Array<GetTrackerEntriesResponseData?> = arrayOfNulls(size)
        }
    }
}
