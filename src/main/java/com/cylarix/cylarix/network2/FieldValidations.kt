/*
 * Holds one validation rule of a tracker field as Gson parses it and lets it cross Android
 * component boundaries as a Parcel. The write and read sides must keep the same seven-field order.
 * The bounds are written as Double, so after a round trip max and min are Double or null, whatever
 * Number Gson produced.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A rule of a tracker field (ValidationHelper): validationType "Required", "Integer", "Double"
 * (inclusive max/min), "Length", "SameAs" or "RegEx", with the message shown when it fails.
 */
data class FieldValidations(
    @SerializedName("Max") val max: Number?,
    @SerializedName("Min") val min: Number?,
    @SerializedName("CheckRange") val checkRange: Boolean?,
    @SerializedName("errorMessage") val errorMessage: String?,
    @SerializedName("validationTypeName") val validationTypeName: String?,
    @SerializedName("validationType") val validationType: String,
    @SerializedName("TranslationKey") val translationKey: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Widening to Double means an Int bound of 10 reads back as 10.0.
        parcel.writeValue(max?.toDouble())
        parcel.writeValue(min?.toDouble())
        parcel.writeValue(checkRange)
        parcel.writeString(errorMessage)
        parcel.writeString(validationTypeName)
        parcel.writeString(validationType)
        parcel.writeString(translationKey)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FieldValidations> {
            // A null validationType reads back as an empty string, since the constructor needs a
            // non-null one.
            override fun createFromParcel(parcel: Parcel) = FieldValidations(
                parcel.readValue(null) as Double?, parcel.readValue(null) as Double?, parcel.readValue(null) as Boolean?,
                parcel.readString(), parcel.readString(), parcel.readString() ?: "", parcel.readString()
            )

            override fun newArray(size: Int): Array<FieldValidations?> = arrayOfNulls(size)
        }
    }
}
