/*
 * Wires the view holder's date row and its four type/value text view pairs to the row's layout
 * views, and later clears them. The constructor looks up each view in the inflated row by id and
 * fails at once if a view is missing or has the wrong class. unbind may run at most once per
 * binding; it nulls every field so the holder stops referencing the row's views.
 */
package com.cylarix.cylarix.view1.program.trackerv3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class TrackerEntryAdapterFitnessV3$TrackerEntryViewHolderFitnessV3_ViewBinding implements Unbinder {
  private TrackerEntryAdapterFitnessV3.TrackerEntryViewHolderFitnessV3 target;

  /**
   * Runs from ButterKnife.bind in the holder's constructor, so every field is filled before
   * onBindViewHolder writes to it.
   */
  public TrackerEntryAdapterFitnessV3$TrackerEntryViewHolderFitnessV3_ViewBinding(
      TrackerEntryAdapterFitnessV3.TrackerEntryViewHolderFitnessV3 target, View source) {
    this.target = target;

    target.layoutDate = Utils.findRequiredViewAsType(source, R.id.layoutDate, "field 'layoutDate'", LinearLayout.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtField1Type = Utils.findRequiredViewAsType(source, R.id.txtField1Type, "field 'txtField1Type'", TextView.class);
    target.txtField1Value = Utils.findRequiredViewAsType(source, R.id.txtField1Value, "field 'txtField1Value'", TextView.class);
    target.txtField2Type = Utils.findRequiredViewAsType(source, R.id.txtField2Type, "field 'txtField2Type'", TextView.class);
    target.txtField2Value = Utils.findRequiredViewAsType(source, R.id.txtField2Value, "field 'txtField2Value'", TextView.class);
    target.txtField3Type = Utils.findRequiredViewAsType(source, R.id.txtField3Type, "field 'txtField3Type'", TextView.class);
    target.txtField3Value = Utils.findRequiredViewAsType(source, R.id.txtField3Value, "field 'txtField3Value'", TextView.class);
    target.txtField4Type = Utils.findRequiredViewAsType(source, R.id.txtField4Type, "field 'txtField4Type'", TextView.class);
    target.txtField4Value = Utils.findRequiredViewAsType(source, R.id.txtField4Value, "field 'txtField4Value'", TextView.class);
  }

  @Override
  public void unbind() {
    TrackerEntryAdapterFitnessV3.TrackerEntryViewHolderFitnessV3 target = this.target;
    // The target reference doubles as the bound flag: a second unbind finds it null and throws
    // rather than silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutDate = null;
    target.txtDate = null;
    target.txtField1Type = null;
    target.txtField1Value = null;
    target.txtField2Type = null;
    target.txtField2Value = null;
    target.txtField3Type = null;
    target.txtField3Value = null;
    target.txtField4Type = null;
    target.txtField4Value = null;
  }
}
