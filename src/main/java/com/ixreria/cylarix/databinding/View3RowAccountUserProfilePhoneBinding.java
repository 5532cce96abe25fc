/*
 * Binds a phone-entry row made of a CountryCodePicker, a text input with its TextInputLayout, and
 * a verification container. inflate creates the row and passes it to bind, which resolves the four
 * children by id in order. It returns an immutable binding only if all of them are present, and
 * otherwise throws naming the first one missing.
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
import com.hbb20.CountryCodePicker;

import com.ixreria.cylarix.R;

public final class View3RowAccountUserProfilePhoneBinding implements ViewBinding {
  /**
   * The LinearLayout root, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CountryCodePicker ccp;

  @NonNull
  public final TextInputLayout txtPhoneWrapper;

  @NonNull
  public final TextInputEditText txtPhone;

  @NonNull
  public final LinearLayout layoutAccountPhoneVerification;

  private View3RowAccountUserProfilePhoneBinding(@NonNull LinearLayout rootView, @NonNull CountryCodePicker ccp, @NonNull TextInputLayout txtPhoneWrapper, @NonNull TextInputEditText txtPhone, @NonNull LinearLayout layoutAccountPhoneVerification) {
    this.rootView = rootView;
    this.ccp = ccp;
    this.txtPhoneWrapper = txtPhoneWrapper;
    this.txtPhone = txtPhone;
    this.layoutAccountPhoneVerification = layoutAccountPhoneVerification;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowAccountUserProfilePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowAccountUserProfilePhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the row layout params from its container
    // without attaching it yet. A caller adding the row to a list container can attach it
    // separately.
    View root = inflater.inflate(R.layout.view3_row_account_user_profile_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowAccountUserProfilePhoneBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block whose break carries control to the throw, with id still naming the failed
    // lookup.
    missingId: {
      id = R.id.ccp;
      // Null when no descendant has this id. A view of another class under it raises
      // ClassCastException.
      CountryCodePicker ccp = ViewBindings.findChildViewById(rootView, id);
      if (ccp == null) {
        break missingId;
      }

      id = R.id.txtPhoneWrapper;
      TextInputLayout txtPhoneWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtPhoneWrapper == null) {
        break missingId;
      }

      id = R.id.txtPhone;
      TextInputEditText txtPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPhone == null) {
        break missingId;
      }

      id = R.id.layoutAccountPhoneVerification;
      LinearLayout layoutAccountPhoneVerification = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountPhoneVerification == null) {
        break missingId;
      }

      // The root must be a LinearLayout. If ccp and txtPhone were both absent, the error would
      // name ccp, since it is looked up first.
      return new View3RowAccountUserProfilePhoneBinding((LinearLayout) rootView, ccp, txtPhoneWrapper, txtPhone, layoutAccountPhoneVerification);
    }
    // Turns the id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
