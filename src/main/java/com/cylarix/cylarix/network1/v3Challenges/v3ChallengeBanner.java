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

    public v3ChallengeBanner() {
    }
}
