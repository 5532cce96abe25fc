/*
 * Parcels a banner by writing its kind as the constant's name, then its four strings, and reads
 * them back in that order. All five may be null.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class v3ChallengeBanner(
    @SerializedName("Type") val type_2: v3ChallengeBannerType?,
    @SerializedName("Url") val url: String?,
    @SerializedName("BackgroundColor") val backgroundColor: String?,
    @SerializedName("TextColor") val textColor: String?,
    @SerializedName("IconUrl") val iconUrl: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is written as its name so that the reader can map it back with enumValueOf; a
        // null kind writes a null string.
        parcel.writeString(type_2?.name)
        parcel.writeString(url)
        parcel.writeString(backgroundColor)
        parcel.writeString(textColor)
        parcel.writeString(iconUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<v3ChallengeBanner> {
            // A null name stays null. Any other string must match a v3ChallengeBannerType constant
            // exactly, or enumValueOf throws IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel) = v3ChallengeBanner(
                parcel.readString()?.let { enumValueOf<v3ChallengeBannerType>(it) },
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<v3ChallengeBanner?> = arrayOfNulls(size)
        }
    }
}
