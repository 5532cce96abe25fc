/*
 * Carries one HRA result between screens as a Parcelable. writeToParcel writes the five strings in
 * declaration order and then lets LinkData append its own fields; CREATOR reads them back in that
 * same order, so both sides must change together.
 */
package com.cylarix.cylarix.network1.v3Hra.result

import android.os.Parcel
import android.os.Parcelable

/**
 * One HRA result (a biometric measure, habit, dimension or condition): its value and risk level
 * ("Low", "Moderate", "High"), an HTML overview and where it leads.
 */
data class Result(
    val conditionName: String,
    val conditionType: String,
    val value: String?,
    val riskLevel: String?,
    val overview: String?,
    val linkData: LinkData,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(conditionName)
        dest.writeString(conditionType)
        dest.writeString(value)
        dest.writeString(riskLevel)
        dest.writeString(overview)
        linkData.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<Result> {
        /**
         * The two !! reads throw NullPointerException if conditionName or conditionType was
         * written as null; the other three strings may come back null.
         */
        override fun createFromParcel(parcel: Parcel): Result = Result(
            parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString(),
            parcel.readString(), LinkData.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<Result?> = arrayOfNulls(size)
    }
}
