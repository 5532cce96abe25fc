/*
 * Shows a challenge banner in one of two ways, chosen by the banner's type. A "Standard" banner is
 * an image loaded by Glide into imgChallenge. Any other type fills a colored layout with an
 * optional icon and the challenge text. initChallengeDetail hides the view of the unused style and
 * calls initWithBanner or initWithoutBanner. Those two can also be called directly. All colors are
 * parsed from banner strings, and invalid values fall back to a fixed default or are only logged.
 */
package com.cylarix.cylarix.view1;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeBanner;
import com.cylarix.cylarix.view4.challengeDetail.MessageBoardActivityKt;

import timber.log.Timber;

public class ChallengeBannerUtilV3 {
    /**
     * The views for both styles are passed in because exactly one of them is set to GONE here. The
     * other is then filled by the matching init method. isUserChallenge only matters for the
     * no-banner path, where it picks the default background.
     */
    public static void initChallengeDetail(v3ChallengeBanner banner, final ImageView imgChallenge, final LinearLayout layoutNoBannerPartialWithoutProgress, final ImageView imgNoBannerThumbnail, final TextView txtNoBannerChallengeName, boolean isUserChallenge) {
        // The comparison is exact and case-sensitive, so "standard" or any other value takes the
        // colored-layout path. A null type throws here.
        if (banner.type.equals("Standard")) {
            layoutNoBannerPartialWithoutProgress.setVisibility(View.GONE);
            initWithBanner(banner, imgChallenge);
        } else {
            imgChallenge.setVisibility(View.GONE);
            initWithoutBanner(banner, layoutNoBannerPartialWithoutProgress, imgNoBannerThumbnail, txtNoBannerChallengeName, isUserChallenge);
        }
    }

    public static void initWithBanner(v3ChallengeBanner banner, final ImageView imgChallenge) {
        //Hidden until the image has loaded
        imgChallenge.setVisibility(View.INVISIBLE);

        String imageUri = banner.url;
        // The check looks for "http" anywhere in the string, not only at the start. Values
        // without it are treated as paths on the CDN.
        if (imageUri.indexOf("http") == -1) {
            imageUri = MessageBoardActivityKt.cdnHost() + imageUri;
        }

        Glide.with(imgChallenge.getContext())
                .load(imageUri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Timber.d("Error Loading Thumbnail");
                        imgChallenge.setMinimumHeight(300);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgChallenge.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(imgChallenge);
    }
    public static void initWithoutBanner(v3ChallengeBanner banner, final LinearLayout layoutNoBannerPartialWithoutProgress, final ImageView imgNoBannerThumbnail, final TextView txtNoBannerChallengeName, boolean isUserChallenge) {
        // A non-empty backgroundColor wins even for user challenges. If Color.parseColor rejects
        // it, the fixed default is used instead. The brand color is reached only when
        // backgroundColor is null or empty and isUserChallenge is true.
        if (banner.backgroundColor != null && banner.backgroundColor.length() > 0) {
            try {
                layoutNoBannerPartialWithoutProgress.setBackgroundColor(Color.parseColor(banner.backgroundColor));
            }
            catch(Exception ex) {
                layoutNoBannerPartialWithoutProgress.setBackgroundColor(Color.parseColor("#b2c5c9"));
            }
        } else {
            if (isUserChallenge) {
                layoutNoBannerPartialWithoutProgress.setBackgroundColor(BrandHelper.getBrandColor());
            } else {
                layoutNoBannerPartialWithoutProgress.setBackgroundColor(Color.parseColor("#b2c5c9"));
            }
        }

        if (banner.iconUrl != null && banner.iconUrl.length() > 0) {
            // iconUrl is loaded as given, with no CDN host prefix added. The load callbacks only
            // log a failure and leave Glide's default behaviour in place.
            String imageUri = banner.iconUrl;
            imgNoBannerThumbnail.setVisibility(View.VISIBLE);

            Glide.with(imgNoBannerThumbnail.getContext())
                    .load(imageUri)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Timber.d("Error Loading Thumbnail");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imgNoBannerThumbnail);
        } else {
            if (imgNoBannerThumbnail != null) {
                imgNoBannerThumbnail.setVisibility(View.GONE);
            }
        }

        // The text is always set when the view exists. A textColor that fails to parse is only
        // logged, so the TextView keeps whatever color it already had.
        if (txtNoBannerChallengeName != null) {
            txtNoBannerChallengeName.setText(banner.text);
            try {
                if (banner.textColor != null && banner.textColor.length() > 0) {
                    txtNoBannerChallengeName.setTextColor(Color.parseColor(banner.textColor));
                } else {
                    txtNoBannerChallengeName.setTextColor(Color.WHITE);
                }
            } catch (Exception ex) {
                Timber.d("Invalid banner color: ");
            }
        }
    }
}
