/*
 * Stand-in for MPAndroidChart's Description (not served by Maven Central): the text a chart draws
 * in its corner (nothing when empty).
 */
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Starts empty here, so no text is drawn, whereas the library's Description starts with a
     * default label text.
     */
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
