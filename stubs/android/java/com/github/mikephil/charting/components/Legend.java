/*
 * Stand-in for MPAndroidChart's Legend (not served by Maven Central): whether the chart draws its
 * data set names.
 */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
