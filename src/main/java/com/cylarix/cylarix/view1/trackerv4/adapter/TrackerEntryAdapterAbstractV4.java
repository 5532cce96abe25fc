/*
 * Holds the shared state and tap handling for the V4 tracker entry lists. Concrete adapters set
 * items, listener and tracker in their constructors. They route row taps through openActivity,
 * which either hands the entry to the listener or shows a snackbar saying why it cannot be edited.
 */
package com.cylarix.cylarix.view1.trackerv4.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData;
import com.cylarix.cylarix.network2.Tracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Base of the V4 tracker-history lists: the entries (newest first, as the list screen orders
 * them), the tracker they belong to and the screen that opens an entry when a row is tapped.
 */
public abstract class TrackerEntryAdapterAbstractV4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Implemented by the list screens: opens the entry dialog (null for a new entry). */
    public interface TrackerEntryAdapterListenerV4 {
        void openEntry(GetTrackerEntriesResponseData entry);
    }

    public ArrayList<GetTrackerEntriesResponseData> items;
    public TrackerEntryAdapterListenerV4 listener;
    public Tracker tracker;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before entries arrive.
        return items == null ? 0 : items.size();
    }

    /**
     * Entries the user made ("UserEntry", by text message "SMS", or with no source) open for
     * editing; others (devices, coaches, uploads) only say where they came from.
     */
    protected void openActivity(GetTrackerEntriesResponseData entry, View anchor) {
        String source = entry.getSource();
        // Matching is exact and case-sensitive. Any other source value shows the snackbar on the
        // given anchor view instead of opening the entry.
        if (source.length() == 0 || source.equals("UserEntry") || source.equals("SMS")) {
            listener.openEntry(entry);
        } else {
            Snackbar.make(anchor, "Can't edit. Source is: " + source, Snackbar.LENGTH_LONG).show();
        }
    }
}
