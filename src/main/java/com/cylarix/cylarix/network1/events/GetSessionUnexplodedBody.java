/*
 * Response body whose data holds the event's place, description, the one-session rule and the
 * session list, which starts empty.
 */
package com.cylarix.cylarix.network1.events;

import java.util.ArrayList;

/** An event's sign-up page: where it takes place, its description and its sessions as offered. */
public class GetSessionUnexplodedBody {
    public Data data;

    public GetSessionUnexplodedBody() {
    }

    public static class Data {
        public String locationName;
        public String locationAddressCityStateZip;
        public String description;
        /** At most one session may be held at a time. */
        public boolean IsLimitToOneSessionRegistration;
        /**
         * The same Session2 type that each TimeSlot holds.
         */
        public ArrayList<Session2> sessions = new ArrayList<>();
    }
}
