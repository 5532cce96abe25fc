/*
 * Describes how a program's banner is drawn and carries it between Android components as a
 * Parcelable. The two secondary constructors set the banner type to match the fields they fill.
 * writeToParcel and CREATOR handle the five fields in one fixed order.
 */
package com.cylarix.cylarix.repositories.programs

import android.os.Parcel
import android.os.Parcelable

/** A program's banner: an image (bannerImage) or colours with a thumbnail icon. */
data class StubBannerInfo(
    val bannerType: StubBannerType,
    val bannerImage: String?,
    val backgroundColor: String?,
    val textColor: String?,
    val thumbnailImage: String?
) : Parcelable {

    /**
     * Image banner: only bannerImage is set, and the colours and thumbnail stay null.
     */
    constructor(url: String) : this(StubBannerType.Image, url, null, null, null)

    /**
     * Text banner: iconUrl is stored as thumbnailImage, and bannerImage stays null.
     */
    constructor(backgroundColor: String?, textColor: String?, iconUrl: String?) :
            this(StubBannerType.Text, null, backgroundColor, textColor, iconUrl)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The type travels as its constant name, and enumValueOf throws if the name read back
        // matches no constant.
        parcel.writeString(bannerType.name)
        parcel.writeString(bannerImage)
        parcel.writeString(backgroundColor)
        parcel.writeString(textColor)
        parcel.writeString(thumbnailImage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StubBannerInfo> {
            override fun createFromParcel(parcel: Parcel) = StubBannerInfo(
                enumValueOf<StubBannerType>(parcel.readString()!!),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<StubBannerInfo?> = arrayOfNulls(size)
        }
    }
}
