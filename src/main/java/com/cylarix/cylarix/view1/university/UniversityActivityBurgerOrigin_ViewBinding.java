/*
 * Binds the burger menu and its filter label onto the activity after the base class has bound its
 * own views, and clears them on unbind. The one-argument constructor binds against the window's
 * decor view, so it works only after setContentView has run.
 */
package com.cylarix.cylarix.view1.university;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class UniversityActivityBurgerOrigin_ViewBinding extends UniversityActivity_ViewBinding {
  private UniversityActivityBurgerOrigin target;

  public UniversityActivityBurgerOrigin_ViewBinding(UniversityActivityBurgerOrigin target) {
    this(target, target.getWindow().getDecorView());
  }

  public UniversityActivityBurgerOrigin_ViewBinding(UniversityActivityBurgerOrigin target,
      View source) {
    // The base class binds its views first, so the activity's inherited fields are set too.
    super(target, source);

    this.target = target;

    target.layoutBurgerMenu = Utils.findRequiredViewAsType(source, R.id.layoutBurgerMenu, "field 'layoutBurgerMenu'", LinearLayout.class);
    target.txtBurgerFilter = Utils.findRequiredViewAsType(source, R.id.txtBurgerFilter, "field 'txtBurgerFilter'", TextView.class);
  }

  @Override
  public void unbind() {
    UniversityActivityBurgerOrigin target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBurgerMenu = null;
    target.txtBurgerFilter = null;

    // This class's fields are cleared before the base class clears its own, the reverse of the
    // binding order.
    super.unbind();
  }
}
