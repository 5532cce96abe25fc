/*
 * Binds single-value tracker entries into rows showing a localized medium date and one value
 * string. The shown value comes from the entry's first value only, preferring its display form.
 * Taps go to the base class's openActivity, which decides whether the entry opens for editing. The
 * constructor wires items, listener and tracker the same way the fitness adapter does.
 */
package com.cylarix.cylarix.view1.trackerv4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.util2.DateUtil2;
import com.ixreria.cylarix.R;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;

/** One row per entry of a single-value tracker (count, yes/no): its date and its value. */
public class TrackerEntryAdapterStandardV4 extends TrackerEntryAdapterAbstractV4 {

    public TrackerEntryAdapterStandardV4(ArrayList<GetTrackerEntriesResponseData> items, TrackerEntryAdapterListenerV4 listener, Tracker tracker) {
        this.items = items;
        this.listener = listener;
        this.tracker = tracker;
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
        GetTrackerEntriesResponseData item = items.get(position);
        // Kept on the holder because the click listener is attached once in the constructor and
        // must see the entry bound now.
        viewHolder.item = item;
        viewHolder.txtDate.setText(DateUtil2.toDateNonHRA(item.getEntryDate()).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));
        // An entry with no values shows an empty value rather than the previous row's text.
        String value = "";
        if (!item.getValues().isEmpty()) {
            GetTrackerEntriesResponseDataValue first = item.getValues().get(0);
            // A null or empty display value falls back to the raw value. For example, a display
            // value of "" with value "3" shows 3.
            value = first.getDisplayValue() != null && first.getDisplayValue().length() > 0 ? first.getDisplayValue() : first.getValue();
        }
        viewHolder.txtValue.setText(value);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        GetTrackerEntriesResponseData item;
        final TextView txtDate;
        final TextView txtValue;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtValue = itemView.findViewById(R.id.txtValue);
            itemView.setOnClickListener(v -> openActivity(item, txtDate));
        }
    }
}
