/*
 * Binds the views of the login layout to typed fields so callers can use them without their own
 * findViewById calls. Either inflate overload builds the layout's view tree and passes it to bind,
 * or a caller hands bind a tree it already has. bind looks up every required child by resource id
 * in a fixed order and builds the binding only when all of them are found. If any one is absent it
 * throws, naming the first missing id. The finished object never changes, because every field is
 * final and set once in the private constructor.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.compose.ui.platform.ComposeView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

/**
 * Instances come only from bind, directly or through inflate, so a live binding always refers to
 * one complete view tree.
 */
public final class View3ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as a FrameLayout. It is the same object that was
   * passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Public final fields give direct access to each child. None is null, because bind builds no
   * instance while any lookup is unresolved.
   */
  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final ComposeView composeForcedUpdateDialog;

  @NonNull
  public final LinearLayout errorMessageLayout;

  @NonNull
  public final TextView errorMessageText;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgLogoProgressIndicator;

  @NonNull
  public final ImageView imgVisibility;

  @NonNull
  public final LinearLayout layoutVersionInfo;

  @NonNull
  public final LinearLayout linearLayoutEnvironment;

  @NonNull
  public final LinearLayout linearLayoutMaintenanceMessage;

  @NonNull
  public final LinearLayout linearLayoutProgressIndicator;

  @NonNull
  public final LinearLayout linearLayoutWebView;

  @NonNull
  public final ScrollView scrollViewLogin;

  @NonNull
  public final Spinner spinnerEnvironment;

  @NonNull
  public final TextInputEditText txtEmail;

  @NonNull
  public final TextInputLayout txtEmailWrapper;

  @NonNull
  public final TextView txtEnvironment;

  @NonNull
  public final TextView txtForgotPassword;

  @NonNull
  public final TextView txtMaintenance;

  @NonNull
  public final TextView txtNewUser;

  @NonNull
  public final TextView txtNewUserWeb;

  @NonNull
  public final TextInputEditText txtPassword;

  @NonNull
  public final TextInputLayout txtPasswordWrapper;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtVersion;

  /**
   * Only bind calls this, after every lookup has succeeded. The argument order must match the
   * order bind passes them, since many share a type and a swap would still compile.
   */
  private View3ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnLogin, @NonNull ComposeView composeForcedUpdateDialog, @NonNull LinearLayout errorMessageLayout, @NonNull TextView errorMessageText, @NonNull ImageView imgLogo, @NonNull ImageView imgLogoProgressIndicator, @NonNull ImageView imgVisibility, @NonNull LinearLayout layoutVersionInfo, @NonNull LinearLayout linearLayoutEnvironment, @NonNull LinearLayout linearLayoutMaintenanceMessage, @NonNull LinearLayout linearLayoutProgressIndicator, @NonNull LinearLayout linearLayoutWebView, @NonNull ScrollView scrollViewLogin, @NonNull Spinner spinnerEnvironment, @NonNull TextInputEditText txtEmail, @NonNull TextInputLayout txtEmailWrapper, @NonNull TextView txtEnvironment, @NonNull TextView txtForgotPassword, @NonNull TextView txtMaintenance, @NonNull TextView txtNewUser, @NonNull TextView txtNewUserWeb, @NonNull TextInputEditText txtPassword, @NonNull TextInputLayout txtPasswordWrapper, @NonNull TextView txtPrivacyPolicy, @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.composeForcedUpdateDialog = composeForcedUpdateDialog;
    this.errorMessageLayout = errorMessageLayout;
    this.errorMessageText = errorMessageText;
    this.imgLogo = imgLogo;
    this.imgLogoProgressIndicator = imgLogoProgressIndicator;
    this.imgVisibility = imgVisibility;
    this.layoutVersionInfo = layoutVersionInfo;
    this.linearLayoutEnvironment = linearLayoutEnvironment;
    this.linearLayoutMaintenanceMessage = linearLayoutMaintenanceMessage;
    this.linearLayoutProgressIndicator = linearLayoutProgressIndicator;
    this.linearLayoutWebView = linearLayoutWebView;
    this.scrollViewLogin = scrollViewLogin;
    this.spinnerEnvironment = spinnerEnvironment;
    this.txtEmail = txtEmail;
    this.txtEmailWrapper = txtEmailWrapper;
    this.txtEnvironment = txtEnvironment;
    this.txtForgotPassword = txtForgotPassword;
    this.txtMaintenance = txtMaintenance;
    this.txtNewUser = txtNewUser;
    this.txtNewUserWeb = txtNewUserWeb;
    this.txtPassword = txtPassword;
    this.txtPasswordWrapper = txtPasswordWrapper;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the top of the bound tree, the view a caller attaches to a window or container.
    return rootView;
  }

  @NonNull
  public static View3ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflater has no container to build root layout params from, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use it for the root's layout params
    // while leaving attachment to the step below. Attaching here as well would add the root twice.
    View root = inflater.inflate(R.layout.view3_activity_login, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the inflated tree whether or not it was attached, so the lookups do not
    // depend on the parent.
    return bind(root);
  }

  @NonNull
  public static View3ActivityLoginBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Labeled block: a failed lookup breaks out to the throw below, and full success returns from
    // inside. Code after the block therefore runs only on failure.
    missingId: {
      id = R.id.btnLogin;
      // findChildViewById searches below rootView and returns null when the id is absent. The
      // result is cast to the local's type, so a view of another class under this id raises
      // ClassCastException rather than returning null.
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.composeForcedUpdateDialog;
      ComposeView composeForcedUpdateDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeForcedUpdateDialog == null) {
        break missingId;
      }

      id = R.id.errorMessageLayout;
      LinearLayout errorMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageLayout == null) {
        break missingId;
      }

      id = R.id.errorMessageText;
      TextView errorMessageText = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageText == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.imgLogoProgressIndicator;
      ImageView imgLogoProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoProgressIndicator == null) {
        break missingId;
      }

      id = R.id.imgVisibility;
      ImageView imgVisibility = ViewBindings.findChildViewById(rootView, id);
      if (imgVisibility == null) {
        break missingId;
      }

      id = R.id.layoutVersionInfo;
      LinearLayout layoutVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersionInfo == null) {
        break missingId;
      }

      id = R.id.linearLayoutEnvironment;
      LinearLayout linearLayoutEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEnvironment == null) {
        break missingId;
      }

      id = R.id.linearLayoutMaintenanceMessage;
      LinearLayout linearLayoutMaintenanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMaintenanceMessage == null) {
        break missingId;
      }

      id = R.id.linearLayoutProgressIndicator;
      LinearLayout linearLayoutProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutProgressIndicator == null) {
        break missingId;
      }

      id = R.id.linearLayoutWebView;
      LinearLayout linearLayoutWebView = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWebView == null) {
        break missingId;
      }

      id = R.id.scrollViewLogin;
      ScrollView scrollViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLogin == null) {
        break missingId;
      }

      id = R.id.spinnerEnvironment;
      Spinner spinnerEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (spinnerEnvironment == null) {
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

      id = R.id.txtEnvironment;
      TextView txtEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (txtEnvironment == null) {
        break missingId;
      }

      id = R.id.txtForgotPassword;
      TextView txtForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtForgotPassword == null) {
        break missingId;
      }

      id = R.id.txtMaintenance;
      TextView txtMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (txtMaintenance == null) {
        break missingId;
      }

      id = R.id.txtNewUser;
      TextView txtNewUser = ViewBindings.findChildViewById(rootView, id);
      if (txtNewUser == null) {
        break missingId;
      }

      id = R.id.txtNewUserWeb;
      TextView txtNewUserWeb = ViewBindings.findChildViewById(rootView, id);
      if (txtNewUserWeb == null) {
        break missingId;
      }

      id = R.id.txtPassword;
      TextInputEditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txtPasswordWrapper;
      TextInputLayout txtPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (txtPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.txtPrivacyPolicy;
      TextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (txtPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout. Lookups run in field order, so if
      // both txtEmail and txtPassword were absent, the message would name txtEmail, because it is
      // checked first.
      return new View3ActivityLoginBinding((FrameLayout) rootView, btnLogin, composeForcedUpdateDialog, errorMessageLayout, errorMessageText, imgLogo, imgLogoProgressIndicator, imgVisibility, layoutVersionInfo, linearLayoutEnvironment, linearLayoutMaintenanceMessage, linearLayoutProgressIndicator, linearLayoutWebView, scrollViewLogin, spinnerEnvironment, txtEmail, txtEmailWrapper, txtEnvironment, txtForgotPassword, txtMaintenance, txtNewUser, txtNewUserWeb, txtPassword, txtPasswordWrapper, txtPrivacyPolicy, txtVersion);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable identifier.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure reaches the caller as a NullPointerException, and no partial binding exists
    // because construction only happens after all lookups pass.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
