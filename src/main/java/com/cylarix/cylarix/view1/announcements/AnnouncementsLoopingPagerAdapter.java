/*
 * Supplies carousel pages to a LoopingViewPager, one announcement image per page, read from the
 * shared HomeAnnouncementsHelper.carouselAnnouncements list. Each page loads its image with Glide.
 * Tapping the zoom button opens the image full screen, and tapping the image routes through
 * AnnouncementClickHelper.handleClick using the activity, service and entity ID stored at
 * construction.
 */
package com.cylarix.cylarix.view1.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.asksira.loopingviewpager.LoopingPagerAdapter;
import com.bumptech.glide.Glide;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network2.Announcement;
import com.cylarix.cylarix.view1.BaseCylarixActivity;

import timber.log.Timber;

public class AnnouncementsLoopingPagerAdapter extends LoopingPagerAdapter<Announcement> {
    private BaseCylarixActivity activity;
    private FragmentManager fragmentManager;
    private CylaRixService service;
    private String entityId;

    public AnnouncementsLoopingPagerAdapter(BaseCylarixActivity context, FragmentManager fragmentManager, boolean isInfinite, CylaRixService service,
                                            String entityId) {
        // The base adapter receives the shared static list, and bindView indexes that same list by
        // listPosition.
        super(HomeAnnouncementsHelper.carouselAnnouncements, isInfinite);
        this.activity = context;
        this.fragmentManager = fragmentManager;
        this.service = service;
        this.entityId = entityId;
    }

    @Override
    protected View inflateView(int viewType, ViewGroup container, int listPosition) {
        // A null parent is passed, so the layout parameters on the page layout's root are not
        // resolved against the container.
        return LayoutInflater.from(activity).inflate(R.layout.view1_pager_view_announcements, null);
    }

    @Override
    protected void bindView(View convertView, int listPosition, int viewType) {

        Timber.d("Postition: " + listPosition);

        ImageView img = convertView.findViewById(R.id.imgAnnouncement);
        ImageView zoom = convertView.findViewById(R.id.btnZoom);

        // listPosition is used directly as an index into carouselAnnouncements.
        Glide.with(img.getContext()).load(HomeAnnouncementsHelper.carouselAnnouncements.get(listPosition).getImage()).into(img);

        zoom.setOnClickListener(v -> AnnouncementClickHelper.zoom(img.getContext(), HomeAnnouncementsHelper.carouselAnnouncements.get(listPosition)));

        // Both listeners look the announcement up at tap time, so they act on whatever is at
        // listPosition when tapped.
        img.setOnClickListener(v -> AnnouncementClickHelper.handleClick(activity, HomeAnnouncementsHelper.carouselAnnouncements.get(listPosition), fragmentManager, service, entityId));

    }

    @Override
    protected int getItemViewType(int listPosition) {

        return 1; //Current implementation does not support mutiple view types, but this method still needs to be overriden.
    }

}
