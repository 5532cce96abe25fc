/*
 * Rounds dp times the system display density to the nearest pixel, so 10 dp at density 1.5 gives
 * 15.
 */
package com.cylarix.cylarix.view1.util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the screen's density.
 */
public class DensityUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
