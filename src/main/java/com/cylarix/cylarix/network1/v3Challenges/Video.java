package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** A program's video: its file name on the media host and its preview image. */
@Parcel
public class Video {
    public String name;
    public String Thumbnail;

    public Video() {
    }
}
