/*
 * Looks up the activity's toolbar views in its window, assigns them to its fields, and nulls them
 * again on unbind.
 */
package com.cylarix.cylarix.view1;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/**
 * Binds BaseCylarixActivity's toolbar views and clears them again on unbind.
 */
public class BaseCylarixActivity_ViewBinding implements Unbinder {
  private BaseCylarixActivity target;

  @UiThread
  public BaseCylarixActivity_ViewBinding(BaseCylarixActivity target) {
    // With no source given, the whole decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseCylarixActivity_ViewBinding(BaseCylarixActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing or of another type, so every layout for these
    // activities needs a toolbar and txtAppBarTitle.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtAppBarTitle = Utils.findRequiredViewAsType(source, R.id.txtAppBarTitle, "field 'txtAppBarTitle'", TextView.class);
    // Optional lookups leave the field null when the id is absent.
    target.btnAppBarLeft = Utils.findOptionalViewAsType(source, R.id.btnAppBarLeft, "field 'btnAppBarLeft'", ImageView.class);
    target.btnAppBarRight = Utils.findOptionalViewAsType(source, R.id.btnAppBarRight, "field 'btnAppBarRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCylarixActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtAppBarTitle = null;
    target.btnAppBarLeft = null;
    target.btnAppBarRight = null;
  }
}
