/*
 * Sizes the pager's height to its tallest page when measured. Every page currently attached is
 * measured at the pager's width with no height limit, and the largest height becomes an exact
 * height for the normal ViewPager measure pass. With no attached pages, or none taller than zero,
 * the height spec from the parent is left as it was.
 */
package com.cylarix.cylarix.view1.hraV3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager as tall as its tallest page, so that it can sit in a scrolling page with
 * wrap_content height (a plain ViewPager would take no height there).
 */
public class WrapContentViewPager extends ViewPager {

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Only pages the adapter has already attached are counted, not every page it can provide.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height instead of being clipped by the
            // parent's limit.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Keeps the parent's spec when nothing was measured, for example before the adapter adds
        // its pages.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // The ViewPager then lays out its pages within the chosen height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
