/*
 * Binds the change-password layout with a LinearLayout root and exposes the toolbar, three
 * TextInputLayout/TextInputEditText pairs and the submit button as non-null fields. inflate
 * produces the view tree and bind resolves all eight children by id. bind either returns a
 * complete binding or throws, naming the first absent id. The fields are final, so the same view
 * objects stay referenced for the life of the binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.ixreria.cylarix.R;

public final class View3ActivityAccountPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composePasswordToolbar;

  @NonNull
  public final TextInputLayout txtCurrentPasswordWrapper;

  @NonNull
  public final TextInputEditText txtCurrentPassword;

  @NonNull
  public final TextInputLayout txtNewPasswordWrapper;

  @NonNull
  public final TextInputEditText txtNewPassword;

  @NonNull
  public final TextInputLayout txtConfirmPasswordWrapper;

  @NonNull
  public final TextInputEditText txtConfirmPassword;

  @NonNull
  public final Button btnChangePassword;

  /**
   * The constructor is private and only bind calls it. There are three TextInputLayout and three
   * TextInputEditText parameters in a row, so the compiler cannot catch a swapped pair. For
   * example, passing txtNewPassword where txtConfirmPassword belongs would compile.
   */
  private View3ActivityAccountPasswordBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composePasswordToolbar, @NonNull TextInputLayout txtCurrentPasswordWrapper, @NonNull TextInputEditText txtCurrentPassword, @NonNull TextInputLayout txtNewPasswordWrapper, @NonNull TextInputEditText txtNewPassword, @NonNull TextInputLayout txtConfirmPasswordWrapper, @NonNull TextInputEditText txtConfirmPassword, @NonNull Button btnChangePassword) {
    this.rootView = rootView;
    this.composePasswordToolbar = composePasswordToolbar;
    this.txtCurrentPasswordWrapper = txtCurrentPasswordWrapper;
    this.txtCurrentPassword = txtCurrentPassword;
    this.txtNewPasswordWrapper = txtNewPasswordWrapper;
    this.txtNewPassword = txtNewPassword;
    this.txtConfirmPasswordWrapper = txtConfirmPasswordWrapper;
    this.txtConfirmPassword = txtConfirmPassword;
    this.btnChangePassword = btnChangePassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityAccountPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityAccountPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached, and the parent is used only to derive layout parameters.
    // addView runs only when attachToParent is true, and then the parent must not be null.
    View root = inflater.inflate(R.layout.view3_activity_account_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityAccountPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run top to bottom and each sets id first, so a break reports the first missing
    // view. If both txtNewPassword and txtConfirmPassword are absent, only txtNewPassword appears
    // in the error.
    missingId: {
      id = R.id.composePasswordToolbar;
      ComposeView composePasswordToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composePasswordToolbar == null) {
        break missingId;
      }

      id = R.id.txtCurrentPasswordWrapper;
      TextInputLayout txtCurrentPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.txtCurrentPassword;
      TextInputEditText txtCurrentPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPassword == null) {
        break missingId;
      }

      id = R.id.txtNewPasswordWrapper;
      TextInputLayout txtNewPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.txtNewPassword;
      TextInputEditText txtNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPassword == null) {
        break missingId;
      }

      id = R.id.txtConfirmPasswordWrapper;
      TextInputLayout txtConfirmPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.txtConfirmPassword;
      TextInputEditText txtConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPassword == null) {
        break missingId;
      }

      id = R.id.btnChangePassword;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new View3ActivityAccountPasswordBinding((LinearLayout) rootView, composePasswordToolbar, txtCurrentPasswordWrapper, txtCurrentPassword, txtNewPasswordWrapper, txtNewPassword, txtConfirmPasswordWrapper, txtConfirmPassword, btnChangePassword);
    }
    // The numeric id is converted to its package:type/entry name so the NullPointerException
    // message identifies the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
