/*
 * Binds and releases the row views of a course-list holder. The constructor finds each of the
 * seven views by resource id inside the row view and stores it in the holder's field, and unbind
 * sets those fields back to null. Utils.findRequiredViewAsType throws when a view is missing or
 * has another type, so the row layout must contain all seven ids with matching widget types.
 */
package com.cylarix.cylarix.view1.university;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class CourseAdapter$CourseAdapterViewHolder_ViewBinding implements Unbinder {
  private CourseAdapter.CourseAdapterViewHolder target;

  public CourseAdapter$CourseAdapterViewHolder_ViewBinding(CourseAdapter.CourseAdapterViewHolder target,
      View source) {
    // Kept so that unbind can reach the same holder later; a null value marks the bindings as
    // already cleared.
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.imgCourseComplete = Utils.findRequiredViewAsType(source, R.id.imgCourseComplete, "field 'imgCourseComplete'", ImageView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.txtCourseName = Utils.findRequiredViewAsType(source, R.id.txtCourseName, "field 'txtCourseName'", TextView.class);
    target.imgCourse = Utils.findRequiredViewAsType(source, R.id.imgCourse, "field 'imgCourse'", ImageView.class);
    target.imgCourseDefault = Utils.findRequiredViewAsType(source, R.id.imgCourseDefault, "field 'imgCourseDefault'", ImageView.class);
    target.layoutMissingImage = Utils.findRequiredViewAsType(source, R.id.layoutMissingImage, "field 'layoutMissingImage'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CourseAdapter.CourseAdapterViewHolder target = this.target;
    // A second unbind call throws instead of doing nothing, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the references lets the row's views be released while the holder object itself
    // lives on.
    target.frameLayout = null;
    target.imgCourseComplete = null;
    target.txtStatus = null;
    target.txtCourseName = null;
    target.imgCourse = null;
    target.imgCourseDefault = null;
    target.layoutMissingImage = null;
  }
}
