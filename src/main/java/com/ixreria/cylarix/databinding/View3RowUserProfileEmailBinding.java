/*
 * Binds the email row of the profile form: a LinearLayout root with a TextInputLayout wrapper, the
 * TextInputEditText inside it and two plain TextViews. inflate builds
 * R.layout.view3_row_user_profile_email and passes the root to bind. bind looks up the four
 * children in a fixed order and constructs the binding only if all of them are found. The first
 * absent id stops the lookups and is reported by name in a NullPointerException, so later views
 * are never searched for.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.ixreria.cylarix.R;

public final class View3RowUserProfileEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout txtEmailWrapper;

  @NonNull
  public final TextInputEditText txtEmail;

  @NonNull
  public final TextView txtEmailNotice;

  @NonNull
  public final TextView txtContactInfo;

  private View3RowUserProfileEmailBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout txtEmailWrapper, @NonNull TextInputEditText txtEmail, @NonNull TextView txtEmailNotice, @NonNull TextView txtContactInfo) {
    this.rootView = rootView;
    this.txtEmailWrapper = txtEmailWrapper;
    this.txtEmail = txtEmail;
    this.txtEmailNotice = txtEmailNotice;
    this.txtContactInfo = txtContactInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowUserProfileEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowUserProfileEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view3_row_user_profile_email, parent, false);
    // A true attachToParent requires a non-null parent, and the row is added only after inflation
    // so that bind sees the row's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowUserProfileEmailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run wrapper, edit field, notice, then contact text. This order decides which id
      // the error names when several are missing; for example, a layout lacking both TextViews
      // reports txtEmailNotice.
      id = R.id.txtEmailWrapper;
      TextInputLayout txtEmailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailWrapper == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextInputEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtEmailNotice;
      TextView txtEmailNotice = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailNotice == null) {
        break missingId;
      }

      id = R.id.txtContactInfo;
      // Last lookup: reaching its null check means the three views before it were all found.
      TextView txtContactInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtContactInfo == null) {
        break missingId;
      }

      // All four children are present here. The root is cast to LinearLayout without a check, so
      // another root type fails with ClassCastException.
      return new View3RowUserProfileEmailBinding((LinearLayout) rootView, txtEmailWrapper, txtEmail, txtEmailNotice, txtContactInfo);
    }
    // Resolves the id held by the failing step into its name; if the resources cannot resolve the
    // id, getResourceName throws Resources.NotFoundException instead of the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
