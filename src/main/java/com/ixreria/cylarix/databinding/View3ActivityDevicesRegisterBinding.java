/*
 * Binds the device-registration layout with a LinearLayout root and exposes its Toolbar, a main
 * TextView, an authorize Button and a second TextView. bind checks the four ids in order and
 * throws, naming the first absent one. Otherwise it returns an immutable binding.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityDevicesRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtMainText;

  @NonNull
  public final Button btnAuthorize;

  @NonNull
  public final TextView txtNoThanks;

  /**
   * txtMainText and txtNoThanks are both TextView, so their argument positions must be kept. A
   * swap would compile and attach text and listeners to the wrong view.
   */
  private View3ActivityDevicesRegisterBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView txtMainText, @NonNull Button btnAuthorize, @NonNull TextView txtNoThanks) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.txtMainText = txtMainText;
    this.btnAuthorize = btnAuthorize;
    this.txtNoThanks = txtNoThanks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityDevicesRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityDevicesRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation does not attach; addView runs only for attachToParent true and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view3_activity_devices_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityDevicesRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtMainText;
      TextView txtMainText = ViewBindings.findChildViewById(rootView, id);
      if (txtMainText == null) {
        break missingId;
      }

      id = R.id.btnAuthorize;
      Button btnAuthorize = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthorize == null) {
        break missingId;
      }

      // txtNoThanks is checked last, so it is reported only when the three earlier views all
      // exist.
      id = R.id.txtNoThanks;
      TextView txtNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNoThanks == null) {
        break missingId;
      }

      return new View3ActivityDevicesRegisterBinding((LinearLayout) rootView, toolbar, txtMainText, btnAuthorize, txtNoThanks);
    }
    // The failed id's resource name becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
