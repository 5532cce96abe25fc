/*
 * Binds the view3_row_device layout: a LinearLayout root holding an ImageView, a device-name
 * TextView, a SwitchCompat and a second TextView named txtHelpfulGfit. bind looks these up in that
 * order after inflate builds the tree, and the private constructor stores them as final non-null
 * fields.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3RowDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final TextView txtDeviceName;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final TextView txtHelpfulGfit;

  private View3RowDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLogo, @NonNull TextView txtDeviceName, @NonNull SwitchCompat toggleSwitch, @NonNull TextView txtHelpfulGfit) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.txtDeviceName = txtDeviceName;
    this.toggleSwitch = toggleSwitch;
    this.txtHelpfulGfit = txtHelpfulGfit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3RowDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3RowDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the returned root is always the layout's root, and the parent
    // is only used for layout params. addView attaches when attachToParent is true, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.view3_row_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3RowDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each check records its id before the lookup, so the break leaves id naming the first missing
    // view; imgLogo is checked first.
    missingId: {
      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.txtDeviceName;
      TextView txtDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceName == null) {
        break missingId;
      }

      id = R.id.toggleSwitch;
      // The lookup result is assigned to a SwitchCompat, so a view of another type under
      // toggleSwitch throws ClassCastException at this assignment.
      SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = R.id.txtHelpfulGfit;
      TextView txtHelpfulGfit = ViewBindings.findChildViewById(rootView, id);
      if (txtHelpfulGfit == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new View3RowDeviceBinding((LinearLayout) rootView, imgLogo, txtDeviceName, toggleSwitch, txtHelpfulGfit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
