/*
 * Binds the view3_row_calendar_day layout, rooted at a LinearLayout, to seventeen typed fields
 * plus the root. inflate creates the view tree and passes its root to bind. bind finds fifteen
 * child views by id one after another, reuses the root itself for linearLayoutDay, and the private
 * constructor stores them all. Every field is final and non-null, so code holding a binding can
 * use any field without checks. A layout lacking any of the fifteen ids fails in bind with an
 * exception instead.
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

public final class View3RowCalendarDayBinding implements ViewBinding {
  /**
   * Backs getRoot; it is the same object as linearLayoutDay.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearLayoutDay;

  @NonNull
  public final LinearLayout linearLayoutEvents2;

  @NonNull
  public final LinearLayout linearLayoutTodayNum;

  @NonNull
  public final LinearLayout linearLayoutTrackerEntries;

  @NonNull
  public final LinearLayout linearLayoutTrackerEntry1;

  @NonNull
  public final LinearLayout linearLayoutTrackers;

  @NonNull
  public final TextView textViewTrackerEntry1TrackerName;

  @NonNull
  public final TextView textViewTrackerEntry1TrackerValue1;

  @NonNull
  public final TextView textViewTrackerEntry1TrackerValue2;

  @NonNull
  public final TextView textViewTrackerEntry1TrackerValue3;

  @NonNull
  public final TextView textViewTrackerEntry1TrackerValue4;

  /**
   * trackerCount, trackerMisc and trackerYesNo are held as plain View, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View trackerCount;

  @NonNull
  public final View trackerMisc;

  @NonNull
  public final View trackerYesNo;

  @NonNull
  public final TextView txtCalories;

  @NonNull
  public final TextView txtDayNum;

  @NonNull
  public final TextView txtTodayNum;

  /**
   * Private. Parameters are in alphabetical field order, which differs from the lookup order in
   * bind, so a new view must be added both here and in the matching position of the constructor
   * call at the end of bind.
   */
  private View3RowCalendarDayBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayoutDay, @NonNull LinearLayout linearLayoutEvents2, @NonNull LinearLayout linearLayoutTodayNum, @NonNull LinearLayout linearLayoutTrackerEntries, @NonNull LinearLayout linearLayoutTrackerEntry1, @NonNull LinearLayout linearLayoutTrackers, @NonNull TextView textViewTrackerEntry1TrackerName, @NonNull TextView textViewTrackerEntry1TrackerValue1, @NonNull TextView textViewTrackerEntry1TrackerValue2, @NonNull TextView textViewTrackerEntry1TrackerValue3, @NonNull TextView textViewTrackerEntry1TrackerValue4, @NonNull View trackerCount, @NonNull View trackerMisc, @NonNull View trackerYesNo, @NonNull TextView txtCalories, @NonNull TextView txtDayNum, @NonNull TextView txtTodayNum) {
    this.rootView = rootView;
    this.linearLayoutDay = linearLayoutDay;
    this.linearLayoutEvents2 = linearLayoutEvents2;
    this.linearLayoutTodayNum = linearLayoutTodayNum;
    this.linearLayoutTrackerEntries = linearLayoutTrackerEntries;
    this.linearLayoutTrackerEntry1 = linearLayoutTrackerEntry1;
    this.linearLayoutTrackers = linearLayoutTrackers;
    this.textViewTrackerEntry1TrackerName = textViewTrackerEntry1TrackerName;
    this.textViewTrackerEntry1TrackerValue1 = textViewTrackerEntry1TrackerValue1;
    this.textViewTrackerEntry1TrackerValue2 = textViewTrackerEntry1TrackerValue2;
    this.textViewTrackerEntry1TrackerValue3 = textViewTrackerEntry1TrackerValue3;
    this.textViewTrackerEntry1TrackerValue4 = textViewTrackerEntry1TrackerValue4;
    this.trackerCount = trackerCount;
    this.trackerMisc = trackerMisc;
    this.trackerYesNo = trackerYesNo;
    this.txtCalories = txtCalories;
    this.txtDayNum = txtDayNum;
    this.txtTodayNum = txtTodayNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root is returned detached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowCalendarDayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is honoured by addView after inflation rather than by the inflater, so the
    // return value is always the inflated root. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view3_row_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowCalendarDayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, and the first null breaks out with id still set to that
    // view's id. When several ids are missing, only the earliest is reported; for example, with
    // both txtDayNum and txtCalories absent, the message names txtDayNum.
    missingId: {
      id = R.id.txtDayNum;
      TextView txtDayNum = ViewBindings.findChildViewById(rootView, id);
      if (txtDayNum == null) {
        break missingId;
      }

      id = R.id.linearLayoutTodayNum;
      LinearLayout linearLayoutTodayNum = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTodayNum == null) {
        break missingId;
      }

      id = R.id.txtTodayNum;
      TextView txtTodayNum = ViewBindings.findChildViewById(rootView, id);
      if (txtTodayNum == null) {
        break missingId;
      }

      id = R.id.linearLayoutTrackers;
      LinearLayout linearLayoutTrackers = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTrackers == null) {
        break missingId;
      }

      id = R.id.trackerYesNo;
      View trackerYesNo = ViewBindings.findChildViewById(rootView, id);
      if (trackerYesNo == null) {
        break missingId;
      }

      id = R.id.trackerCount;
      View trackerCount = ViewBindings.findChildViewById(rootView, id);
      if (trackerCount == null) {
        break missingId;
      }

      id = R.id.trackerMisc;
      View trackerMisc = ViewBindings.findChildViewById(rootView, id);
      if (trackerMisc == null) {
        break missingId;
      }

      id = R.id.txtCalories;
      TextView txtCalories = ViewBindings.findChildViewById(rootView, id);
      if (txtCalories == null) {
        break missingId;
      }

      id = R.id.linearLayoutTrackerEntries;
      LinearLayout linearLayoutTrackerEntries = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTrackerEntries == null) {
        break missingId;
      }

      id = R.id.linearLayoutTrackerEntry1;
      LinearLayout linearLayoutTrackerEntry1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTrackerEntry1 == null) {
        break missingId;
      }

      id = R.id.textViewTrackerEntry1TrackerName;
      TextView textViewTrackerEntry1TrackerName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrackerEntry1TrackerName == null) {
        break missingId;
      }

      id = R.id.textViewTrackerEntry1TrackerValue1;
      TextView textViewTrackerEntry1TrackerValue1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrackerEntry1TrackerValue1 == null) {
        break missingId;
      }

      id = R.id.textViewTrackerEntry1TrackerValue2;
      TextView textViewTrackerEntry1TrackerValue2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrackerEntry1TrackerValue2 == null) {
        break missingId;
      }

      id = R.id.textViewTrackerEntry1TrackerValue3;
      TextView textViewTrackerEntry1TrackerValue3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrackerEntry1TrackerValue3 == null) {
        break missingId;
      }

      id = R.id.textViewTrackerEntry1TrackerValue4;
      TextView textViewTrackerEntry1TrackerValue4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewTrackerEntry1TrackerValue4 == null) {
        break missingId;
      }

      id = R.id.linearLayoutEvents2;
      LinearLayout linearLayoutEvents2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEvents2 == null) {
        break missingId;
      }

      // The root is cast, not looked up by id, so linearLayoutDay and getRoot return the same
      // object and this field can never be the missing one. A root that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout linearLayoutDay = (LinearLayout) rootView;

      return new View3RowCalendarDayBinding((LinearLayout) rootView, linearLayoutDay, linearLayoutEvents2, linearLayoutTodayNum, linearLayoutTrackerEntries, linearLayoutTrackerEntry1, linearLayoutTrackers, textViewTrackerEntry1TrackerName, textViewTrackerEntry1TrackerValue1, textViewTrackerEntry1TrackerValue2, textViewTrackerEntry1TrackerValue3, textViewTrackerEntry1TrackerValue4, trackerCount, trackerMisc, trackerYesNo, txtCalories, txtDayNum, txtTodayNum);
    }
    // Converts the numeric id to its package:type/entry resource name, which becomes the message
    // of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
