/*
 * Parcels the three nullable strings type, text and message in that order and reads them back in
 * the same order. None of them is required, so a null from the server survives the round trip as
 * null.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** What a program's main button does: its type ("None" for web-only programs), label and message. */
data class v3ChallengeAction(
    @SerializedName("Type") val type: String?,
    @SerializedName("Text") val text: String?,
    @SerializedName("Message") val message: String?
) : Parcelable {

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<v3ChallengeAction> {
            override fun createFromParcel(parcel: Parcel) =
                v3ChallengeAction(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<v3ChallengeAction?> = arrayOfNulls(size)
        }
    }
}
