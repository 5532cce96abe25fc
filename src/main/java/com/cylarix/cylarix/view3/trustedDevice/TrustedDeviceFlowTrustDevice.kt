/*
 * Carries a log-in from an untrusted device between screens as a Parcelable. It keeps the password
 * length and hash so the log-in can go on once the device is trusted. The fields are written in
 * the order user hash, contacts, length, hash, and CREATOR reads them back in that same order.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.os.Parcel
import android.os.Parcelable
import com.cylarix.cylarix.network2.Contact

/**
 * A log-in from a device the account does not trust yet: the user, where the code can go, and the
 * password given (the log-in goes on with it once the device is trusted).
 */
class TrustedDeviceFlowTrustDevice(
    val userIdHash: String,
    val maskedContacts: ArrayList<Contact>,
    val passwordLength: Int,
    val passwordHash: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userIdHash)
        parcel.writeTypedList(maskedContacts)
        // The int sits between the list and the final string, so reading it in another position
        // shifts every value after it.
        parcel.writeInt(passwordLength)
        parcel.writeString(passwordHash)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrustedDeviceFlowTrustDevice> {
            override fun createFromParcel(parcel: Parcel) = TrustedDeviceFlowTrustDevice(
                parcel.readString()!!,
                parcel.createTypedArrayList(Contact.CREATOR)!!,
                parcel.readInt(),
                parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<TrustedDeviceFlowTrustDevice>(size)
        }
    }
}
