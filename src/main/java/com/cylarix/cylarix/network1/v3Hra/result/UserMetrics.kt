/*
 * Parcels the metrics as three ints, written and read in the fixed order age, ageScore,
 * calorieRecommendation. Because all three share one type, reordering only one side would swap
 * values without any error.
 */
package com.cylarix.cylarix.network1.v3Hra.result

import android.os.Parcel
import android.os.Parcelable

/** The user's actual age, health age (ageScore) and recommended daily calories. */
data class UserMetrics(
    val age: Int,
    val ageScore: Int,
    val calorieRecommendation: Int,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(age)
        dest.writeInt(ageScore)
        dest.writeInt(calorieRecommendation)
    }

    companion object CREATOR : Parcelable.Creator<UserMetrics> {
        override fun createFromParcel(parcel: Parcel): UserMetrics = UserMetrics(parcel.readInt(), parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<UserMetrics?> = arrayOfNulls(size)
    }
}
