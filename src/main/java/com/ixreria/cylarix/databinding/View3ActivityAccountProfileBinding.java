/*
 * Binds the account-profile layout with a LinearLayout root and exposes its toolbar ComposeView, a
 * RecyclerView and an update Button as non-null fields. Both inflate overloads reach bind, which
 * resolves the three children in order and throws on the first one missing.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityAccountProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeProfileToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button btnUpdate;

  private View3ActivityAccountProfileBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeProfileToolbar, @NonNull RecyclerView recyclerView, @NonNull Button btnUpdate) {
    this.rootView = rootView;
    this.composeProfileToolbar = composeProfileToolbar;
    this.recyclerView = recyclerView;
    this.btnUpdate = btnUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityAccountProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityAccountProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached and attached only when attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view3_activity_account_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityAccountProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.composeProfileToolbar;
      ComposeView composeProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeProfileToolbar == null) {
        break missingId;
      }

      // The search is confined to rootView's subtree, so other layouts that also use
      // R.id.recyclerView do not interfere with this lookup.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new View3ActivityAccountProfileBinding((LinearLayout) rootView, composeProfileToolbar, recyclerView, btnUpdate);
    }
    // id still holds the id whose lookup failed, and its resource name becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
