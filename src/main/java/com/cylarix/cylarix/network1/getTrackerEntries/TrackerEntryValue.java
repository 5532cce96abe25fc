/*
 * Plain holder for one named field: its value kept as a string and a unit, all filled after
 * construction.
 */
package com.cylarix.cylarix.network1.getTrackerEntries;

import org.parceler.Parcel;

/** One field of a V3 tracker entry; Unit is set for distances ("Miles" or "Kilometers"). */
@Parcel
public class TrackerEntryValue {
    public String FieldName;
    public String Value;
    public String Unit;

    public TrackerEntryValue() {
    }
}
