/*
 * Stand-in for LoopingViewPager (com.asksira.android:loopingviewpager is not served here): a
 * ViewPager that, with an infinite LoopingPagerAdapter, starts on the first item and, when a swipe
 * comes to rest on one of the adapter's two extra pages, jumps to the real page it copies, so the
 * user can swipe round and round.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        // attrs go only to ViewPager. The library's view also reads its own attributes, such as
        // auto-scroll settings, so this stub never auto-scrolls.
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) jumpFromExtraPage();
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (looping()) setCurrentItem(1, false);
    }

    private boolean looping() {
        return getAdapter() instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) getAdapter()).loops();
    }

    private void jumpFromExtraPage() {
        if (!looping()) return;
        int last = getAdapter().getCount() - 1;
        if (getCurrentItem() == 0) setCurrentItem(last - 1, false);
        else if (getCurrentItem() == last) setCurrentItem(1, false);
    }
}
