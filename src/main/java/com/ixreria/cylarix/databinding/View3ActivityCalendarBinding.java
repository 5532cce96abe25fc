/*
 * Binds the calendar layout with a LinearLayout root and exposes an appcompat Toolbar, previous
 * and next month buttons, a month TextView, a challenge Spinner and a RecyclerView as non-null
 * fields. inflate creates the tree and bind resolves each child by id. bind throws on the first
 * one absent and otherwise builds an immutable binding.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextMonth;

  @NonNull
  public final Button btnPreviousMonth;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner spinnerChallenge;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtMonth;

  /**
   * The parameter order here differs from the lookup order in bind. btnNextMonth and
   * btnPreviousMonth are both Button, so swapping them at the call site would compile and silently
   * invert the two month controls.
   */
  private View3ActivityCalendarBinding(@NonNull LinearLayout rootView, @NonNull Button btnNextMonth, @NonNull Button btnPreviousMonth, @NonNull RecyclerView recyclerView, @NonNull Spinner spinnerChallenge, @NonNull Toolbar toolbar, @NonNull TextView txtMonth) {
    this.rootView = rootView;
    this.btnNextMonth = btnNextMonth;
    this.btnPreviousMonth = btnPreviousMonth;
    this.recyclerView = recyclerView;
    this.spinnerChallenge = spinnerChallenge;
    this.toolbar = toolbar;
    this.txtMonth = txtMonth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches directly; the view is added to the parent only when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view3_activity_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityCalendarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run toolbar, btnPreviousMonth, txtMonth, btnNextMonth, spinnerChallenge,
    // recyclerView. This order alone decides which id the error names when several are missing; if
    // both buttons are absent, btnPreviousMonth is reported.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.btnPreviousMonth;
      Button btnPreviousMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviousMonth == null) {
        break missingId;
      }

      id = R.id.txtMonth;
      TextView txtMonth = ViewBindings.findChildViewById(rootView, id);
      if (txtMonth == null) {
        break missingId;
      }

      id = R.id.btnNextMonth;
      Button btnNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMonth == null) {
        break missingId;
      }

      id = R.id.spinnerChallenge;
      Spinner spinnerChallenge = ViewBindings.findChildViewById(rootView, id);
      if (spinnerChallenge == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The arguments are rearranged from lookup order into constructor order, so each view lands
      // in its like-named field.
      return new View3ActivityCalendarBinding((LinearLayout) rootView, btnNextMonth, btnPreviousMonth, recyclerView, spinnerChallenge, toolbar, txtMonth);
    }
    // The id left by the failing lookup is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
