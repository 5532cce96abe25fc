/*
 * Stand-in for LoopingViewPager's adapter (com.asksira.android:loopingviewpager is not served
 * here): pages over a list; the subclass inflates and binds each page for its list position. When
 * infinite (and the list has more than one item) the pager gets two extra pages, a copy of the
 * last item before the first and of the first after the last, that LoopingViewPager jumps across.
 */
package com.asksira.loopingviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected List<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(List<T> itemList, boolean isInfinite) {
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    protected int getItemViewType(int listPosition) {
        return 0;
    }

    boolean loops() {
        return isInfinite && itemList.size() > 1;
    }

    /** The list position a pager page shows. */
    int listPosition(int page) {
        if (!loops()) return page;
        int size = itemList.size();
        if (page == 0) return size - 1;
        if (page == size + 1) return 0;
        return page - 1;
    }

    @Override
    public int getCount() {
        return loops() ? itemList.size() + 2 : itemList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int page) {
        int listPosition = listPosition(page);
        int viewType = getItemViewType(listPosition);
        // Inflates a new view for every page. The library instead keeps views that destroyItem
        // removed, per view type, and hands one back to bindView, so here bindView never gets a
        // reused view.
        View view = inflateView(viewType, container, listPosition);
        bindView(view, listPosition, viewType);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
