/*
 * A page with its questions and an optional info block, parcelled by hand because Info is not
 * Parcelable; the questions travel as a typed list of HraV3Question. Info.getCleanText trims
 * first, so the text "a", a Windows line break, "b" and a trailing newline becomes "a<br/>b".
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import android.os.Parcel
import android.os.Parcelable

/** One page of the assessment: its questions (with the user's answers) and an optional info part. */
data class HraPageV3(
    val pageId: String,
    val name: String,
    val info: Info?,
    val contents: ArrayList<HraV3Question>,
) : Parcelable {

    /** An image and/or an HTML text shown above the questions. */
    data class Info(val image: String?, val text: String?) {
        /** The text with its line breaks turned into HTML breaks, ready to place in an HTML body. */
        fun getCleanText(): String? = text?.trim()?.replace("\r\n", "\n")?.replace("\n", "<br/>")
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(name)
        // A 0/1 flag tells the reader whether image and text follow; both are nullable strings,
        // written in that order.
        dest.writeInt(if (info == null) 0 else 1)
        if (info != null) {
            dest.writeString(info.image)
            dest.writeString(info.text)
        }
        // Questions must be read after the info block, as createFromParcel does.
        dest.writeTypedList(contents)
    }

    companion object CREATOR : Parcelable.Creator<HraPageV3> {
        override fun createFromParcel(parcel: Parcel): HraPageV3 = HraPageV3(
            parcel.readString()!!,
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else Info(parcel.readString(), parcel.readString()),
            parcel.createTypedArrayList(HraV3Question.CREATOR)!!,
        )

        override fun newArray(size: Int): Array<HraPageV3?> = arrayOfNulls(size)
    }
}
