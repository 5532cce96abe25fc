/*
 * A course page's id, media and text strings, completion flag and questions. The questions list
 * starts empty, but a parcel read can set it to null.
 */
package com.cylarix.cylarix.network1.university;

import org.parceler.Parcel;

import java.util.ArrayList;

/** One page of a course: an image name, a video URL, HTML text and the questions to answer. */
@Parcel
public class Page {
    public String id;
    public String pageImage;
    public String pageVideo;
    public String text;
    public boolean completed;
    public ArrayList<PageQuestion> questions = new ArrayList<>();

    public Page() {
    }
}
