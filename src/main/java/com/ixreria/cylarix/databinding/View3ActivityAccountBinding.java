/*
 * Binds the account settings layout to typed fields. inflate loads view3_activity_account and
 * hands the root to bind, which looks up each child by ID and builds the binding only when all are
 * found. The fields give direct access to the biometric, language, password, EULA and
 * privacy-policy rows and their icons. They also expose four ComposeViews: the toolbar, the
 * delete-account row, the information block and the logout button. All fields are final and set
 * once, so a binding always refers to the views of the one layout it came from.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

/**
 * getRoot returns the layout's ScrollView, the view an activity passes to setContentView.
 */
public final class View3ActivityAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ComposeView composeSettingsToolbar;

  @NonNull
  public final LinearLayout linearLayoutBiometric;

  @NonNull
  public final ImageView imgFingerprint;

  @NonNull
  public final TextView txtBiometricEnabled;

  @NonNull
  public final LinearLayout linearLayoutLanguage;

  @NonNull
  public final ImageView imgLanguage;

  @NonNull
  public final View dividerBelowLanguage;

  @NonNull
  public final LinearLayout linearLayoutPassword;

  @NonNull
  public final ImageView imgPassword;

  @NonNull
  public final LinearLayout linearLayoutEULA;

  @NonNull
  public final ImageView imgEULA;

  @NonNull
  public final LinearLayout linearLayoutPrivacyPolicy;

  @NonNull
  public final ImageView imgPrivacyPolicy;

  @NonNull
  public final ComposeView composeDeleteAccountRow;

  @NonNull
  public final ComposeView composeSettingsInformation;

  @NonNull
  public final ComposeView composeSettingsLogoutButton;

  /**
   * The constructor is private, so a binding comes only from inflate or bind, after every view was
   * found.
   */
  private View3ActivityAccountBinding(@NonNull ScrollView rootView, @NonNull ComposeView composeSettingsToolbar, @NonNull LinearLayout linearLayoutBiometric, @NonNull ImageView imgFingerprint, @NonNull TextView txtBiometricEnabled, @NonNull LinearLayout linearLayoutLanguage, @NonNull ImageView imgLanguage, @NonNull View dividerBelowLanguage, @NonNull LinearLayout linearLayoutPassword, @NonNull ImageView imgPassword, @NonNull LinearLayout linearLayoutEULA, @NonNull ImageView imgEULA, @NonNull LinearLayout linearLayoutPrivacyPolicy, @NonNull ImageView imgPrivacyPolicy, @NonNull ComposeView composeDeleteAccountRow, @NonNull ComposeView composeSettingsInformation, @NonNull ComposeView composeSettingsLogoutButton) {
    this.rootView = rootView;
    this.composeSettingsToolbar = composeSettingsToolbar;
    this.linearLayoutBiometric = linearLayoutBiometric;
    this.imgFingerprint = imgFingerprint;
    this.txtBiometricEnabled = txtBiometricEnabled;
    this.linearLayoutLanguage = linearLayoutLanguage;
    this.imgLanguage = imgLanguage;
    this.dividerBelowLanguage = dividerBelowLanguage;
    this.linearLayoutPassword = linearLayoutPassword;
    this.imgPassword = imgPassword;
    this.linearLayoutEULA = linearLayoutEULA;
    this.imgEULA = imgEULA;
    this.linearLayoutPrivacyPolicy = linearLayoutPrivacyPolicy;
    this.imgPrivacyPolicy = imgPrivacyPolicy;
    this.composeDeleteAccountRow = composeDeleteAccountRow;
    this.composeSettingsInformation = composeSettingsInformation;
    this.composeSettingsLogoutButton = composeSettingsLogoutButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes from the XML are not applied to
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation always passes attachToRoot false and adds the root itself, so the returned view is
    // the layout root and not the parent.
    View root = inflater.inflate(R.layout.view3_activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityAccountBinding bind(@NonNull View rootView) {
    // id holds the last ID looked up, so after a break it names the view that was missing.
    int id;
    // The labeled block lets any failed lookup break out past the return to the error below. The
    // return inside is reached only when all sixteen views were found.
    missingId: {
      id = R.id.composeSettingsToolbar;
      // findChildViewById searches the root's descendants for the ID and returns null when none
      // has it. The type comes from the variable, so a view of another class with this ID would
      // fail with ClassCastException.
      ComposeView composeSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.linearLayoutBiometric;
      LinearLayout linearLayoutBiometric = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBiometric == null) {
        break missingId;
      }

      id = R.id.imgFingerprint;
      ImageView imgFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (imgFingerprint == null) {
        break missingId;
      }

      id = R.id.txtBiometricEnabled;
      // Lookups run in field order, so when several views are missing the error names the first
      // one checked.
      TextView txtBiometricEnabled = ViewBindings.findChildViewById(rootView, id);
      if (txtBiometricEnabled == null) {
        break missingId;
      }

      id = R.id.linearLayoutLanguage;
      LinearLayout linearLayoutLanguage = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutLanguage == null) {
        break missingId;
      }

      id = R.id.imgLanguage;
      ImageView imgLanguage = ViewBindings.findChildViewById(rootView, id);
      if (imgLanguage == null) {
        break missingId;
      }

      id = R.id.dividerBelowLanguage;
      View dividerBelowLanguage = ViewBindings.findChildViewById(rootView, id);
      if (dividerBelowLanguage == null) {
        break missingId;
      }

      id = R.id.linearLayoutPassword;
      LinearLayout linearLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPassword == null) {
        break missingId;
      }

      id = R.id.imgPassword;
      ImageView imgPassword = ViewBindings.findChildViewById(rootView, id);
      if (imgPassword == null) {
        break missingId;
      }

      id = R.id.linearLayoutEULA;
      LinearLayout linearLayoutEULA = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutEULA == null) {
        break missingId;
      }

      id = R.id.imgEULA;
      ImageView imgEULA = ViewBindings.findChildViewById(rootView, id);
      if (imgEULA == null) {
        break missingId;
      }

      id = R.id.linearLayoutPrivacyPolicy;
      LinearLayout linearLayoutPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.imgPrivacyPolicy;
      ImageView imgPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (imgPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.composeDeleteAccountRow;
      ComposeView composeDeleteAccountRow = ViewBindings.findChildViewById(rootView, id);
      if (composeDeleteAccountRow == null) {
        break missingId;
      }

      id = R.id.composeSettingsInformation;
      ComposeView composeSettingsInformation = ViewBindings.findChildViewById(rootView, id);
      if (composeSettingsInformation == null) {
        break missingId;
      }

      id = R.id.composeSettingsLogoutButton;
      ComposeView composeSettingsLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (composeSettingsLogoutButton == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so bind requires a root of that type.
      return new View3ActivityAccountBinding((ScrollView) rootView, composeSettingsToolbar, linearLayoutBiometric, imgFingerprint, txtBiometricEnabled, linearLayoutLanguage, imgLanguage, dividerBelowLanguage, linearLayoutPassword, imgPassword, linearLayoutEULA, imgEULA, linearLayoutPrivacyPolicy, imgPrivacyPolicy, composeDeleteAccountRow, composeSettingsInformation, composeSettingsLogoutButton);
    }
    // getResourceName turns the ID into its full resource name, so the message names the missing
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view fails with NullPointerException when the binding is made, rather
    // than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
