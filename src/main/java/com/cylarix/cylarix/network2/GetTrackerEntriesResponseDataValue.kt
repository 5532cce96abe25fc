/*
 * Holds one field's value of a tracker entry and is Parcelable, so it can be written inside an
 * entry's typed list.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One field's value in an entry: the stored value and the text shown for it. */
data class GetTrackerEntriesResponseDataValue(
    @SerializedName("DisplayValue") val displayValue: String?,
    @SerializedName("FieldName") val fieldName: String,
    @SerializedName("Value") val value: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The order must match createFromParcel: displayValue, fieldName, value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayValue)
        parcel.writeString(fieldName)
        parcel.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GetTrackerEntriesResponseDataValue> {
            // A null fieldName reads back as an empty string, while displayValue and value keep
            // their nulls.
            override fun createFromParcel(parcel: Parcel) =
                GetTrackerEntriesResponseDataValue(parcel.readString(), parcel.readString() ?: "", parcel.readString())

            override fun newArray(size: Int): Array<GetTrackerEntriesResponseDataValue?> = arrayOfNulls(size)
        }
    }
}
