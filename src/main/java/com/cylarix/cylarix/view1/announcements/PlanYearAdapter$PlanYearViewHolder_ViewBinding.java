/*
 * Assigns a plan year row's TextView to its view holder field by id, looked up in the row view
 * passed in, and clears that field on unbind; calling unbind twice throws IllegalStateException.
 */
package com.cylarix.cylarix.view1.announcements;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class PlanYearAdapter$PlanYearViewHolder_ViewBinding implements Unbinder {
  private PlanYearAdapter.PlanYearViewHolder target;

  public PlanYearAdapter$PlanYearViewHolder_ViewBinding(PlanYearAdapter.PlanYearViewHolder target,
      View source) {
    this.target = target;

    // Throws if txtPlanYear is missing from the row or is not a TextView.
    target.txtPlanYear = Utils.findRequiredViewAsType(source, R.id.txtPlanYear, "field 'txtPlanYear'", TextView.class);
  }

  @Override
  public void unbind() {
    PlanYearAdapter.PlanYearViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPlanYear = null;
  }
}
