/*
 * Holds an action's text, type string and message; getAction turns the type string into an
 * ActionEnum.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** What a program's main button does: its type, label and an optional message. */
@Parcel
public class Action {

    /** The kinds of action (type); an unknown or missing type is None. */
    public enum ActionEnum {
        None, Track, View, Learn, Submit, ViewSubmissions, SelfReportOutcome, SelfReportAnswered,
        Schedule, EventRegister, EventUpdate, EventUnRegister, StartHra, ViewHra, ViewHealthProfile,
        InviteEditor, GroupEditor
    }

    public String text;
    public String type;
    public String message;

    public Action() {
    }

    public ActionEnum getAction() {
        // Matching is exact and case-sensitive: "Submit" gives Submit, while "submit", a null type
        // or any unlisted name gives None.
        if (type != null) {
            for (ActionEnum a : ActionEnum.values()) {
                if (a.name().equals(type)) return a;
            }
        }
        return ActionEnum.None;
    }
}
