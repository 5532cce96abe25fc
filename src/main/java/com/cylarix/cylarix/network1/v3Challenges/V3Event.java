/*
 * Time, location, address and seats remaining as strings, plus a list of V3RegisteredSession that
 * starts empty; V3Event$$Parcelable parcels it.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

import java.util.ArrayList;

/** The event part of a program: when and where, seats left and the user's sessions. */
@Parcel
public class V3Event {
    public String time;
    public String location;
    public String address;
    public String seatsRemaining;
    public ArrayList<V3RegisteredSession> registeredSessions = new ArrayList<>();

    public V3Event() {
    }
}
