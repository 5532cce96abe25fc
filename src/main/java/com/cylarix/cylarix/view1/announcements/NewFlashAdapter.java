/*
 * RecyclerView adapter over one of HomeAnnouncementsHelper's shared announcement lists, picked in
 * the constructor by AnnouncementType. Each row inflates a layout with the announcement's image
 * and a zoom button. Binding loads the image with Glide and sends both taps to
 * AnnouncementClickHelper. The image tap also passes on the fragment manager, service and entity
 * id the adapter was built with.
 */
package com.cylarix.cylarix.view1.announcements;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network2.Announcement;

import java.util.ArrayList;

/**
 * One row per announcement of the chosen kind (the home carousel's or the news flashes, from
 * HomeAnnouncementsHelper): its image, which opens the announcement, and a zoom button.
 */
public class NewFlashAdapter extends RecyclerView.Adapter<NewFlashAdapter.AnnouncementViewHolder> {

    public enum AnnouncementType {
        HomePage,
        NewsFlash
    }

    private final ArrayList<Announcement> items;
    private final Activity activity;
    private final FragmentManager fragmentManager;
    private final CylaRixService service;
    private final String entityId;

    public NewFlashAdapter(AnnouncementType type, Activity activity, FragmentManager fragmentManager, CylaRixService service, String entityId) {
        // The field refers to the helper's own list, so changes to that list appear here only once
        // the adapter is notified.
        this.items = type == AnnouncementType.HomePage ? HomeAnnouncementsHelper.carouselAnnouncements : HomeAnnouncementsHelper.newsFlashAnnouncements;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.service = service;
        this.entityId = entityId;
    }

    @Override
    public int getItemCount() {
        // The shared list is counted at call time; an empty list gives no rows.
        return items.size();
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated against the parent but not attached, because RecyclerView attaches
        // rows itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view1_pager_view_announcements, viewGroup, false);
        return new AnnouncementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        Announcement announcement = items.get(position);
        // Glide ties the load to the activity's lifecycle, and a new load into this ImageView
        // replaces one still pending from the row's earlier use.
        Glide.with(activity).load(announcement.getImage()).into(holder.imgAnnouncement);
        // Listeners are set again on every bind, so a recycled holder acts on the announcement it
        // now shows.
        holder.btnZoom.setOnClickListener(v -> AnnouncementClickHelper.zoom(activity, announcement));
        holder.imgAnnouncement.setOnClickListener(v -> AnnouncementClickHelper.handleClick(activity, announcement, fragmentManager, service, entityId));
    }

    /**
     * Keeps the two views found once at creation, so binding does not search the row again.
     */
    static class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgAnnouncement;
        final ImageView btnZoom;

        AnnouncementViewHolder(View v) {
            super(v);
            imgAnnouncement = v.findViewById(R.id.imgAnnouncement);
            btnZoom = v.findViewById(R.id.btnZoom);
        }
    }
}
