/*
 * Question extras carried through a Parcel as help text and then option list, both nullable.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/** What a question shows besides its name: a help text and the choices of choice questions. */
data class QuestionDetail(
    val helpText: String?,
    val options: ArrayList<String>?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(helpText)
        // A null options list is written as null and createStringArrayList returns null, so a
        // question without options keeps null rather than an empty list.
        dest.writeStringList(options)
    }

    companion object CREATOR : Parcelable.Creator<QuestionDetail> {
        override fun createFromParcel(parcel: Parcel): QuestionDetail =
            QuestionDetail(parcel.readString(), parcel.createStringArrayList())

        override fun newArray(size: Int): Array<QuestionDetail?> = arrayOfNulls(size)
    }
}
