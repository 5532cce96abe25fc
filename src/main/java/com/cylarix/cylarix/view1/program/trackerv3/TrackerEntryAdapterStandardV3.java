/*
 * Shows one row per tracker entry with its date, in the locale's medium date style, and its first
 * value. A row's holder keeps the entry bound to it. A tap opens that entry through the listener
 * only when its source is empty, "UserEntry" or "SMS". Any other source shows a snackbar naming
 * that source instead.
 */
package com.cylarix.cylarix.view1.program.trackerv3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerUserTrackerEntryDto;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3;
import com.cylarix.cylarix.util2.DateUtil2;
import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;

/**
 * One row per entry of a single-value tracker (count, yes/no, measurement): its date and its
 * first value. Like the fitness rows, only the user's own entries open for editing.
 */
public class TrackerEntryAdapterStandardV3 extends TrackerEntryAdapterAbstractV3 {

    /**
     * The list is kept as given, not copied, so getItemCount and binding always see the caller's
     * current contents.
     */
    public TrackerEntryAdapterStandardV3(ArrayList<TrackerEntry> items, TrackerEntryAdapterListenerV3 listener, TrackerV3 tracker) {
        this.items = items;
        this.listener = listener;
        this.tracker = tracker;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_tracker_entry_standard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TrackerEntry item = items.get(position);
        // The holder keeps the bound entry because its click listener is set once, in the
        // constructor, and must act on the row shown now.
        viewHolder.item = item;
        TrackerUserTrackerEntryDto dto = item.TrackerUserTrackerEntryDto;
        // EntryDate goes through DateUtil2.toDateNonHRA and is then formatted in the device
        // locale's medium date style.
        viewHolder.txtDate.setText(DateUtil2.toDateNonHRA(dto.EntryDate).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
        // An entry with no values shows an empty value rather than failing; only the first of
        // several values is shown.
        viewHolder.txtValue.setText(dto.TrackerEntryValues.isEmpty() ? "" : dto.TrackerEntryValues.get(0).Value);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TrackerEntry item;
        final TextView txtDate;
        final TextView txtValue;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtValue = itemView.findViewById(R.id.txtValue);
            // One listener per holder reads item when tapped, so a recycled row opens the entry it
            // shows now.
            itemView.setOnClickListener(v -> {
                String source = item.TrackerUserTrackerEntryDto.Source;
                // An empty source is treated like a user entry; any source other than these three
                // values cannot be edited from the list.
                if (source.length() == 0 || source.equals("UserEntry") || source.equals("SMS")) {
                    openActivity(item);
                } else {
                    Snackbar.make(txtDate, "Can't edit. Source is: " + source, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }
}
