/*
 * Butter Knife binding that finds the activity's ImageView on construction and clears it on
 * unbind.
 */
package com.cylarix.cylarix.view1;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/**
 * Binds image from the layout; unbind clears it and drops the activity reference.
 */
public class FullScreenImagePortraitActivity_ViewBinding implements Unbinder {
  private FullScreenImagePortraitActivity target;

  @UiThread
  public FullScreenImagePortraitActivity_ViewBinding(FullScreenImagePortraitActivity target) {
    // The single-argument form looks in the activity's whole window, from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullScreenImagePortraitActivity_ViewBinding(FullScreenImagePortraitActivity target, View source) {
    this.target = target;

    // Throws at bind time if R.id.image is missing or is not an ImageView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenImagePortraitActivity target = this.target;
    // A repeated unbind throws, since the first unbind already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference goes first, so this binding keeps nothing alive after unbinding.
    this.target = null;

    target.image = null;
  }
}
