/*
 * Parcels a contact as two strings, then the selection flag as an int, 1 for selected and 0
 * otherwise, read back in the same order.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a user can get a code (log-in answer, data.contacts): shown masked ("a***@example.com"),
 * with the hash that names the user to the code endpoints.
 */
data class Contact(
    val userIdHash: String,
    val maskedContact: String,
    val isSelected: Boolean,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userIdHash)
        parcel.writeString(maskedContact)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Contact> {
            // The !! reads throw NullPointerException if either string was written as null; any
            // int other than 1 reads as not selected.
            override fun createFromParcel(parcel: Parcel) =
                Contact(parcel.readString()!!, parcel.readString()!!, parcel.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<Contact>(size)
        }
    }
}
