/*
 * A Scroller with a decelerating curve that replaces any requested duration with its own. Every
 * page change that ViewPager animates through it therefore takes the same time. setSwipeDuration
 * changes that time for later scrolls.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/** A ViewPager scroller whose page changes always take the set duration (in ms). */
public class FixedSpeedScroller extends Scroller {

    private int duration;

    public FixedSpeedScroller(Context context, int duration) {
        super(context, new DecelerateInterpolator());
        this.duration = duration;
    }

    public void setSwipeDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        // The caller's duration is dropped: with 600 set, a scroll asked for in 200 ms still takes
        // 600 ms.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
