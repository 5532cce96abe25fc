/*
 * Carries a server-demanded password reset between screens as a Parcelable: the user hash, the
 * masked contacts and the password hash. writeToParcel and CREATOR must use the same field order,
 * or the values are read into the wrong fields.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.os.Parcel
import android.os.Parcelable
import com.cylarix.cylarix.network2.Contact

/** A reset the server demands at log-in: the user, where the code can go, the password given. */
class TrustedDeviceFlowForcePasswordReset(
    val userIdHash: String,
    val maskedContacts: ArrayList<Contact>,
    val passwordHash: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userIdHash)
        // The list is written as typed entries, so it must be read back with createTypedArrayList
        // and Contact.CREATOR.
        parcel.writeTypedList(maskedContacts)
        parcel.writeString(passwordHash)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrustedDeviceFlowForcePasswordReset> {
            // All three fields are non-null when written, so the non-null assertions hold for a
            // parcel that this class wrote itself.
            override fun createFromParcel(parcel: Parcel) = TrustedDeviceFlowForcePasswordReset(
                parcel.readString()!!,
                parcel.createTypedArrayList(Contact.CREATOR)!!,
                parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<TrustedDeviceFlowForcePasswordReset>(size)
        }
    }
}
