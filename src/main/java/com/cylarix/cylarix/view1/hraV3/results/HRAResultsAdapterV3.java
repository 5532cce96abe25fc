/*
 * Turns up to four result lists into one flat RecyclerView list of group headers, result rows and
 * empty-group rows. The Group objects hold the open flag. updateVisibleObjects rebuilds the
 * parallel rows and rowTypes lists from them, and the item count, view types and binding read only
 * those lists. A header tap flips its group's flag and posts EVENT_HRA_RESULTS_REFRESH on the
 * default EventBus without touching rows, so the change shows only after updateVisibleObjects runs
 * and the adapter is notified. Result taps start HraResultDetailActivityV3 with the
 * Parcels-wrapped Result; info taps go to the activity's openInfoDialog.
 */
package com.cylarix.cylarix.view1.hraV3.results;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Hra.result.HraConditionTpe;
import com.cylarix.cylarix.network1.v3Hra.result.Result;
import com.cylarix.cylarix.util2.DelayHelper;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * HRA results in groups (biometrics, habits, dimensions, conditions; a null list leaves its group
 * out). A group header opens or closes the group (a lone group starts open) and its info icon
 * explains it; a result opens its detail.
 */
public class HRAResultsAdapterV3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ResultsAdapterListenerInterface {
        void openInfoDialog(HraConditionTpe condition);
    }

    /**
     * These values are stored in rowTypes and returned as view types.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_RESULT = 1;
    private static final int TYPE_EMPTY = 2;

    /**
     * open is the only mutable state. It survives rebuilds of rows because rows refer to these
     * objects rather than copying them.
     */
    private static class Group {
        final HraConditionTpe type;
        final int titleId;
        final List<Result> results;
        /**
         * False by default; the constructor sets it true when this is the only group.
         */
        boolean open;

        Group(HraConditionTpe type, int titleId, List<Result> results) {
            this.type = type;
            this.titleId = titleId;
            this.results = results;
        }
    }

    private final HraResultActivityV3 activity;
    private final List<Group> groups = new ArrayList<>();
    /** Rows on screen: a Group (header), a Result, or the Group whose list is empty. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Parallel to rows: index i of both lists describes the same row, so the two are always
     * cleared and appended together.
     */
    private final List<Integer> rowTypes = new ArrayList<>();

    public HRAResultsAdapterV3(HraResultActivityV3 activity, List<Result> biometrics, List<Result> habits, List<Result> dimensions, List<Result> conditions) {
        this.activity = activity;
        addGroup(HraConditionTpe.biometrics, R.string.hra_results_group_biometrics, biometrics);
        addGroup(HraConditionTpe.habits, R.string.hra_results_group_habits, habits);
        addGroup(HraConditionTpe.dimensions, R.string.hra_results_group_dimensions, dimensions);
        addGroup(HraConditionTpe.conditions, R.string.hra_results_group_conditions, conditions);
        // Counted after null lists are dropped; for example, if only conditions is non-null, there
        // is one group and it starts open.
        if (groups.size() == 1) groups.get(0).open = true;
        // Needed before the first getItemCount, which reads only rows.
        updateVisibleObjects();
    }

    private void addGroup(HraConditionTpe type, int titleId, List<Result> results) {
        if (results != null) groups.add(new Group(type, titleId, results));
    }

    /** Rebuilds the rows from the groups and which of them are open. */
    public void updateVisibleObjects() {
        rows.clear();
        rowTypes.clear();
        for (Group group : groups) {
            rows.add(group);
            rowTypes.add(TYPE_GROUP);
            if (!group.open) continue;
            // An open group with no results still gets one row holding the group itself. For
            // example, open biometrics with two results followed by open, empty habits give:
            // header, result, result, header, empty.
            if (group.results.isEmpty()) {
                rows.add(group);
                rowTypes.add(TYPE_EMPTY);
            }
            for (Result result : group.results) {
                rows.add(result);
                rowTypes.add(TYPE_RESULT);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypes.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than group or result falls through to the empty layout.
        int layout = viewType == TYPE_GROUP ? R.layout.view1_row_hra_result_group
                : viewType == TYPE_RESULT ? R.layout.view1_row_hra_result : R.layout.view1_row_hra_result_empty;
        // ViewHolder is abstract, so an empty anonymous subclass is used, and views are looked up
        // on every bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (rowTypes.get(position)) {
            case TYPE_GROUP: {
                Group group = (Group) rows.get(position);
                ((TextView) view.findViewById(R.id.txtResultGroupName)).setText(group.titleId);
                ((ImageView) view.findViewById(R.id.imgResultGroupChevron)).setRotation(group.open ? 180f : 0f);
                view.findViewById(R.id.imgResultGroupInfo).setOnClickListener(v -> activity.openInfoDialog(group.type));
                view.setOnClickListener(v -> {
                    // Changes the shared Group, while rows and rowTypes stay as they were until
                    // updateVisibleObjects runs.
                    group.open = !group.open;
                    EventBus.getDefault().post(new BasicEvent(EventType.EVENT_HRA_RESULTS_REFRESH));
                    if (group.open) {
                        // Once the rows are laid out, the opened group is scrolled up into view.
                        int margin = Math.round(16 * view.getResources().getDisplayMetrics().density);
                        // The cast requires the root of the group row layout to be a LinearLayout.
                        DelayHelper.INSTANCE.openGroup(activity.recyclerViewHRAResults, activity, (LinearLayout) view, margin);
                    }
                });
                break;
            }
            case TYPE_RESULT: {
                Result result = (Result) rows.get(position);
                ((TextView) view.findViewById(R.id.txtResultName)).setText(result.getConditionName());
                ((TextView) view.findViewById(R.id.txtResultValue)).setText(result.getValue());
                TextView risk = view.findViewById(R.id.txtResultRisk);
                risk.setText(result.getRiskLevel());
                // A null risk level hides the badge; its colour is still set and falls back to the
                // low-risk colour.
                risk.setVisibility(result.getRiskLevel() == null ? View.GONE : View.VISIBLE);
                risk.setBackgroundColor(ContextCompat.getColor(view.getContext(), riskColor(result.getRiskLevel())));
                view.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, HraResultDetailActivityV3.class);
                    intent.putExtra(HraResultDetailActivityV3.EXTRA_CONDITION, Parcels.wrap(result));
                    activity.startActivity(intent);
                });
                break;
            }
            // Empty rows show only their inflated layout, so there is nothing to bind.
            default:
                break;
        }
    }

    /**
     * Matches are exact and case-sensitive, so anything else, including null or "high", maps to
     * the low colour.
     */
    private static int riskColor(String riskLevel) {
        if ("High".equals(riskLevel)) return R.color.hra_risk_high;
        if ("Moderate".equals(riskLevel)) return R.color.hra_risk_moderate;
        return R.color.hra_risk_low;
    }
}
