/*
 * Parcels a tracker field: its four strings, then its validations and options as typed lists, read
 * back in the same order. The display lookups match the option whose optionName equals the shown
 * text exactly and take the first one when names repeat. A changed label or a difference in case
 * therefore finds nothing and returns null.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One field of a tracker (e.g. "Steps", "Intensity"): its label, units, rules and, for a choice
 * field such as Intensity, its options (the stored value of an intensity option is its MET).
 */
data class TrackerField(
    @SerializedName("FieldName") val fieldName: String,
    @SerializedName("FieldNameDisplay") val fieldNameDisplay: String,
    @SerializedName("FieldUnitsSingular") val fieldUnitsSingular: String?,
    @SerializedName("FieldUnitsPlural") val fieldUnitsPlural: String?,
    @SerializedName("FieldValidations") val fieldValidations: ArrayList<FieldValidations>,
    @SerializedName("FieldOptions") val fieldOptions: ArrayList<FieldOption>
) : Parcelable {

    /** The MET (the stored value) of the option shown as display; null when none is. */
    fun getMETFromDisplay(display: String): String? = fieldOptions.firstOrNull { it.optionName == display }?.optionValue

    /** The speed in mph of the option shown as display; null when none is or it has none. */
    fun getMPHFromDisplay(display: String): Double? = fieldOptions.firstOrNull { it.optionName == display }?.mph

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldName)
        parcel.writeString(fieldNameDisplay)
        parcel.writeString(fieldUnitsSingular)
        parcel.writeString(fieldUnitsPlural)
        // Each list item writes itself through its own writeToParcel; createTypedArrayList below
        // rebuilds the items with FieldValidations.CREATOR and FieldOption.CREATOR, in this order.
        parcel.writeTypedList(fieldValidations)
        parcel.writeTypedList(fieldOptions)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackerField> {
            // The two names fall back to "" and the lists to empty ones, because the constructor
            // takes them as non-null; the unit strings stay nullable.
            override fun createFromParcel(parcel: Parcel) = TrackerField(
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString(), parcel.readString(),
                parcel.createTypedArrayList(FieldValidations.CREATOR) ?: arrayListOf(),
                parcel.createTypedArrayList(FieldOption.CREATOR) ?: arrayListOf()
            )

            override fun newArray(size: Int): Array<TrackerField?> = arrayOfNulls(size)
        }
    }
}
