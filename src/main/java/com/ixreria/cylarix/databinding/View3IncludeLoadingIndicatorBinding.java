/*
 * Binds a small included layout that holds one LottieAnimationView under a FrameLayout root. It
 * can be inflated alone, or bound from a view that an enclosing layout already contains, as
 * View3ActivityPastActivitesBinding does. bind fails with an exception naming loadingIndicator if
 * that child is absent.
 */
package com.ixreria.cylarix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixreria.cylarix.R;

public final class View3IncludeLoadingIndicatorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView loadingIndicator;

  private View3IncludeLoadingIndicatorBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView loadingIndicator) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static View3IncludeLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static View3IncludeLoadingIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view3_include_loading_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static View3IncludeLoadingIndicatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loadingIndicator;
      // With a single lookup, a failure here is the only path to the throw below.
      LottieAnimationView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The cast requires the included root to be a FrameLayout, even when bind is called on a
      // view found in another layout.
      return new View3IncludeLoadingIndicatorBinding((FrameLayout) rootView, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
