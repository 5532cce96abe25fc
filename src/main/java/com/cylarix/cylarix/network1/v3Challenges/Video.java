/*
 * Parceler fills name and then Thumbnail through the empty constructor; either string may be null.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** A challenge's video: the file (name) and its still image (Thumbnail), under the challenges' media host. */
@Parcel
public class Video {
    public String name;
    public String Thumbnail;

    public Video() {
    }
}
