package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** What a program's main button does: its type, label and an optional message. */
@Parcel
public class Action {
    public String text;
    public String type;
    public String message;

    /** The kinds of action (type); None for a missing or unknown one. */
    public enum ActionEnum { Track, SelfReport, SelfReportOutcome, Submit, Hra, Course, Event, None }

    public Action() {
    }

    public ActionEnum getAction() {
        if (type != null) {
            for (ActionEnum a : ActionEnum.values()) {
                if (a.name().equals(type)) return a;
            }
        }
        return ActionEnum.None;
    }
}
