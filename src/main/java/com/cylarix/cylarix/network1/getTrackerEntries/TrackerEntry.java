/*
 * Old-style tracker entry: a numeric TrackerType plus the DTO holding its values, made parcelable
 * through Parceler.
 */
package com.cylarix.cylarix.network1.getTrackerEntries;

import org.parceler.Parcel;

/**
 * One tracker entry in the old (V3) shape, as the V3 lists and the challenge charts show it.
 * TrackerType is the number ChartHelperV3 derives from the tracker's type (3 = YesNo).
 */
@Parcel
public class TrackerEntry {

    /** A tracker's kind, from its TrackerType string ("Fitness", "Count", ...). */
    public enum TrackerEntryTypeEnum {
        YesNo, Fitness, Count, MultipleChoice, Measurement, Undefined;

        /** The kind named by a TrackerType string; Undefined for an unknown or missing one. */
        public static TrackerEntryTypeEnum fromName(String name) {
            // Matches name() exactly and case-sensitively. So "count" or null gives Undefined
            // instead of the exception valueOf would throw.
            for (TrackerEntryTypeEnum type : values()) {
                if (type.name().equals(name)) return type;
            }
            return Undefined;
        }
    }

    public int TrackerType;
    public TrackerUserTrackerEntryDto TrackerUserTrackerEntryDto;

    /**
     * TrackerEntry$$Parcelable.read calls this public no-arg constructor.
     */
    public TrackerEntry() {
    }
}
