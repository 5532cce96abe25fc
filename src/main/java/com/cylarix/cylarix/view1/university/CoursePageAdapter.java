/*
 * Lists a course's pages by number, marks completed ones with a tick and bolds the page whose id
 * matches currentPageId. The label comes from the row position, not from the page, so numbering
 * always runs from 1 upward in list order. A null page list is replaced with an empty one. Taps
 * report the row's index back through the listener.
 */
package com.cylarix.cylarix.view1.university;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.university.Page;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * A course's pages for the page chooser: "Page N", a tick on completed pages, the current page in
 * bold. A tap hands the page's index to the listener.
 */
public class CoursePageAdapter extends RecyclerView.Adapter<CoursePageAdapter.CoursePageViewHolder> {

    public interface CoursePageAdapterListener {
        Unit displayPage(int index);
    }

    private final ArrayList<Page> pages;
    private final CoursePageAdapterListener listener;
    private final String currentPageId;

    public CoursePageAdapter(ArrayList<Page> pages, CoursePageAdapterListener listener, String currentPageId) {
        this.pages = pages == null ? new ArrayList<>() : pages;
        this.listener = listener;
        this.currentPageId = currentPageId;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public CoursePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_course_page, parent, false);
        return new CoursePageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoursePageViewHolder holder, int position) {
        Page page = pages.get(position);
        // Position 0 shows as page 1, so the third row passes 3 into the university_course_page
        // string.
        holder.txtPage.setText(holder.txtPage.getContext().getString(R.string.university_course_page, position + 1));
        // A page without an id is never current, even when currentPageId is null too.
        boolean current = page.id != null && page.id.equals(currentPageId);
        holder.txtPage.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        // INVISIBLE rather than GONE keeps the tick's space, so the labels line up across rows.
        holder.imgPageComplete.setVisibility(page.completed ? View.VISIBLE : View.INVISIBLE);
        // The position is read at tap time, so it reflects where the row is then rather than where
        // it was bound.
        holder.itemView.setOnClickListener(v -> listener.displayPage(holder.getBindingAdapterPosition()));
    }

    static class CoursePageViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPage;
        final ImageView imgPageComplete;

        CoursePageViewHolder(View v) {
            super(v);
            txtPage = v.findViewById(R.id.txtPage);
            imgPageComplete = v.findViewById(R.id.imgPageComplete);
        }
    }
}
