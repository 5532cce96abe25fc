/*
 * Stand-in for MPAndroidChart's PieData (not served by Maven Central): the one slice set a pie draws.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
