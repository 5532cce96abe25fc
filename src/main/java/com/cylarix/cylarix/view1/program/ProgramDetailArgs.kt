/*
 * Carries the four values that open a program's detail screen, and is parcelled through its
 * annotated constructor. The companion object turns a list entry's banner data into a
 * v3ChallengeBanner.
 */
package com.cylarix.cylarix.view1.program

import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeBanner
import com.cylarix.cylarix.repositories.programs.StubBannerInfo
import com.cylarix.cylarix.repositories.programs.StubBannerType
import org.parceler.Parcel
import org.parceler.ParcelConstructor

/** What ProgramDetailActivity needs to fetch a program: its id, owner, name and whether it is the user's own. */
@Parcel(Parcel.Serialization.BEAN)
class ProgramDetailArgs @ParcelConstructor constructor(
    val id: String,
    val ownerId: String,
    val name: String,
    val isPersonal: Boolean
) {
    companion object {
        /** The banner of a home-list program in the form the detail screen draws: an image, or colours with an icon and the name. */
        fun convertBanner(name: String, bannerInfo: StubBannerInfo): v3ChallengeBanner {
            // Example: an Image banner gives type Standard with the image URL. Any other
            // bannerType gives Custom with both colours and the thumbnail as the icon. In both
            // cases text is the given name.
            val banner = v3ChallengeBanner()
            banner.text = name
            if (bannerInfo.bannerType == StubBannerType.Image) {
                banner.type = "Standard"
                banner.url = bannerInfo.bannerImage
            } else {
                banner.type = "Custom"
                banner.backgroundColor = bannerInfo.backgroundColor
                banner.textColor = bannerInfo.textColor
                banner.iconUrl = bannerInfo.thumbnailImage
            }
            return banner
        }
    }
}
