/*
 * Connects the activity's fields to views. The constructor looks up each of the seven views by id
 * in the given root and assigns it to the matching field, and unbind clears them again. The
 * one-argument constructor uses the activity window's decor view as the root, so it works only
 * after the content view has been set. Each instance supports a single bind and unbind cycle.
 */
package com.cylarix.cylarix.view1.announcements;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class NewsFlashListActivity2_ViewBinding implements Unbinder {
  private NewsFlashListActivity2 target;

  public NewsFlashListActivity2_ViewBinding(NewsFlashListActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public NewsFlashListActivity2_ViewBinding(NewsFlashListActivity2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted string names the field in that error.
    target.recyclerViewAnnouncements = Utils.findRequiredViewAsType(source, R.id.recyclerViewAnnouncements, "field 'recyclerViewAnnouncements'", RecyclerView.class);
    target.linearLayoutNewsFlash = Utils.findRequiredViewAsType(source, R.id.linearLayoutNewsFlash, "field 'linearLayoutNewsFlash'", LinearLayout.class);
    target.recyclerViewNewsFlash = Utils.findRequiredViewAsType(source, R.id.recyclerViewNewsFlash, "field 'recyclerViewNewsFlash'", RecyclerView.class);
    target.composeSettingsToolbar = Utils.findRequiredViewAsType(source, R.id.composeSettingsToolbar, "field 'composeSettingsToolbar'", ComposeView.class);
    target.linearLayoutNoAnnouncements = Utils.findRequiredViewAsType(source, R.id.linearLayoutNoAnnouncements, "field 'linearLayoutNoAnnouncements'", LinearLayout.class);
    target.contentLinearLayout = Utils.findRequiredViewAsType(source, R.id.contentLinearLayout, "field 'contentLinearLayout'", LinearLayout.class);
    target.imageViewNoAnnouncements = Utils.findRequiredViewAsType(source, R.id.imageViewNoAnnouncements, "field 'imageViewNoAnnouncements'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewsFlashListActivity2 target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding stops holding the activity once unbinding starts.
    this.target = null;

    // The activity's view fields are nulled so it keeps no view references after unbinding; any
    // later use of them meets null.
    target.recyclerViewAnnouncements = null;
    target.linearLayoutNewsFlash = null;
    target.recyclerViewNewsFlash = null;
    target.composeSettingsToolbar = null;
    target.linearLayoutNoAnnouncements = null;
    target.contentLinearLayout = null;
    target.imageViewNoAnnouncements = null;
  }
}
