/*
 * Carries a section's reward and parcels it as an Int and then a String, in the order
 * createFromParcel reads them back.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable

/** A section reward, earned once programMinimum programs of the section are complete. */
data class SectionRewardV3(
    val programMinimum: Int,
    val description: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(programMinimum)
        parcel.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SectionRewardV3> {
            // A null description stays null, and programMinimum comes back as the Int that was
            // written.
            override fun createFromParcel(parcel: Parcel) =
                SectionRewardV3(parcel.readInt(), parcel.readString())

            override fun newArray(size: Int): Array<SectionRewardV3?> = arrayOfNulls(size)
        }
    }
}
