/*
 * Holds the state shared by the V3 tracker entry lists: the entries, the tracker they belong to
 * and the listener. Subclasses fill these fields in their constructors. Their row clicks call
 * openActivity, which hands the tapped entry to the listener.
 */
package com.cylarix.cylarix.view1.program.trackerv3;

import androidx.recyclerview.widget.RecyclerView;

import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3;

import java.util.ArrayList;

/**
 * Base of the V3 tracker-history lists: the entries, the tracker they belong to and the screen
 * that opens an entry when a row is tapped.
 */
public abstract class TrackerEntryAdapterAbstractV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Implemented by the list screens: opens the entry dialog (null for a new entry). */
    public interface TrackerEntryAdapterListenerV3 {
        void openEntry(TrackerEntry te);
    }

    /**
     * The adapter uses this list itself, not a copy; callers that change it must notify the
     * adapter.
     */
    public ArrayList<TrackerEntry> items;
    public TrackerEntryAdapterListenerV3 listener;
    public TrackerV3 tracker;

    /**
     * The listener must be set before any row is tapped, since it is called without a null check.
     */
    protected void openActivity(TrackerEntry te) {
        listener.openEntry(te);
    }
}
