/*
 * Binds the results activity's fields to views. The one-argument constructor searches the window's
 * decor view. The two-argument constructor first lets the base binding bind the inherited views,
 * then looks up each field and fails if a view is missing or has the wrong type. unbind nulls
 * these fields before the base unbind runs, and a second call throws.
 */
package com.cylarix.cylarix.view1.hraV3.results;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.hbb20.R;
import com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding;

public class HraResultActivityV3_ViewBinding extends BaseCylarixActivity_ViewBinding {
  /**
   * Cleared by unbind, and this null value is what makes a repeated unbind fail.
   */
  private HraResultActivityV3 target;

  @UiThread
  public HraResultActivityV3_ViewBinding(HraResultActivityV3 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HraResultActivityV3_ViewBinding(HraResultActivityV3 target, View source) {
    super(target, source);

    this.target = target;

    // The scroll view's id comes from the com.hbb20 resource class imported here, while every
    // other id uses the app's own R by its full name.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.layoutTakeHRA = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.layoutTakeHRA, "field 'layoutTakeHRA'", LinearLayout.class);
    target.txtTakeHRA = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.txtTakeHRA, "field 'txtTakeHRA'", TextView.class);
    target.btnStart = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.btnStart, "field 'btnStart'", Button.class);
    target.layoutAgeGauage = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.layoutAgeGauage, "field 'layoutAgeGauage'", LinearLayout.class);
    target.imgInfoAgeGuage = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.imgInfo, "field 'imgInfoAgeGuage'", ImageView.class);
    target.ageGage = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.ageGage, "field 'ageGage'", AgeGage4.class);
    target.linearLayoutHealthAge = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.linearLayoutHealthAge, "field 'linearLayoutHealthAge'", LinearLayout.class);
    target.txtActualAge = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.txtActualAge, "field 'txtActualAge'", TextView.class);
    target.txtHealthAge = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.txtHealthAge, "field 'txtHealthAge'", TextView.class);
    target.recyclerViewHRAResults = Utils.findRequiredViewAsType(source, com.ixreria.cylarix.R.id.recyclerViewHRAResults, "field 'recyclerViewHRAResults'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HraResultActivityV3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a second unbind fails at the check above
    // rather than after touching the views.
    this.target = null;

    target.scrollView = null;
    target.layoutTakeHRA = null;
    target.txtTakeHRA = null;
    target.btnStart = null;
    target.layoutAgeGauage = null;
    target.imgInfoAgeGuage = null;
    target.ageGage = null;
    target.linearLayoutHealthAge = null;
    target.txtActualAge = null;
    target.txtHealthAge = null;
    target.recyclerViewHRAResults = null;

    super.unbind();
  }
}
