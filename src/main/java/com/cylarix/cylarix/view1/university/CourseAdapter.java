/*
 * Shows a filtered list of courses as clickable rows. The constructor copies the course list, then
 * removes courses outside the chosen curriculum and then those outside the chosen challenge; a
 * null filter is skipped. Each bound row shows the title, a completion mark judged against the
 * challenge, an in-progress label, and either the course image loaded with Glide or placeholder
 * views. A tap on a row posts an OpenCourseEvent on the default EventBus for a subscriber to
 * handle, and the same holder ignores further taps for three seconds.
 */
package com.cylarix.cylarix.view1.university;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.university.Course;
import com.cylarix.cylarix.network1.university.CourseChallenge;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Course> items;
    private ArrayList<CourseChallenge> challenges;
    CourseChallenge courseChallengeFilter;

    public CourseAdapter(ArrayList<Course> items, String curriculaFilter, CourseChallenge courseChallengeFilter, ArrayList<CourseChallenge> challenges) {
        // The clone is shallow, so the filters remove rows only from this adapter's copy and leave
        // the caller's list intact; the Course objects themselves are shared.
        this.items = (ArrayList<Course>) items.clone();
        this.challenges = challenges;
        this.courseChallengeFilter = courseChallengeFilter;
        // The filters run one after the other, so when both are given a course must match the
        // curriculum name and also belong to the challenge.
        filterByCurricula(curriculaFilter);
        filterByChallenge(courseChallengeFilter);
    }

    private void filterByCurricula(String curriculaFilter) {
        if (curriculaFilter != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Course course = (Course)it.next();
                // Matching uses the exact curriculum name, not the curriculum id.
                if (!course.curriculumName.equals(curriculaFilter)) {
                    // Removing through the iterator lets the list shrink while it is being walked
                    // without a ConcurrentModificationException.
                    it.remove();
                }
            }
        }
    }

    private void filterByChallenge(CourseChallenge currentChallengeFilter) {
        if (currentChallengeFilter != null) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                Course course = (Course)it.next();
                // Membership is checked by course id against the challenge's list of ids.
                if (!currentChallengeFilter.courseIds.contains(course.courseId)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_course, parent, false);
        return new CourseAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final Course course = items.get(position);
        final CourseAdapterViewHolder holder = (CourseAdapterViewHolder)holder1;
        holder.item = course;
        holder.txtCourseName.setText(course.courseTitle);

        // Completion is judged against the challenge filter, which is null when no challenge is
        // selected.
        if (holder.item.isComplete(courseChallengeFilter)) {
            holder.imgCourseComplete.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility explicitly because recycled holders still carry the
            // state of the previous row they showed.
            holder.imgCourseComplete.setVisibility(View.GONE);
        }

        // Status
        if (course.CurrentPageId != null && course.CurrentPageId.length() > 0) {
            // Any non-empty current page id counts as started, so the in-progress label is shown.
            holder.txtStatus.setVisibility(View.VISIBLE);
            holder.txtStatus.setText(holder.txtCourseName.getContext().getString(R.string.view_adapter_course_in_progress));
        } else {
            holder.txtStatus.setVisibility(View.GONE);
        }

        // Image
        if (course.courseImage == null || course.courseImage.length() == 0 || course.courseImage.endsWith(".net/") ) {
            // A null or empty image value, or a URL that ends right after ".net/" with no path,
            // shows the placeholder and default image instead of loading anything.
            holder.imgCourse.setVisibility(View.GONE);
            holder.layoutMissingImage.setVisibility(View.VISIBLE);
            holder.imgCourseDefault.setVisibility(View.VISIBLE);
        } else {
            holder.imgCourse.setVisibility(View.VISIBLE);
            holder.imgCourseDefault.setVisibility(View.GONE);
            holder.layoutMissingImage.setVisibility(View.GONE);

            // Glide loads the image asynchronously into this view, which is reused when the row is
            // recycled.
            Glide.with(holder.imgCourse.getContext()).load(course.courseImage).into(holder.imgCourse);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, and onCreateViewHolder ignores viewType.
        return 1;
    }

    /**
     * Holds one row's views, bound by ButterKnife, and the Course it currently shows. item is
     * reassigned on every bind, so the click handler always uses the course now on screen.
     */
    public class CourseAdapterViewHolder extends RecyclerView.ViewHolder {
        public Course item;
        /**
         * Time of the last accepted tap in milliseconds, or null before the first tap.
         */
        Long lastClick = null;
        @BindView(R.id.frameLayout)
        FrameLayout frameLayout;
        @BindView(R.id.imgCourseComplete)
        ImageView imgCourseComplete;
        @BindView(R.id.txtStatus)
        TextView txtStatus;
        @BindView(R.id.txtCourseName)
        TextView txtCourseName;
        @BindView(R.id.imgCourse)
        ImageView imgCourse;
        @BindView(R.id.imgCourseDefault)
        ImageView imgCourseDefault;
        @BindView(R.id.layoutMissingImage)
        LinearLayout layoutMissingImage;

        public CourseAdapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            // The listener is attached once per holder and reads item only at tap time, so it
            // stays correct after the holder is rebound to another course.
            frameLayout.setOnClickListener(view -> {
                if (clickEnabled()) {
                    lastClick = System.currentTimeMillis();
                    OpenCourseEvent event = new OpenCourseEvent(item.courseId, false, "Clicked on " + item.courseTitle);
                    EventBus.getDefault().post(event);
                }
            });
        }

        private boolean clickEnabled() {
            boolean clickEnabled;
            if (lastClick == null) {
                clickEnabled = true;
            } else {
                // Example: lastClick at 10000 and a tap at 12500 gives 2500, which is not over
                // 3000, so the tap is ignored; a tap at 13001 gives 3001 and is accepted. The
                // window is kept per holder, so taps on different rows do not block each other.
                clickEnabled = (System.currentTimeMillis() -  lastClick) > 3000;
            }

            return clickEnabled;
        }
    }

}
