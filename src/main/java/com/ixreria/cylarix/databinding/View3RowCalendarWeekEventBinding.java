/*
 * Binds the view3_row_calendar_week_event layout: a LinearLayout root with three TextViews for
 * event name, time and location. Either inflate overload hands the inflated root to bind. bind
 * looks up the three TextViews by id and reuses the root as linearLayoutRootEvent before calling
 * the private constructor.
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

public final class View3RowCalendarWeekEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed as a public field while rootView is reached through
   * getRoot.
   */
  @NonNull
  public final LinearLayout linearLayoutRootEvent;

  @NonNull
  public final TextView txtEventLocation;

  @NonNull
  public final TextView txtEventName;

  @NonNull
  public final TextView txtEventTime;

  /**
   * Parameters follow alphabetical field order, not the name, time, location order of the lookups
   * in bind.
   */
  private View3RowCalendarWeekEventBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayoutRootEvent, @NonNull TextView txtEventLocation, @NonNull TextView txtEventName, @NonNull TextView txtEventTime) {
    this.rootView = rootView;
    this.linearLayoutRootEvent = linearLayoutRootEvent;
    this.txtEventLocation = txtEventLocation;
    this.txtEventName = txtEventName;
    this.txtEventTime = txtEventTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowCalendarWeekEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowCalendarWeekEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view3_row_calendar_week_event, parent, false);
    // attachToParent is applied here, after inflation, so passing true with a null parent fails on
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowCalendarWeekEventBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id holding that view's id. txtEventName is checked first, so
    // it is the one reported when it and a later view are both absent.
    missingId: {
      id = R.id.txtEventName;
      TextView txtEventName = ViewBindings.findChildViewById(rootView, id);
      if (txtEventName == null) {
        break missingId;
      }

      id = R.id.txtEventTime;
      TextView txtEventTime = ViewBindings.findChildViewById(rootView, id);
      if (txtEventTime == null) {
        break missingId;
      }

      id = R.id.txtEventLocation;
      TextView txtEventLocation = ViewBindings.findChildViewById(rootView, id);
      if (txtEventLocation == null) {
        break missingId;
      }

      // The root fills linearLayoutRootEvent without a lookup, so it can never trigger the
      // missing-id path; a root of another type throws ClassCastException.
      LinearLayout linearLayoutRootEvent = (LinearLayout) rootView;

      return new View3RowCalendarWeekEventBinding((LinearLayout) rootView, linearLayoutRootEvent, txtEventLocation, txtEventName, txtEventTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
