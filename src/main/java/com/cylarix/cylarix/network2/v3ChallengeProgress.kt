/*
 * Parcels percent as a float and then display, and reads them back in that order.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A program's progress: percent done (100 or more is complete) and the text shown for it. */
data class v3ChallengeProgress(
    @SerializedName("Percent") val percent: Float,
    @SerializedName("Display") val display: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(percent)
        parcel.writeString(display)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<v3ChallengeProgress> {
            // A null display is read back as "" because the field is non-null. percent round-trips
            // unchanged, so, for example, 100.5 stays 100.5 and still reads as complete.
            override fun createFromParcel(parcel: Parcel) =
                v3ChallengeProgress(parcel.readFloat(), parcel.readString() ?: "")

            override fun newArray(size: Int): Array<v3ChallengeProgress?> = arrayOfNulls(size)
        }
    }
}
