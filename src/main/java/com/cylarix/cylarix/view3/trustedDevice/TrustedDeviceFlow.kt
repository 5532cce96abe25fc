/*
 * Carries the code flow's state between activities as a Parcelable. writeToParcel writes the
 * scenario as its enum name, then the four strings, then the three scenario parts, and CREATOR
 * reads them back in exactly that order. Adding or reordering a field therefore means changing
 * both sides together.
 */
package com.cylarix.cylarix.view3.trustedDevice

import android.os.Parcel
import android.os.Parcelable

/**
 * What the code flow needs from the log-in screen: the scenario, the e-mail typed there, the
 * company's logo and support contacts, and the scenario's own part. Passed between the flow's
 * screens (EXTRA_RESET_PASSWORD_REQUEST).
 */
class TrustedDeviceFlow(
    val trustedDeviceScenario: TrustedDeviceScenario,
    val userEmail: String?,
    val logoURI: String? = null,
    val supportEmail: String? = null,
    val supportPhone: String? = null,
    val trustedDeviceFlowForgotPassword: TrustedDeviceFlowForgotPassword? = null,
    val trustedDeviceFlowForcePasswordReset: TrustedDeviceFlowForcePasswordReset? = null,
    val trustedDeviceFlowTrustDevice: TrustedDeviceFlowTrustDevice? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written by name; reading it back needs a constant with the same name, or valueOf throws.
        parcel.writeString(trustedDeviceScenario.name)
        parcel.writeString(userEmail)
        parcel.writeString(logoURI)
        parcel.writeString(supportEmail)
        parcel.writeString(supportPhone)
        // A missing part is written as null and read back as null. Only the part matching the
        // scenario is expected to be set.
        parcel.writeParcelable(trustedDeviceFlowForgotPassword, flags)
        parcel.writeParcelable(trustedDeviceFlowForcePasswordReset, flags)
        parcel.writeParcelable(trustedDeviceFlowTrustDevice, flags)
    }

    /**
     * The parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        const val EXTRA_RESET_PASSWORD_REQUEST = "EXTRA_RESET_PASSWORD_REQUEST"

        @JvmField
        val CREATOR = object : Parcelable.Creator<TrustedDeviceFlow> {
            @Suppress("DEPRECATION")
            override fun createFromParcel(parcel: Parcel): TrustedDeviceFlow {
                // This class's loader is used so that the nested Parcelable parts can be found
                // when read.
                val loader = TrustedDeviceFlow::class.java.classLoader
                return TrustedDeviceFlow(
                    TrustedDeviceScenario.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(loader),
                    parcel.readParcelable(loader),
                    parcel.readParcelable(loader),
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<TrustedDeviceFlow>(size)
        }
    }
}
