/*
 * Used as a ViewPager page transformer, it scales, shifts and fades each page by its position
 * relative to the centre: 0 is centred, -1 and 1 are one page off to either side. Scale falls
 * linearly with distance but stops at MIN_SCALE. Alpha is mapped from that scale, so a page at
 * MIN_SCALE is half transparent.
 */
package com.cylarix.cylarix.view1.hraV3;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade a little as they slide away from the centre.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Pages more than one page away are hidden.
        if (position < -1 || position > 1) {
            // Off screen.
            view.setAlpha(0f);
            return;
        }
        // Example: position 0.1 gives 0.9, and position 0.5 is held at 0.85.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float verticalMargin = view.getHeight() * (1 - scale) / 2;
        float horizontalMargin = view.getWidth() * (1 - scale) / 2;
        // The shift moves the shrunken page back toward the centre on either side, so the gap left
        // by scaling is partly closed.
        view.setTranslationX(position < 0 ? horizontalMargin - verticalMargin / 2 : -horizontalMargin + verticalMargin / 2);
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Maps scale 0.85..1 to alpha 0.5..1; scale 0.9 gives 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67.
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
