/*
 * Parcels a calendar coaching session as three strings in the order id, startDate, endDate.
 * CREATOR reads them back in that order and turns any null into an empty string, so after a round
 * trip none of the three is null.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A coaching session of the user on the calendar; start and end are server (ISO, UTC) times. */
data class CalenderAPIRefactorCoachingSession(
    @SerializedName("id") val id: String,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CalenderAPIRefactorCoachingSession> {
            // These are three reads in a row, so the argument order here must match the write
            // order.
            override fun createFromParcel(parcel: Parcel) = CalenderAPIRefactorCoachingSession(
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: ""
            )

            override fun newArray(size: Int): Array<CalenderAPIRefactorCoachingSession?> = arrayOfNulls(size)
        }
    }
}
