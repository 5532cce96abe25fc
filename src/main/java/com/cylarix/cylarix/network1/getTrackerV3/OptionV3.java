package com.cylarix.cylarix.network1.getTrackerV3;

import org.parceler.Parcel;

/** A choice of a V3 tracker field (an intensity: its name, stored value and speed in mph). */
@Parcel
public class OptionV3 {
    public String OptionName;
    public String OptionValue;
    public int DisplayOrder;
    public boolean IsChecked;
    public String MPH;

    public OptionV3() {
    }
}
