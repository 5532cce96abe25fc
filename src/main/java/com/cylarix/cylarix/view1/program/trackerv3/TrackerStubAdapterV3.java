/*
 * Lists a challenge's tracker stubs, one row per tracker name, and passes a tapped row's stub to
 * the OnTrackerStubClick given to the constructor. ActivityPickerListener is declared here for
 * callers, and this adapter never calls it.
 */
package com.cylarix.cylarix.view1.program.trackerv3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.cylarix.cylarix.network2.TrackerStub;
import com.ixreria.cylarix.R;

import java.util.List;

/** The trackers of a challenge to pick from (TrackerPickerDialogV3): one row per tracker name. */
public class TrackerStubAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told which tracker the user picked (ActionButtonHelperV3 opens its history). */
    public interface ActivityPickerListener {
        /**
         * Receives the service and the authentication result together with the chosen stub, so the
         * receiver does not have to look them up itself.
         */
        void ChooseTracker(TrackerStub trackerStub, CylaRixService service, AuthenticateV3Result authenticateResult);
    }

    /** Told about a tap on a row. */
    public interface OnTrackerStubClick {
        void onClick(TrackerStub trackerStub);
    }

    /**
     * Kept as given, not copied; the row count follows the caller's list.
     */
    final List<TrackerStub> items;
    final OnTrackerStubClick onClick;

    public TrackerStubAdapterV3(List<TrackerStub> items, OnTrackerStubClick onClick) {
        this.items = items;
        this.onClick = onClick;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_tracker_stub, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used; the name
        // view is looked up on each bind instead of being stored.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrackerStub stub = items.get(position);
        TextView txtTrackerName = holder.itemView.findViewById(R.id.txtTrackerName);
        txtTrackerName.setText(stub.getTrackerName());
        // The listener is set again on every bind, so a recycled row reports the stub it shows
        // now.
        holder.itemView.setOnClickListener(v -> onClick.onClick(stub));
    }
}
