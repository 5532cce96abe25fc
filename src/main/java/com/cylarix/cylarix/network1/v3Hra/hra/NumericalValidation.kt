/*
 * Bounds travel through a Parcel as nullable strings.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/** Inclusive bounds of a numeric answer; either may be absent. */
data class NumericalValidation(
    val max: Number?,
    val min: Number?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as text so that a bound keeps its own form ("700", not "700.0").
        dest.writeString(max?.toString())
        dest.writeString(min?.toString())
    }

    companion object CREATOR : Parcelable.Creator<NumericalValidation> {
        /**
         * Bounds come back as BigDecimal whatever Number type went in, so after a round trip a
         * cast to Int or Double fails; a null bound stays null.
         */
        override fun createFromParcel(parcel: Parcel): NumericalValidation =
            NumericalValidation(parcel.readString()?.let { BigDecimal(it) }, parcel.readString()?.let { BigDecimal(it) })

        override fun newArray(size: Int): Array<NumericalValidation?> = arrayOfNulls(size)
    }
}
