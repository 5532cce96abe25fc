/*
 * Holds one registered session's fields as unparsed strings; Parceler builds it through the empty
 * constructor before filling them.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

/** An event session the user is registered for. */
@Parcel
public class V3RegisteredSession {
    public String sessionIdStartDateTime;
    public String date;
    public String startTime;
    public String endTime;
    public String locationName;

    public V3RegisteredSession() {
    }
}
