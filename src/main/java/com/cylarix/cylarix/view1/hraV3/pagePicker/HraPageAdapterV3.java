/*
 * Builds the HRA page picker's rows once, in the constructor, from the outline and two page ids,
 * and afterwards only displays them. Each visible page becomes a row. A row can be opened if its
 * page is the furthest page or was already submitted, and it is marked current if its page is the
 * one on screen. One closing row follows: the final step while the HRA can be edited, or the
 * results otherwise. A tap on an enabled row runs the listener call captured for it; disabled rows
 * take no taps.
 */
package com.cylarix.cylarix.view1.hraV3.pagePicker;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Hra.hra.GetUserHraResponse;
import com.cylarix.cylarix.network1.v3Hra.hra.V3HraPageStub;

import java.util.ArrayList;
import java.util.List;

/**
 * The HRA's table of contents: its visible pages (those up to the furthest page reached can be
 * opened; the page on screen is in bold), then the final step while the HRA is open, or the results
 * once it is completed.
 */
public class HraPageAdapterV3 extends RecyclerView.Adapter<HraPageAdapterV3.PageHolder> {

    public interface HraPageAdapterListener {
        void openHRAPage(String pageId);

        void showHRALastPage();

        void showHRAResultsTab();
    }

    /**
     * One finished row: enabled decides both the text colour and whether action may run, and
     * current gives bold text and the selected state.
     */
    private static class Row {
        final String label;
        final boolean enabled;
        final boolean current;
        final Runnable action;

        Row(String label, boolean enabled, boolean current, Runnable action) {
            this.label = label;
            this.enabled = enabled;
            this.current = current;
            this.action = action;
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final TextView txtHraPageName;

        PageHolder(View view) {
            super(view);
            txtHraPageName = view.findViewById(R.id.txtHraPageName);
        }
    }

    private final List<Row> rows = new ArrayList<>();

    public HraPageAdapterV3(GetUserHraResponse.Data outline, String displayPageId, String furthestPageId,
                            String finalStepLabel, String resultsLabel, HraPageAdapterListener listener) {
        // Read before the loop; with no last visible page the final-step row stays disabled.
        V3HraPageStub last = outline.getLastVisiblePage();
        for (V3HraPageStub page : outline.getPages()) {
            // Visibility depends on the formula answers, so a page hidden by earlier answers gets
            // no row at all.
            if (!page.isVisible(outline.getFormulaAnswers())) continue;
            // A page counts as reached if it is the furthest page or was submitted. For example,
            // with pages A, B and C, where A is submitted and B is furthest, A and B can be opened
            // and C is greyed.
            boolean reached = page.getPageId().equals(furthestPageId) || outline.pageAlreadySubmitted(page.getPageId());
            rows.add(new Row(page.getName(), reached, page.getPageId().equals(displayPageId),
                    () -> listener.openHRAPage(page.getPageId())));
        }
        if (outline.canEdit()) {
            // The final step can be opened only when the furthest page is the last visible page.
            boolean lastReached = last != null && last.getPageId().equals(furthestPageId);
            rows.add(new Row(finalStepLabel, lastReached, false, listener::showHRALastPage));
        } else {
            rows.add(new Row(resultsLabel, true, false, listener::showHRAResultsTab));
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_hra_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        Row row = rows.get(position);
        holder.txtHraPageName.setText(row.label);
        holder.txtHraPageName.setTypeface(null, row.current ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setSelected(row.current);
        holder.txtHraPageName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                row.enabled ? R.color.hra_page_reached : R.color.hra_page_not_reached));
        holder.itemView.setEnabled(row.enabled);
        // Holders are recycled, so the listener is set or cleared on every bind; otherwise a
        // reused row would keep another row's action.
        holder.itemView.setOnClickListener(row.enabled ? v -> row.action.run() : null);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
