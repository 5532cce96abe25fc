/*
 * Carries one user tracker entry in public fields marked @Parcel for Parceler; every field, the
 * values list included, stays null until set.
 */
package com.cylarix.cylarix.network1.getTrackerEntries;

import org.parceler.Parcel;

import java.util.ArrayList;

/** The user's side of a V3 tracker entry: where it came from, its date and its values. */
@Parcel
public class TrackerUserTrackerEntryDto {
    public String Id;
    public String EntityId;
    public String TrackerId;
    public String TrackerName;
    public String Source;
    public String EntryDate;
    public ArrayList<TrackerEntryValue> TrackerEntryValues;

    public TrackerUserTrackerEntryDto() {
    }
}
