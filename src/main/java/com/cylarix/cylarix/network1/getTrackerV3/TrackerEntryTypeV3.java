/*
 * Holds one tracker field in public fields; either list may be null, and
 * TrackerEntryTypeV3$$Parcelable keeps a null list apart from an empty one in a Parcel.
 */
package com.cylarix.cylarix.network1.getTrackerV3;

import com.cylarix.cylarix.network1.CommonValidationV3;

import org.parceler.Parcel;

import java.util.ArrayList;

/** One field of a V3 tracker: its name, label, units, rules and choices. */
@Parcel
public class TrackerEntryTypeV3 {
    public String FieldName;
    public String FieldNameDisplay;
    public String EntrySingularUnits;
    public String EntryPluralUnits;
    public ArrayList<CommonValidationV3> EntryValidations;
    public ArrayList<OptionV3> Options;

    public TrackerEntryTypeV3() {
    }
}
