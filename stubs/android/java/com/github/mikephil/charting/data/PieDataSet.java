/*
 * Stand-in for MPAndroidChart's PieDataSet (not served by Maven Central): the slices and their
 * colours.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {Color.BLUE, Color.LTGRAY};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    /**
     * A null or empty list is ignored here and the previous colours stay, whereas the library
     * takes the given list as it is.
     */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) this.colors = colors;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public String getLabel() {
        return label;
    }
}
