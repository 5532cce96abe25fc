/*
 * Banner data kept as raw strings; getType turns the raw type into the enum.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** A program's banner: an image (type "Standard", url) or colours with an icon. */
@Parcel
public class v3ChallengeBanner {
    public String type;
    public String text;
    public String url;
    public String backgroundColor;
    public String textColor;
    public String iconUrl;

    /** The banner's kind (type): an image (Standard) or colours with an icon and text (Custom). */
    public enum BannerType { Standard, Custom }

    public v3ChallengeBanner() {
    }

    /**
     * Only the exact, case-sensitive "Custom" gives Custom; null, "custom" or any other value
     * falls back to Standard.
     */
    public BannerType getType() {
        return "Custom".equals(type) ? BannerType.Custom : BannerType.Standard;
    }
}
