/*
 * Butter Knife binding that finds the activity's PhotoView when it is built and releases that view
 * on unbind.
 */
package com.cylarix.cylarix.view1;

import android.view.View;
import com.github.chrisbanes.photoview.PhotoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/**
 * Binds image from the layout; unbind clears it and drops the activity reference.
 */
public class FullScreenImageLandscapeActivity_ViewBinding implements Unbinder {
  private FullScreenImageLandscapeActivity target;

  @UiThread
  public FullScreenImageLandscapeActivity_ViewBinding(FullScreenImageLandscapeActivity target) {
    // The one-argument form searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullScreenImageLandscapeActivity_ViewBinding(FullScreenImageLandscapeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is not a
    // PhotoView. A layout mismatch therefore fails at bind time.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenImageLandscapeActivity target = this.target;
    // Calling unbind a second time throws, because the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the field is cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.image = null;
  }
}
