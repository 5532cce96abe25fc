/*
 * Stand-in for MPAndroidChart's BarDataSet (not served by Maven Central): bars and their colours
 * (one colour per bar, repeated when fewer colours than bars are given).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.BLUE};

    public BarDataSet(List<BarEntry> entries, String label) {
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

    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
