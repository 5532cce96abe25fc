/*
 * Plain public-field object used both for a post the app sends and for the board it receives;
 * every field starts null and stays so unless set.
 */
package com.cylarix.cylarix.network1.messageBoard;

/**
 * A message-board post as the classic program screen sends it: the challenge (sourceId), the
 * local date-time written, the text and, for a photo, its file name and base64 content.
 */
public class Message {
    public String sourceId;
    public String date;
    public String text;
    public String uploadImageName;
    public String image;
    /** The author and the name shown for them (in the board's answer only). */
    public String userId;
    public String name;

    public Message() {
    }
}
