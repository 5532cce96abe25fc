/*
 * Binds the free-text answer row: a LinearLayout root with a TextInputLayout wrapper around a
 * TextInputEditText. inflate creates the tree from R.layout.view3_row_user_profile_text and hands
 * the root to bind. bind resolves both ids in order and either returns an instance with both
 * fields set or throws a NullPointerException naming the first id it could not find. Its fields
 * have the same names and types as the dropdown row's binding, but each class inflates its own
 * layout.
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

public final class View3RowUserProfileTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout txtAnswerWrapper;

  @NonNull
  public final TextInputEditText txtAnswer;

  private View3RowUserProfileTextBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout txtAnswerWrapper, @NonNull TextInputEditText txtAnswer) {
    this.rootView = rootView;
    this.txtAnswerWrapper = txtAnswerWrapper;
    this.txtAnswer = txtAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowUserProfileTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowUserProfileTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view3_row_user_profile_text, parent, false);
    // A true attachToParent needs a non-null parent; the manual add keeps the row's root, not the
    // parent, as the value passed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowUserProfileTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Looked up first, so txtAnswerWrapper is reported when both views are missing.
      id = R.id.txtAnswerWrapper;
      TextInputLayout txtAnswerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtAnswerWrapper == null) {
        break missingId;
      }

      id = R.id.txtAnswer;
      TextInputEditText txtAnswer = ViewBindings.findChildViewById(rootView, id);
      if (txtAnswer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so another root type fails here with
      // ClassCastException.
      return new View3RowUserProfileTextBinding((LinearLayout) rootView, txtAnswerWrapper, txtAnswer);
    }
    // Names the id from the failing step; only one missing view is reported per call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
