/*
 * Binds Registration3Activity's next button, list and error text on top of the base activity's
 * bindings. The super constructor binds the inherited views first. unbind clears this class's
 * fields and then calls super.unbind, so teardown runs in reverse order.
 */
package com.cylarix.cylarix.view1.registration;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/** Binds Registration3Activity's views (hand-written in the style of Butterknife's generated bindings). */
public class Registration3Activity_ViewBinding extends com.cylarix.cylarix.view1.BaseCylarixActivity_ViewBinding {
  private Registration3Activity target;

  public Registration3Activity_ViewBinding(Registration3Activity target, View source) {
    // The base class binds its own views first, so it must find them in the same source view.
    super(target, source);

    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
  }

  @Override
  public void unbind() {
    Registration3Activity target = this.target;
    // A second unbind throws before any field or the base bindings are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.recyclerView = null;
    target.txtError = null;

    // The base bindings are cleared last, after this class's fields.
    super.unbind();
  }
}
