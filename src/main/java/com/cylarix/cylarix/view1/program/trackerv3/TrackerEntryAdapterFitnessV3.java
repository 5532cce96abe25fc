/*
 * Shows fitness tracker entries as RecyclerView rows, each with a date header and up to four
 * label/value pairs. onCreateViewHolder inflates one row layout. onBindViewHolder fills it from
 * the entry at that position: it formats the entry date, drops Intensity values from a copy of the
 * entry's values, and passes each of the four slots to setField. setField hides unused slots,
 * formats the known fields and takes labels from getFieldName, which looks up display names in the
 * tracker's entry types. Tapping a row opens the entry for editing only for certain sources.
 */
package com.cylarix.cylarix.view1.program.trackerv3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry;
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntryValue;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerEntryTypeV3;
import com.cylarix.cylarix.network1.getTrackerV3.TrackerV3;
import com.cylarix.cylarix.util2.DateUtil2;
import com.cylarix.cylarix.view1.BrandHelper;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Locale;

public class TrackerEntryAdapterFitnessV3 extends TrackerEntryAdapterAbstractV3 {
    /**
     * The list is kept by reference, so getItemCount and onBindViewHolder see whatever it holds
     * when they run.
     */
    public TrackerEntryAdapterFitnessV3(ArrayList<TrackerEntry> items, TrackerEntryAdapterAbstractV3.TrackerEntryAdapterListenerV3 listener, TrackerV3 tracker) {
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
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_tracker_entry_fitness,parent,false);
        return new TrackerEntryViewHolderFitnessV3(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrackerEntry item = items.get(position);
        TrackerEntryViewHolderFitnessV3 viewHolder = (TrackerEntryViewHolderFitnessV3)holder;
        // The holder keeps the bound entry so its click listener acts on the entry currently
        // shown, not the one a recycled row first displayed.
        viewHolder.item = item;

        BrandHelper.setLinearLayoutBackgroundWithAlpha(viewHolder.layoutDate);

        String date = DateUtil2.toDateNonHRA(item.TrackerUserTrackerEntryDto.EntryDate)
                .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        viewHolder.txtDate.setText(date);

        // The clone is a shallow copy of the list, so removing Intensity entries here leaves the
        // entry's own value list untouched for later binds.
        ArrayList<TrackerEntryValue> values = (ArrayList<TrackerEntryValue>)viewHolder.item.TrackerUserTrackerEntryDto.TrackerEntryValues.clone();
        for (int i=0; i<values.size(); i++) {
            if (values.get(i).FieldName.equals("Intensity")) {
                // don't display the intensity
                values.remove(i);
            }
        }

        TextView[] types = {viewHolder.txtField1Type, viewHolder.txtField2Type, viewHolder.txtField3Type, viewHolder.txtField4Type};
        TextView[] values2 = {viewHolder.txtField1Value, viewHolder.txtField2Value, viewHolder.txtField3Value, viewHolder.txtField4Value};

        // if fewer than 4 fields in this entry, hide the extra type and value fields
        for (int i=0; i<=3; i++) {
            // With two remaining values, slots 0 and 1 are filled and slots 2 and 3 get null,
            // which setField hides; values past the fourth are not shown.
            if (values.size() > i) {
                TrackerEntryValue item2 = values.get(i);
                setField(types[i], values2[i], item2);
            }
            else {
                setField(types[i], values2[i], null);
            }
        }
    }

    /**
     * Linear search by FieldName. Any exception while walking the tracker's entry types is
     * swallowed, and the raw FieldName is shown instead, as it is when no type matches.
     */
    private String getFieldName(TrackerEntryValue tev) {
        try {
            for (TrackerEntryTypeV3 trackerEntryType : tracker.TrackerEntryTypes) {
                if (trackerEntryType.FieldName.equals(tev.FieldName)) {
                    return trackerEntryType.FieldNameDisplay;
                }
            }
        }
        catch (Exception ex) {
            ;
        }
        return tev.FieldName;
    }

    private void setField(TextView typeTextView, TextView valueTextView, TrackerEntryValue trackerEntryValue) {
        if (trackerEntryValue == null) {
            typeTextView.setVisibility(View.GONE);
            valueTextView.setVisibility(View.GONE);
            return;
        }

        // rows are recycled, so show fields that an earlier bind may have hidden
        typeTextView.setVisibility(View.VISIBLE);
        valueTextView.setVisibility(View.VISIBLE);

        // A null or empty value still shows its label, with a blank value beside it.
        if (trackerEntryValue.Value == null || trackerEntryValue.Value.length() == 0) {
            typeTextView.setText(getFieldName(trackerEntryValue) + ":");
            valueTextView.setText("");
            return;
        }

        typeTextView.setText(getFieldName(trackerEntryValue) + ":");

        if (trackerEntryValue.FieldName.equals("Duration")) {
            valueTextView.setText(valueTextView.getContext().getString(R.string.view_adapter_tracker_minutes_short, trackerEntryValue.Value));
        }
        else if (trackerEntryValue.FieldName.equals("Distance")) {
            // Any unit other than the exact string Kilometers is formatted as miles.
            if (trackerEntryValue.Unit.equals("Kilometers")) {
                valueTextView.setText(valueTextView.getContext().getString(R.string.view_adapter_tracker_kilometers, trackerEntryValue.Value));
            }
            else {
                valueTextView.setText(valueTextView.getContext().getString(R.string.view_adapter_tracker_miles, trackerEntryValue.Value));
            }
        }
        else if (trackerEntryValue.FieldName.equals("Calories")) {
            // try to reduce the number of decimal places, if it's a number
            try {
                float value = Float.parseFloat(trackerEntryValue.Value);
                // For example "245.6789" becomes "245.68"; Locale.US keeps the decimal separator a
                // dot whatever the device locale. A value that doesn't parse falls to the catch
                // and is shown as is.
                valueTextView.setText(String.format(Locale.US, "%.2f", value));
            }
            catch (Exception ex) {
                valueTextView.setText(trackerEntryValue.Value);
            }
        }
        else {
            valueTextView.setText(trackerEntryValue.Value);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed view type, so every row is created with the same fitness layout.
        return 1;
    }

    public class TrackerEntryViewHolderFitnessV3 extends RecyclerView.ViewHolder {
        public TrackerEntry item;
        @BindView(R.id.layoutDate) LinearLayout layoutDate;
        @BindView(R.id.txtDate) TextView txtDate;

        @BindView(R.id.txtField1Type) TextView txtField1Type;
        @BindView(R.id.txtField1Value) TextView txtField1Value;
        @BindView(R.id.txtField2Type) TextView txtField2Type;
        @BindView(R.id.txtField2Value) TextView txtField2Value;
        @BindView(R.id.txtField3Type) TextView txtField3Type;
        @BindView(R.id.txtField3Value) TextView txtField3Value;
        @BindView(R.id.txtField4Type) TextView txtField4Type;
        @BindView(R.id.txtField4Value) TextView txtField4Value;

        public TrackerEntryViewHolderFitnessV3(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v-> {
                // Only entries whose source is empty, UserEntry or SMS open the editor through
                // openActivity; any other source shows a snackbar naming it.
                if (item.TrackerUserTrackerEntryDto.Source.length() == 0 ||
                    item.TrackerUserTrackerEntryDto.Source.equals("UserEntry") ||
                    item.TrackerUserTrackerEntryDto.Source.equals("SMS")) {
                    openActivity(item);
                } else {
                    Snackbar.make(txtDate, "Can't edit. Source is: " + item.TrackerUserTrackerEntryDto.Source, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }
}
