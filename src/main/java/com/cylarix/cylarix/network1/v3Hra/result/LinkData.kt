/*
 * Link targets of a result, written to a Parcel in field order with the flag as an int.
 */
package com.cylarix.cylarix.network1.v3Hra.result

import android.os.Parcel
import android.os.Parcelable

/** Where a result leads: challenges carrying its tags, and a university curriculum. */
data class LinkData(
    val hasChallenges: Boolean,
    val challengeTags: ArrayList<String>,
    val availableCoursesCount: Int,
    val curriculumId: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (hasChallenges) 1 else 0)
        dest.writeStringList(challengeTags)
        dest.writeInt(availableCoursesCount)
        dest.writeString(curriculumId)
    }

    companion object CREATOR : Parcelable.Creator<LinkData> {
        /**
         * Only 1 reads as true, matching the 1/0 write; challengeTags is non-null, so the list
         * read back is unwrapped with !!.
         */
        override fun createFromParcel(parcel: Parcel): LinkData =
            LinkData(parcel.readInt() == 1, parcel.createStringArrayList()!!, parcel.readInt(), parcel.readString())

        override fun newArray(size: Int): Array<LinkData?> = arrayOfNulls(size)
    }
}
