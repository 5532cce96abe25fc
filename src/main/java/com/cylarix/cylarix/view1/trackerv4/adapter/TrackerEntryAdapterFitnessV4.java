/*
 * Binds fitness tracker entries into rows with a date banner and four label/value slots.
 * onBindViewHolder drops Intensity values, fills the slots in order and hides slots with nothing
 * to show. setField turns a value into its label using the tracker's field definitions and adds a
 * minutes, kilometres or miles suffix. The tracker passed in must carry its data so labels and
 * units can be looked up. Taps go through the base class's openActivity, with the date text as the
 * snackbar anchor.
 */
package com.cylarix.cylarix.view1.trackerv4.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData;
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue;
import com.cylarix.cylarix.network2.Tracker;
import com.cylarix.cylarix.network2.TrackerField;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.view1.BrandHelper;
import com.ixreria.cylarix.R;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;

/**
 * One row per entry of a fitness or measurement tracker: the date and up to four of its values
 * with the tracker's labels (Intensity is left out), as TrackerEntryAdapterFitnessV3 shows them.
 */
public class TrackerEntryAdapterFitnessV4 extends TrackerEntryAdapterAbstractV4 {

    public TrackerEntryAdapterFitnessV4(ArrayList<GetTrackerEntriesResponseData> items, TrackerEntryAdapterListenerV4 listener, Tracker tracker) {
        this.items = items;
        this.listener = listener;
        this.tracker = tracker;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_tracker_entry_fitness, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GetTrackerEntriesResponseData item = items.get(position);
        // The holder keeps the bound entry, so its click listener, set once at creation, opens
        // whichever entry the row shows now.
        viewHolder.item = item;
        BrandHelper.setLinearLayoutBackgroundWithAlpha(viewHolder.layoutDate);
        viewHolder.txtDate.setText(DateUtil2.toDateNonHRA(item.getEntryDate()).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)));

        // Filtering first keeps the remaining values packed. For example, Duration, Intensity and
        // Distance fill slots 1 and 2 with Duration and Distance and hide slots 3 and 4. Values
        // past the fourth are not shown.
        ArrayList<GetTrackerEntriesResponseDataValue> values = new ArrayList<>();
        for (GetTrackerEntriesResponseDataValue value : item.getValues()) {
            if (!value.getFieldName().equals("Intensity")) values.add(value);
        }
        // Every slot is set on each bind, so a recycled row never keeps a previous entry's fields.
        for (int i = 0; i < 4; i++) {
            setField(viewHolder.types[i], viewHolder.values[i], i < values.size() ? values.get(i) : null);
        }
    }

    private void setField(TextView typeTextView, TextView valueTextView, GetTrackerEntriesResponseDataValue value) {
        int visibility = value == null ? View.GONE : View.VISIBLE;
        typeTextView.setVisibility(visibility);
        valueTextView.setVisibility(visibility);
        if (value == null) return;

        // When several definitions share the name, the last one wins. With no matching definition,
        // the raw field name becomes the label, so a Duration value without a definition shows
        // "Duration:".
        TrackerField field = null;
        for (TrackerField f : tracker.getData().getTrackerFields()) {
            if (f.getFieldName().equals(value.getFieldName())) field = f;
        }
        typeTextView.setText((field == null ? value.getFieldName() : field.getFieldNameDisplay()) + ":");
        String text = value.getValue() == null ? "" : value.getValue();
        // An empty or null value leaves the value text blank but keeps the label visible.
        if (text.length() == 0) {
            valueTextView.setText("");
        } else if (value.getFieldName().equals("Duration")) {
            valueTextView.setText(valueTextView.getContext().getString(R.string.view_adapter_tracker_minutes_short, text));
        } else if (value.getFieldName().equals("Distance")) {
            Tracker.TrackerUserMetrics metrics = tracker.getData().getTrackerUserMetrics();
            // Kilometres are used only when metrics exist and their unit is exactly Kilometers.
            // Missing metrics or any other unit fall back to miles.
            boolean km = metrics != null && "Kilometers".equals(metrics.getDistanceUnits());
            valueTextView.setText(valueTextView.getContext().getString(km ? R.string.view_adapter_tracker_kilometers : R.string.view_adapter_tracker_miles, text));
        } else {
            valueTextView.setText(text);
        }
    }

    /**
     * Array index 0 to 3 matches txtField1 to txtField4, so onBindViewHolder can fill the slots by
     * position.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        GetTrackerEntriesResponseData item;
        final LinearLayout layoutDate;
        final TextView txtDate;
        final TextView[] types;
        final TextView[] values;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutDate = itemView.findViewById(R.id.layoutDate);
            txtDate = itemView.findViewById(R.id.txtDate);
            types = new TextView[]{itemView.findViewById(R.id.txtField1Type), itemView.findViewById(R.id.txtField2Type),
                    itemView.findViewById(R.id.txtField3Type), itemView.findViewById(R.id.txtField4Type)};
            values = new TextView[]{itemView.findViewById(R.id.txtField1Value), itemView.findViewById(R.id.txtField2Value),
                    itemView.findViewById(R.id.txtField3Value), itemView.findViewById(R.id.txtField4Value)};
            itemView.setOnClickListener(v -> openActivity(item, txtDate));
        }
    }
}
