/*
 * Wraps an optional numerical range check and makes it Parcelable, writing the nullable Numerical
 * as a 0/1 presence int followed, when present, by the NumericalValidation's own parcel data.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

data class HraValidation(
    val Numerical: NumericalValidation?,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        if(Numerical == null) {
            dest!!.writeInt(0)
        } else {
            dest!!.writeInt(1)
            Numerical.writeToParcel(dest, flags)
        }
    }
    companion object CREATOR: Parcelable.Creator<HraValidation>{
        /**
         * Reads the presence int first: 0 gives a null Numerical, and any other value reads a
         * NumericalValidation, mirroring writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): HraValidation {
            return HraValidation(
                if(parcel.readInt() == 0) null else NumericalValidation.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<HraValidation?> {
            return arrayOfNulls(size)
        }
    }
}
