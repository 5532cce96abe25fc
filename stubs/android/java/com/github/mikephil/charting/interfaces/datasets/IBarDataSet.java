/*
 * Stand-in for MPAndroidChart's IBarDataSet (not served by Maven Central): a set of bars with their
 * colours.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);
}
