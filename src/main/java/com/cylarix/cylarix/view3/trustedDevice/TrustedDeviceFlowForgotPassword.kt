/*
 * Holds the forgotten-password state, whose only value is a user hash that starts empty and is set
 * later, and carries it between screens as a Parcelable.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.os.Parcel
import android.os.Parcelable

/** A forgotten password: the user's hash is known once the server sent the code to the e-mail typed in. */
class TrustedDeviceFlowForgotPassword : Parcelable {
    /**
     * Null until it is set. It is written and read as a nullable string, so a null value survives
     * the trip through the parcel.
     */
    var userIdHash: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userIdHash)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrustedDeviceFlowForgotPassword> {
            override fun createFromParcel(parcel: Parcel) =
                TrustedDeviceFlowForgotPassword().apply { userIdHash = parcel.readString() }

            override fun newArray(size: Int) = arrayOfNulls<TrustedDeviceFlowForgotPassword>(size)
        }
    }
}
