/*
 * Carries one choice of a tracker field as Gson parses it and flattens it into a Parcel so it can
 * pass between Android components. writeToParcel and CREATOR.createFromParcel must handle the five
 * fields in the same order, because changing one side without the other shifts every later read.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A choice of a tracker field: the name shown, the value stored and, for intensities, the mph. */
data class FieldOption(
    @SerializedName("OptionName") val optionName: String,
    @SerializedName("OptionValue") val optionValue: String,
    @SerializedName("DisplayOrder") val displayOrder: Int,
    @SerializedName("IsChecked") val isChecked: Boolean,
    @SerializedName("MPH") val mph: Double?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(optionName)
        parcel.writeString(optionValue)
        parcel.writeInt(displayOrder)
        parcel.writeInt(if (isChecked) 1 else 0)
        // writeValue records the value's type along with it, so a null mph survives the round
        // trip, which writeDouble could not do.
        parcel.writeValue(mph)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FieldOption> {
            override fun createFromParcel(parcel: Parcel) = FieldOption(
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt(), parcel.readInt() == 1,
                parcel.readValue(Double::class.java.classLoader) as Double?
            )

            override fun newArray(size: Int): Array<FieldOption?> = arrayOfNulls(size)
        }
    }
}
