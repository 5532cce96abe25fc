/*
 * One request item filled by its constructor; nothing here checks that action holds one of the two
 * expected words.
 */
package com.cylarix.cylarix.network1.registerEvent;

/** Register for or unregister from one session ("Register" / "Unregister"). */
public class SessionAction {
    public String sessionIdStartDateTime;
    public String action;

    public SessionAction(String sessionIdStartDateTime, String action) {
        this.sessionIdStartDateTime = sessionIdStartDateTime;
        this.action = action;
    }
}
