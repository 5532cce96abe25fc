/*
 * Binds the date row layout: a LinearLayout root holding a TextInputLayout and the
 * TextInputEditText inside it. inflate builds the tree from R.layout.view3_row_user_profile_date
 * and passes the root to bind. bind looks up both children by id, in order, and either returns an
 * instance with both fields set or throws a NullPointerException naming the first missing id.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.ixreria.cylarix.R;

public final class View3RowUserProfileDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout txtDatePickerWrapper;

  @NonNull
  public final TextInputEditText txtDatePicker;

  private View3RowUserProfileDateBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout txtDatePickerWrapper, @NonNull TextInputEditText txtDatePicker) {
    this.rootView = rootView;
    this.txtDatePickerWrapper = txtDatePickerWrapper;
    this.txtDatePicker = txtDatePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowUserProfileDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowUserProfileDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view3_row_user_profile_date, parent, false);
    // A true attachToParent requires a non-null parent. The view is added after inflating so that
    // bind still receives the row's own root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowUserProfileDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtDatePickerWrapper;
      // The wrapper is looked up first, so a layout missing both views reports
      // txtDatePickerWrapper.
      TextInputLayout txtDatePickerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtDatePickerWrapper == null) {
        break missingId;
      }

      id = R.id.txtDatePicker;
      TextInputEditText txtDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (txtDatePicker == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout fails here
      // with ClassCastException even though both lookups succeeded.
      return new View3RowUserProfileDateBinding((LinearLayout) rootView, txtDatePickerWrapper, txtDatePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
