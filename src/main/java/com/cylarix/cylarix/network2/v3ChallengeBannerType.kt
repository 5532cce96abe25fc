/*
 * The two banner kinds; v3ChallengeBanner parcels the constant by its name.
 */
package com.cylarix.cylarix.network2

/** Standard banners show an image (url); Custom banners show colours and an icon. */
enum class v3ChallengeBannerType {
    Standard,
    Custom
}
