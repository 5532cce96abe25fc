/*
 * Holds one question's answer and carries it through a Parcel in field order, with the optional
 * validation written inline behind a presence flag.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/**
 * A question's answer: the type of answer it takes, what the user entered (edited in place by the
 * question list), and values the server fills in ahead of the user from a biometric screening or
 * the user's profile.
 */
data class HraAnswer(
    val answerType: String,
    val userAnswer: ArrayList<String?>?,
    val biometricAnswer: String?,
    val profileAnswer: String?,
    val validations: HraValidation?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(answerType)
        // writeStringList keeps both a null list and null items, and createStringArrayList returns
        // them the same way.
        dest.writeStringList(userAnswer)
        dest.writeString(biometricAnswer)
        dest.writeString(profileAnswer)
        // 0 means no validation follows; 1 is followed by HraValidation's own fields, which its
        // createFromParcel reads back, so the two must stay in step.
        if (validations == null) dest.writeInt(0) else {
            dest.writeInt(1)
            validations.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<HraAnswer> {
        override fun createFromParcel(parcel: Parcel): HraAnswer = HraAnswer(
            parcel.readString()!!,
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else HraValidation.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<HraAnswer?> = arrayOfNulls(size)
    }
}
