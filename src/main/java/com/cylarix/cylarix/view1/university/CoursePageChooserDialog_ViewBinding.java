/*
 * Fills CoursePageChooserDialog's background and recyclerView fields from a given view tree and
 * clears them on unbind. A missing view fails at once, with the field named in the error message.
 */
package com.cylarix.cylarix.view1.university;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/**
 * Connects CoursePageChooserDialog's fields to the views of view1_dialog_course_page_picker.
 */
public class CoursePageChooserDialog_ViewBinding implements Unbinder {
  private CoursePageChooserDialog target;

  /**
   * There is no window-based constructor, so the caller supplies the dialog's root view.
   */
  public CoursePageChooserDialog_ViewBinding(CoursePageChooserDialog target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CoursePageChooserDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.recyclerView = null;
  }
}
