package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** What a program's main button does: its type, label and an optional message. */
@Parcel
public class Action {
    public String text;
    public String type;
    public String message;

    public Action() {
    }
}
