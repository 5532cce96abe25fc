/*
 * Fills a challenge's fallback text banner from a StubBannerInfo by choosing a background tint,
 * showing or hiding a thumbnail loaded with Glide, and setting the challenge name in white or
 * black. The tint comes first from the banner's own color. If that is empty, a personal challenge
 * gets the brand color and any other gets a fixed grey. A color that can't be parsed also falls
 * back to the grey.
 */
package com.cylarix.cylarix.view3.tracking

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cylarix.cylarix.repositories.programs.StubBannerInfo
import com.cylarix.cylarix.view1.BrandHelper

object ChallengeBannerHelper{
    fun drawCustomBanner(
        banner: StubBannerInfo, challengeName: String, textBannerLinearLayout: LinearLayout,
        imgNoBannerThumbnail: ImageView, txtNoBannerChallengeName: TextView, isPersonal: Boolean
    ) {
        // The outer else binds to this empty-color check, so the try block runs only when a color
        // string is present.
        if (banner.backgroundColor.isNullOrEmpty())
            if (isPersonal) {
                textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
            } else {
                textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#b2c5c9"))
            }
        else
            try {
                // Color.parseColor throws on strings it can't read, such as "red1" or "#12345",
                // which sends control to the catch.
                textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor(banner.backgroundColor))

            }catch (e: Exception)
            {
                // Fall back to the default banner color when the configured color can't be parsed
                textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#b2c5c9"))

            }

        //Set custom banner images
        if(banner.thumbnailImage.isNullOrEmpty())
            // GONE also drops the thumbnail's layout space, so the name text can take its width.
            imgNoBannerThumbnail.visibility = View.GONE
        else {
            imgNoBannerThumbnail.visibility = View.VISIBLE
            Glide.with(imgNoBannerThumbnail.context).load(banner.thumbnailImage).into(imgNoBannerThumbnail)
        }
        txtNoBannerChallengeName.text = challengeName
        // White is chosen only for the exact string "#FFFFFF", so "#ffffff" or "#FFFFFFFF" yields
        // black text.
        txtNoBannerChallengeName.setTextColor(if (!banner.textColor.isNullOrEmpty() && banner.textColor == "#FFFFFF") Color.WHITE else Color.BLACK)
    }

}
