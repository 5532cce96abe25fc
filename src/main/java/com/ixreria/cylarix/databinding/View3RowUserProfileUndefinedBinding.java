/*
 * Wraps the row layout R.layout.view3_row_user_profile_undefined and exposes only its FrameLayout
 * root, with no child views. inflate creates the tree, and bind merely checks and casts the root.
 * Binding can therefore fail only on a null root or a root that is not a FrameLayout, never on a
 * missing id.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixreria.cylarix.R;

public final class View3RowUserProfileUndefinedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private View3RowUserProfileUndefinedBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowUserProfileUndefinedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowUserProfileUndefinedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view3_row_user_profile_undefined, parent, false);
    // A true attachToParent needs a non-null parent; the root is added by hand so bind receives
    // the row rather than the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowUserProfileUndefinedBinding bind(@NonNull View rootView) {
    // This is the only failure bind reports itself, since there are no children to find and so no
    // missing-id path.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any View that is not a FrameLayout fails this cast with ClassCastException.
    return new View3RowUserProfileUndefinedBinding((FrameLayout) rootView);
  }
}
