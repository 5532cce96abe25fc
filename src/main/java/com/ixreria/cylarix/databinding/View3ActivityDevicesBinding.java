/*
 * Binds the devices layout with a LinearLayout root and exposes a Toolbar, a missing-data
 * TextView, a diagnostics LinearLayout, a refresh Button and a RecyclerView as non-null fields.
 * inflate builds the view tree and bind resolves the five children in order. bind stops at the
 * first absent id and throws with its resource name. The binding keeps only these references and
 * holds no other state.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityDevicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtDeviceMissingData;

  /**
   * The lookup result is assigned to a LinearLayout variable. If the view carrying
   * R.id.layoutDiagnostics has another type, bind throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final LinearLayout layoutDiagnostics;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  private View3ActivityDevicesBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView txtDeviceMissingData, @NonNull LinearLayout layoutDiagnostics, @NonNull Button btnRefresh, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.txtDeviceMissingData = txtDeviceMissingData;
    this.layoutDiagnostics = layoutDiagnostics;
    this.btnRefresh = btnRefresh;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityDevicesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. The view joins it only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view3_activity_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityDevicesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its id first, so a break leaves id on the failed one. For example, if
    // txtDeviceMissingData is absent, the later ids are never checked and it alone is reported.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtDeviceMissingData;
      TextView txtDeviceMissingData = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceMissingData == null) {
        break missingId;
      }

      id = R.id.layoutDiagnostics;
      LinearLayout layoutDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiagnostics == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new View3ActivityDevicesBinding((LinearLayout) rootView, toolbar, txtDeviceMissingData, layoutDiagnostics, btnRefresh, recyclerView);
    }
    // getResourceName gives package:type/entry text, so the message ends with ":id/" and the
    // missing view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
