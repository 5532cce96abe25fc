/*
 * Binds the view3_row_calendar_week_calories layout: a LinearLayout root holding one TextView,
 * txtCalories. inflate produces the root, and bind checks for txtCalories before the private
 * constructor stores both references.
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

public final class View3RowCalendarWeekCaloriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtCalories;

  private View3RowCalendarWeekCaloriesBinding(@NonNull LinearLayout rootView, @NonNull TextView txtCalories) {
    this.rootView = rootView;
    this.txtCalories = txtCalories;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowCalendarWeekCaloriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowCalendarWeekCaloriesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches by hand, so the inflated root is returned either way;
    // attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.view3_row_calendar_week_calories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowCalendarWeekCaloriesBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, txtCalories is the only id that can reach the throw below.
    missingId: {
      id = R.id.txtCalories;
      TextView txtCalories = ViewBindings.findChildViewById(rootView, id);
      if (txtCalories == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new View3RowCalendarWeekCaloriesBinding((LinearLayout) rootView, txtCalories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
