/*
 * Binds the past-activities layout, which combines a toolbar, a pull-to-refresh list, an
 * empty-state block and an embedded loading indicator. inflate builds the view tree and calls
 * bind, which resolves each child by id in order. For the included loading indicator, bind finds
 * its root and hands it to View3IncludeLoadingIndicatorBinding.bind, keeping the resulting nested
 * binding as a field. Any absent view aborts binding with an exception naming it.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3ActivityPastActivitesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeSettingsToolbar;

  /**
   * Holds a nested binding rather than a view. Its getRoot is the included view and its own fields
   * reach the indicator inside it.
   */
  @NonNull
  public final View3IncludeLoadingIndicatorBinding loadingIndicatorLayout;

  @NonNull
  public final LinearLayout linearLayoutNoActivities;

  @NonNull
  public final ImageView imgPastActivities;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private View3ActivityPastActivitesBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeSettingsToolbar, @NonNull View3IncludeLoadingIndicatorBinding loadingIndicatorLayout, @NonNull LinearLayout linearLayoutNoActivities, @NonNull ImageView imgPastActivities, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.composeSettingsToolbar = composeSettingsToolbar;
    this.loadingIndicatorLayout = loadingIndicatorLayout;
    this.linearLayoutNoActivities = linearLayoutNoActivities;
    this.imgPastActivities = imgPastActivities;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3ActivityPastActivitesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3ActivityPastActivitesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent only informs the root's layout params. The attachToParent flag handles adding it,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.view3_activity_past_activites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3ActivityPastActivitesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.composeSettingsToolbar;
      ComposeView composeSettingsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (composeSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.loadingIndicatorLayout;
      // Found as a plain View because only its id in this layout is needed here. Its type and
      // children are checked by the nested bind.
      View loadingIndicatorLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicatorLayoutView == null) {
        break missingId;
      }
      // The nested bind casts this view to FrameLayout and looks for loadingIndicator. If that
      // child is missing, it throws its own exception naming loadingIndicator, before any later
      // lookups here run.
      View3IncludeLoadingIndicatorBinding loadingIndicatorLayout = View3IncludeLoadingIndicatorBinding.bind(loadingIndicatorLayoutView);

      id = R.id.linearLayoutNoActivities;
      LinearLayout linearLayoutNoActivities = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutNoActivities == null) {
        break missingId;
      }

      id = R.id.imgPastActivities;
      ImageView imgPastActivities = ViewBindings.findChildViewById(rootView, id);
      if (imgPastActivities == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Lookups run in field order, so when several views are
      // absent the earliest, for example composeSettingsToolbar, is reported.
      return new View3ActivityPastActivitesBinding((LinearLayout) rootView, composeSettingsToolbar, loadingIndicatorLayout, linearLayoutNoActivities, imgPastActivities, swipeRefreshLayout, recyclerView);
    }
    // Reached only after a break and names the id still held in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
