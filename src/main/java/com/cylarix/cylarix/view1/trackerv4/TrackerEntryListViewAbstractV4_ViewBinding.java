/*
 * Binds the tracker list activity's six view fields to views found by id under a source view,
 * after the base binding has run. unbind clears them before calling the base binding's unbind.
 */
package com.cylarix.cylarix.view1.trackerv4;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class TrackerEntryListViewAbstractV4_ViewBinding extends BaseCylarixActivity_ViewBinding {
  private TrackerEntryListViewAbstractV4 target;

  public TrackerEntryListViewAbstractV4_ViewBinding(TrackerEntryListViewAbstractV4 target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public TrackerEntryListViewAbstractV4_ViewBinding(TrackerEntryListViewAbstractV4 target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires a view with that id and type; the quoted field name labels the error if
    // it is missing.
    target.linearLayoutTrackerListCommon = Utils.findRequiredViewAsType(source, R.id.linearLayoutTrackerListCommon, "field 'linearLayoutTrackerListCommon'", LinearLayout.class);
    target.trackerName = Utils.findRequiredViewAsType(source, R.id.trackerName, "field 'trackerName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", FloatingActionButton.class);
    target.btnAdd2 = Utils.findRequiredViewAsType(source, R.id.btnAdd2, "field 'btnAdd2'", FloatingActionButton.class);
    target.txtCoach = Utils.findRequiredViewAsType(source, R.id.txtCoach, "field 'txtCoach'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackerEntryListViewAbstractV4 target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutTrackerListCommon = null;
    target.trackerName = null;
    target.recyclerView = null;
    target.btnAdd = null;
    target.btnAdd2 = null;
    target.txtCoach = null;

    super.unbind();
  }
}
