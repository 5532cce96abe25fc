/*
 * Binds the view3_row_calendar_week_date layout: a LinearLayout root and its TextView txtDate,
 * which bind finds after either inflate overload builds the tree.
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

public final class View3RowCalendarWeekDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtDate;

  private View3RowCalendarWeekDateBinding(@NonNull LinearLayout rootView, @NonNull TextView txtDate) {
    this.rootView = rootView;
    this.txtDate = txtDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowCalendarWeekDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowCalendarWeekDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only provides layout params to the inflater, and addView performs the attach. The
    // returned root is therefore always the inflated view, and a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view3_row_calendar_week_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowCalendarWeekDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // txtDate is the only lookup, so a missing-view exception from this class always names it,
      // as com.ixreria.cylarix:id/txtDate.
      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException for any root type other than LinearLayout.
      return new View3RowCalendarWeekDateBinding((LinearLayout) rootView, txtDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
