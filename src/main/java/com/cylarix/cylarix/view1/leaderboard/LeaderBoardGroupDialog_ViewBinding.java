/*
 * Binds LeaderBoardGroupDialog's list, group name and units views from a given root view; each
 * view must exist with the stated type. There is no constructor that finds the root itself, so the
 * caller supplies it. unbind nulls the three fields and throws if called twice.
 */
package com.cylarix.cylarix.view1.leaderboard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class LeaderBoardGroupDialog_ViewBinding implements Unbinder {
  private LeaderBoardGroupDialog target;

  @UiThread
  public LeaderBoardGroupDialog_ViewBinding(LeaderBoardGroupDialog target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtGroupName = Utils.findRequiredViewAsType(source, R.id.txtGroupName, "field 'txtGroupName'", TextView.class);
    target.txtUnits = Utils.findRequiredViewAsType(source, R.id.txtUnits, "field 'txtUnits'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaderBoardGroupDialog target = this.target;
    // A cleared target marks the binding as already used up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtGroupName = null;
    target.txtUnits = null;
  }
}
