/*
 * Request body filled by its constructor, which stores the action list as given, so later changes
 * to that list show here.
 */
package com.cylarix.cylarix.network1.registerEvent;

import java.util.ArrayList;

/** The session changes the user saves for one event. */
public class RegisterEventBody {
    public String eventId;
    public ArrayList<SessionAction> sessionActions;

    public RegisterEventBody(String eventId, ArrayList<SessionAction> sessionActions) {
        this.eventId = eventId;
        this.sessionActions = sessionActions;
    }
}
