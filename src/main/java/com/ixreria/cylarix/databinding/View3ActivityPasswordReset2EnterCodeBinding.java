/*
 * Binds the views of the second password-reset layout, with code and new-password entry, to typed
 * fields. inflate creates the view tree and hands it to bind, which finds each of twelve required
 * children by id in order. It returns a binding only if every one is present, and otherwise throws
 * with the name of the first absent id. Each text input appears as two separate fields, a
 * TextInputEditText and a TextInputLayout, resolved by independent lookups.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

/**
 * Immutable after construction, and only creatable through bind or inflate.
 */
public final class View3ActivityPasswordReset2EnterCodeBinding implements ViewBinding {
  /**
   * ScrollView root returned by getRoot with its concrete type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final ImageView imgLogo;

  /**
   * The edit field and its TextInputLayout are looked up separately, so the layout must give both
   * their own ids for bind to succeed.
   */
  @NonNull
  public final TextInputEditText txtCode;

  @NonNull
  public final TextInputLayout txtCodeWrapper;

  @NonNull
  public final TextInputEditText txtConfirmPassword;

  @NonNull
  public final TextInputLayout txtConfirmPasswordWrapper;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextInputEditText txtNewPassword;

  @NonNull
  public final TextInputLayout txtNewPasswordWrapper;

  @NonNull
  public final TextView txtSupportOptions;

  @NonNull
  public final TextView txtTitle;

  /**
   * Reached only from bind once all lookups are non-null. Argument order must match bind's call,
   * since several parameters share a type.
   */
  private View3ActivityPasswordReset2EnterCodeBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnContinue, @NonNull ImageView imgLogo, @NonNull TextInputEditText txtCode, @NonNull TextInputLayout txtCodeWrapper, @NonNull TextInputEditText txtConfirmPassword, @NonNull TextInputLayout txtConfirmPasswordWrapper, @NonNull TextView txtError, @NonNull TextView txtMessage, @NonNull TextInputEditText txtNewPassword, @NonNull TextInputLayout txtNewPasswordWrapper, @NonNull TextView txtSupportOptions, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgLogo = imgLogo;
    this.txtCode = txtCode;
    this.txtCodeWrapper = txtCodeWrapper;
    this.txtConfirmPassword = txtConfirmPassword;
    this.txtConfirmPasswordWrapper = txtConfirmPasswordWrapper;
    this.txtError = txtError;
    this.txtMessage = txtMessage;
    this.txtNewPassword = txtNewPassword;
    this.txtNewPasswordWrapper = txtNewPasswordWrapper;
    this.txtSupportOptions = txtSupportOptions;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityPasswordReset2EnterCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: no parent supplies layout params and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityPasswordReset2EnterCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is used only for layout params here. Attachment, if requested, happens in the next
    // step, so the view is never added twice.
    View root = inflater.inflate(R.layout.view3_activity_password_reset2_enter_code, parent, false);
    // attachToParent true needs a non-null parent, or addView fails on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityPasswordReset2EnterCodeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error after the block names the right view.
    int id;
    // Labeled block: success returns inside, and any miss breaks out to the throw.
    missingId: {
      id = R.id.btnContinue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.txtCode;
      // A null result means no descendant has this id. A view of another type here causes
      // ClassCastException at assignment instead.
      TextInputEditText txtCode = ViewBindings.findChildViewById(rootView, id);
      if (txtCode == null) {
        break missingId;
      }

      id = R.id.txtCodeWrapper;
      TextInputLayout txtCodeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtCodeWrapper == null) {
        break missingId;
      }

      id = R.id.txtConfirmPassword;
      TextInputEditText txtConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPassword == null) {
        break missingId;
      }

      id = R.id.txtConfirmPasswordWrapper;
      TextInputLayout txtConfirmPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirmPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtNewPassword;
      TextInputEditText txtNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPassword == null) {
        break missingId;
      }

      id = R.id.txtNewPasswordWrapper;
      TextInputLayout txtNewPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtNewPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.txtSupportOptions;
      TextView txtSupportOptions = ViewBindings.findChildViewById(rootView, id);
      if (txtSupportOptions == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast. If txtConfirmPassword and txtNewPassword were
      // both missing, the error would cite txtConfirmPassword, since it is checked earlier.
      return new View3ActivityPasswordReset2EnterCodeBinding((ScrollView) rootView, btnContinue, imgLogo, txtCode, txtCodeWrapper, txtConfirmPassword, txtConfirmPasswordWrapper, txtError, txtMessage, txtNewPassword, txtNewPasswordWrapper, txtSupportOptions, txtTitle);
    }
    // Gives the full resource name for the missing id, making the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
