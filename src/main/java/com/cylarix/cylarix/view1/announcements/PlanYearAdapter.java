/*
 * Lists plan years as rows in a RecyclerView and reports taps to a listener. Each row shows a date
 * text formatted from the plan year's id. onBindViewHolder stores the bound item and its position
 * in the holder. The click handler is set once when the holder is created and reads those values
 * at tap time, so a tap reports whichever item the row currently shows.
 */
package com.cylarix.cylarix.view1.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.bank.PlanYear;
import com.cylarix.cylarix.util.DateFormatHelper2;
import com.cylarix.cylarix.util.DateLocationInApp;

import java.util.ArrayList;

public class PlanYearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface PlanYearSelectionListener {
        void OnPlanYearSelected(String planYearId, int planYearIndex);
    }

    PlanYearSelectionListener listener;

    ArrayList<PlanYear> items;

    public PlanYearAdapter(ArrayList<PlanYear> items, PlanYearSelectionListener listener) {
        // Stored, not copied; count and bind calls read this same list each time.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view1_row_plan_year, viewGroup, false);
        return new PlanYearViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PlanYear item = items.get(position);

        PlanYearViewHolder holder = (PlanYearViewHolder) viewHolder;
        holder.planYear = item;
        // The position at bind time; e.g. the third row gets index 2, which is passed back with
        // the id on tap.
        holder.planYearIndex = position;

        // The id itself is formatted as the row's date text, under the Bank_PlanYear display
        // setting.
        final String dateText = DateFormatHelper2.Companion.format(DateLocationInApp.Bank_PlanYear, item.id);
        holder.txtPlanYear.setText(dateText);
    }

    @Override
    public int getItemViewType(int position) {
        // One constant view type, so every row uses the same holder and the cast in
        // onBindViewHolder always matches.
        return 1;
    }

    public class PlanYearViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtPlanYear)
        TextView txtPlanYear;

        PlanYear planYear;
        int planYearIndex = 0;

        public PlanYearViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            v.setOnClickListener(view -> {
                // Taps are ignored when no listener was given.
                if ( listener != null )
                    listener.OnPlanYearSelected(planYear.id, planYearIndex);
            });
        }
    }
}
