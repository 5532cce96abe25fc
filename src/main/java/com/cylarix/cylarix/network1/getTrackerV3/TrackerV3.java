/*
 * Holds one tracker in public fields; either list may be null, and TrackerV3$$Parcelable carries
 * all six fields, so a new field needs matching steps there.
 */
package com.cylarix.cylarix.network1.getTrackerV3;

import com.cylarix.cylarix.network2.TrackerEntry;

import org.parceler.Parcel;

import java.util.ArrayList;

/** A tracker in the V3 shape: its fields (entry types) and the user's entries. */
@Parcel
public class TrackerV3 {
    public String Id;
    public String TrackerName;
    public String TrackerIcon;
    public String TrackerType;
    public ArrayList<TrackerEntryTypeV3> TrackerEntryTypes;
    public ArrayList<TrackerEntry> TrackerEntriesList;

    public TrackerV3() {
    }
}
