/*
 * Binds the view3_row_calendar_week_tracker layout: a LinearLayout root holding a title TextView,
 * a value TextView, and left and right LinearLayouts that each have top and bottom TextViews.
 * inflate builds the tree, and bind resolves the eight child views by id in that order, then
 * reuses the root as linearLayoutRootTracker. The private constructor takes all ten references, so
 * every field of a returned binding is set and non-null.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3RowCalendarWeekTrackerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutLeft;

  @NonNull
  public final LinearLayout linearLayoutRight;

  /**
   * Holds the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLayoutRootTracker;

  @NonNull
  public final TextView txtBottomLeft;

  @NonNull
  public final TextView txtBottomRight;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtTopLeft;

  @NonNull
  public final TextView txtTopRight;

  @NonNull
  public final TextView txtValue;

  /**
   * Arguments are in alphabetical field order, which differs from the lookup order in bind; keep
   * the constructor call at the end of bind in step with this signature.
   */
  private View3RowCalendarWeekTrackerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayoutLeft, @NonNull LinearLayout linearLayoutRight, @NonNull LinearLayout linearLayoutRootTracker, @NonNull TextView txtBottomLeft, @NonNull TextView txtBottomRight, @NonNull TextView txtTitle, @NonNull TextView txtTopLeft, @NonNull TextView txtTopRight, @NonNull TextView txtValue) {
    this.rootView = rootView;
    this.linearLayoutLeft = linearLayoutLeft;
    this.linearLayoutRight = linearLayoutRight;
    this.linearLayoutRootTracker = linearLayoutRootTracker;
    this.txtBottomLeft = txtBottomLeft;
    this.txtBottomRight = txtBottomRight;
    this.txtTitle = txtTitle;
    this.txtTopLeft = txtTopLeft;
    this.txtTopRight = txtTopRight;
    this.txtValue = txtValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowCalendarWeekTrackerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowCalendarWeekTrackerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; addView does when asked. A true flag therefore needs a non-null
    // parent, and the inflated root is what bind receives.
    View root = inflater.inflate(R.layout.view3_row_calendar_week_tracker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowCalendarWeekTrackerBinding bind(@NonNull View rootView) {
    int id;
    // The first view that comes back null ends the block with id still holding its id. The
    // reported id follows this order: title, value, left group, its top and bottom texts, right
    // group, its top and bottom texts. For example, with the whole right group gone, the message
    // names linearLayoutRight, not txtTopRight.
    missingId: {
      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtValue;
      TextView txtValue = ViewBindings.findChildViewById(rootView, id);
      if (txtValue == null) {
        break missingId;
      }

      id = R.id.linearLayoutLeft;
      LinearLayout linearLayoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLeft == null) {
        break missingId;
      }

      id = R.id.txtTopLeft;
      TextView txtTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtTopLeft == null) {
        break missingId;
      }

      id = R.id.txtBottomLeft;
      TextView txtBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtBottomLeft == null) {
        break missingId;
      }

      id = R.id.linearLayoutRight;
      LinearLayout linearLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRight == null) {
        break missingId;
      }

      id = R.id.txtTopRight;
      TextView txtTopRight = ViewBindings.findChildViewById(rootView, id);
      if (txtTopRight == null) {
        break missingId;
      }

      id = R.id.txtBottomRight;
      TextView txtBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (txtBottomRight == null) {
        break missingId;
      }

      // There is no lookup for the root; the cast throws ClassCastException if it is not a
      // LinearLayout.
      LinearLayout linearLayoutRootTracker = (LinearLayout) rootView;

      return new View3RowCalendarWeekTrackerBinding((LinearLayout) rootView, linearLayoutLeft, linearLayoutRight, linearLayoutRootTracker, txtBottomLeft, txtBottomRight, txtTitle, txtTopLeft, txtTopRight, txtValue);
    }
    // getResourceName turns the int id into package:type/entry text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
