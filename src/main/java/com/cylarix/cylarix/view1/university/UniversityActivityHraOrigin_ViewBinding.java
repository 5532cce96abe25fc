/*
 * Binds the burger menu layout, filter label and filter icon of UniversityActivityHraOrigin by id
 * after the base binding runs, and nulls them on unbind, which throws if called twice.
 */
package com.cylarix.cylarix.view1.university;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class UniversityActivityHraOrigin_ViewBinding extends UniversityActivity_ViewBinding {
  private UniversityActivityHraOrigin target;

  public UniversityActivityHraOrigin_ViewBinding(UniversityActivityHraOrigin target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public UniversityActivityHraOrigin_ViewBinding(UniversityActivityHraOrigin target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing or the view is not of the given type.
    target.layoutBurgerMenu = Utils.findRequiredViewAsType(source, R.id.layoutBurgerMenu, "field 'layoutBurgerMenu'", LinearLayout.class);
    target.txtBurgerFilter = Utils.findRequiredViewAsType(source, R.id.txtBurgerFilter, "field 'txtBurgerFilter'", TextView.class);
    target.imgBurgerFilter = Utils.findRequiredViewAsType(source, R.id.imgBurgerFilter, "field 'imgBurgerFilter'", ImageView.class);
  }

  @Override
  public void unbind() {
    UniversityActivityHraOrigin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBurgerMenu = null;
    target.txtBurgerFilter = null;
    target.imgBurgerFilter = null;

    super.unbind();
  }
}
