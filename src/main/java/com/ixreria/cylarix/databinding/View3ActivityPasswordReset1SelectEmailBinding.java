/*
 * Binds the views of the first password-reset layout, an email entry with a continue action, to
 * typed fields. inflate builds the view tree and delegates to bind. bind resolves each required
 * child by id in declaration order and constructs the binding only when all twelve are present. A
 * missing child stops the process at once with an exception naming that id, and the resulting
 * object's references never change.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Built only by bind, so every instance holds references into one fully resolved tree.
 */
public final class View3ActivityPasswordReset1SelectEmailBinding implements ViewBinding {
  /**
   * The root is a ScrollView here. getRoot returns it with that type so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is final and non-null once constructed, since bind refuses to construct
   * while any view is missing.
   */
  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout linearLayoutRadioGroup;

  @NonNull
  public final LinearLayout selectEmailBox;

  @NonNull
  public final TextView txtAlreadyHaveCode;

  @NonNull
  public final TextInputEditText txtEmail;

  @NonNull
  public final TextInputLayout txtEmailWrapper;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtInvalidEmail;

  @NonNull
  public final TextView txtSelectEmailMessage;

  @NonNull
  public final TextView txtSupportOptions;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private so that bind is the single place that guarantees the NonNull annotations. Arguments
   * follow field order.
   */
  private View3ActivityPasswordReset1SelectEmailBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnContinue, @NonNull ImageView imgLogo, @NonNull LinearLayout linearLayoutRadioGroup, @NonNull LinearLayout selectEmailBox, @NonNull TextView txtAlreadyHaveCode, @NonNull TextInputEditText txtEmail, @NonNull TextInputLayout txtEmailWrapper, @NonNull TextView txtError, @NonNull TextView txtInvalidEmail, @NonNull TextView txtSelectEmailMessage, @NonNull TextView txtSupportOptions, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.imgLogo = imgLogo;
    this.linearLayoutRadioGroup = linearLayoutRadioGroup;
    this.selectEmailBox = selectEmailBox;
    this.txtAlreadyHaveCode = txtAlreadyHaveCode;
    this.txtEmail = txtEmail;
    this.txtEmailWrapper = txtEmailWrapper;
    this.txtError = txtError;
    this.txtInvalidEmail = txtInvalidEmail;
    this.txtSelectEmailMessage = txtSelectEmailMessage;
    this.txtSupportOptions = txtSupportOptions;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityPasswordReset1SelectEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root's layout params from XML are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityPasswordReset1SelectEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets the parent only to derive layout params. Attachment is handled separately
    // so the root is added at most once.
    View root = inflater.inflate(R.layout.view3_activity_password_reset1_select_email, parent, false);
    // A true flag with a null parent fails at addView, so callers attaching must supply a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityPasswordReset1SelectEmailBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so on failure it identifies exactly which view was absent.
    int id;
    missingId: {
      id = R.id.btnContinue;
      // Returns null when no descendant of rootView has this id. The cast to MaterialButton fails
      // with ClassCastException if a different view type uses it.
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.linearLayoutRadioGroup;
      LinearLayout linearLayoutRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutRadioGroup == null) {
        break missingId;
      }

      id = R.id.selectEmailBox;
      LinearLayout selectEmailBox = ViewBindings.findChildViewById(rootView, id);
      if (selectEmailBox == null) {
        break missingId;
      }

      id = R.id.txtAlreadyHaveCode;
      TextView txtAlreadyHaveCode = ViewBindings.findChildViewById(rootView, id);
      if (txtAlreadyHaveCode == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextInputEditText txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtEmailWrapper;
      TextInputLayout txtEmailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailWrapper == null) {
        break missingId;
      }

      id = R.id.txtError;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      id = R.id.txtInvalidEmail;
      TextView txtInvalidEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtInvalidEmail == null) {
        break missingId;
      }

      id = R.id.txtSelectEmailMessage;
      TextView txtSelectEmailMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtSelectEmailMessage == null) {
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

      // The root must be a ScrollView or this cast fails. Because checks run in field order, if
      // txtError and txtTitle were both missing, only txtError would be reported.
      return new View3ActivityPasswordReset1SelectEmailBinding((ScrollView) rootView, btnContinue, imgLogo, linearLayoutRadioGroup, selectEmailBox, txtAlreadyHaveCode, txtEmail, txtEmailWrapper, txtError, txtInvalidEmail, txtSelectEmailMessage, txtSupportOptions, txtTitle);
    }
    // Converts the numeric id to its full resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break from the block above. The caller receives a
    // NullPointerException and no binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
