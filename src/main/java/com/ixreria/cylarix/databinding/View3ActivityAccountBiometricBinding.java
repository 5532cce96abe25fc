/*
 * Binds an inflated account-biometric layout with a LinearLayout root and exposes its toolbar
 * ComposeView and biometrics switch as non-null fields. Both inflate overloads end in bind, which
 * finds each required child by id. bind then builds the binding or throws, naming the first id it
 * could not find.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityAccountBiometricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeBiometricsToolbar;

  @NonNull
  public final SwitchCompat switchAccountBiometrics;

  private View3ActivityAccountBiometricBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeBiometricsToolbar, @NonNull SwitchCompat switchAccountBiometrics) {
    this.rootView = rootView;
    this.composeBiometricsToolbar = composeBiometricsToolbar;
    this.switchAccountBiometrics = switchAccountBiometrics;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityAccountBiometricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityAccountBiometricBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated with attachToParent false, so a supplied parent only provides
    // layout parameters. Attaching happens on the next line. Passing true with a null parent fails
    // there with a NullPointerException.
    View root = inflater.inflate(R.layout.view3_activity_account_biometric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityAccountBiometricBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break out of this block leaves it holding the id
    // that was missing. For example, a layout without the switch leaves id equal to
    // R.id.switchAccountBiometrics.
    missingId: {
      id = R.id.composeBiometricsToolbar;
      ComposeView composeBiometricsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeBiometricsToolbar == null) {
        break missingId;
      }

      id = R.id.switchAccountBiometrics;
      SwitchCompat switchAccountBiometrics = ViewBindings.findChildViewById(rootView, id);
      if (switchAccountBiometrics == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new View3ActivityAccountBiometricBinding((LinearLayout) rootView, composeBiometricsToolbar, switchAccountBiometrics);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
