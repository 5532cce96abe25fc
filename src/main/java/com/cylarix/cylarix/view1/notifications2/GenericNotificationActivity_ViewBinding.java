/*
 * Finds the four views that GenericNotificationActivity uses and stores them on its fields: a
 * Compose toolbar host, a web view and two buttons. unbind clears them, and it can do so only
 * once.
 */
package com.cylarix.cylarix.view1.notifications2;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import androidx.compose.ui.platform.ComposeView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/** Binds GenericNotificationActivity's views (hand-written in the style of Butterknife's generated bindings). */
public class GenericNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by the first unbind, which is how a repeated unbind is
   * detected.
   */
  private GenericNotificationActivity target;

  public GenericNotificationActivity_ViewBinding(GenericNotificationActivity target, View source) {

    this.target = target;

    // Each lookup throws if the id is not found under source or the view has another class, so the
    // layout must contain all four ids.
    target.composeNotificationToolbar = Utils.findRequiredViewAsType(source, R.id.composeNotificationToolbar, "field 'composeNotificationToolbar'", ComposeView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.btnDecline = Utils.findRequiredViewAsType(source, R.id.btnDecline, "field 'btnDecline'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    GenericNotificationActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referring to the activity as well.
    this.target = null;

    target.composeNotificationToolbar = null;
    target.webView = null;
    target.btnDecline = null;
    target.btnNext = null;
  }
}
