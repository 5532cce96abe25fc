/*
 * Binds FullscreenVideoActivity2's videoplayer2 field to the PlayerView with id videoplayer2,
 * found in the window's decor view or a given root. unbind clears the field again.
 */
package com.cylarix.cylarix.view1;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ixreria.cylarix.R;

public class FullscreenVideoActivity2_ViewBinding implements Unbinder {
  private FullscreenVideoActivity2 target;

  @UiThread
  public FullscreenVideoActivity2_ViewBinding(FullscreenVideoActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullscreenVideoActivity2_ViewBinding(FullscreenVideoActivity2 target, View source) {
    this.target = target;

    target.videoplayer2 = Utils.findRequiredViewAsType(source, R.id.videoplayer2, "field 'videoplayer2'", PlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullscreenVideoActivity2 target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoplayer2 = null;
  }
}
