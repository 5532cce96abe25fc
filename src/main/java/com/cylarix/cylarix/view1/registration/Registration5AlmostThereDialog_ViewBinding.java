/*
 * Assigns Registration5AlmostThereDialog's next button from the source view and sets it back to
 * null in unbind. The lookup fails at once if the id is missing or is not a Button.
 */
package com.cylarix.cylarix.view1.registration;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/** Binds Registration5AlmostThereDialog's views (hand-written in the style of Butterknife's generated bindings). */
public class Registration5AlmostThereDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null after unbind.
   */
  private Registration5AlmostThereDialog target;

  public Registration5AlmostThereDialog_ViewBinding(Registration5AlmostThereDialog target, View source) {

    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    Registration5AlmostThereDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
  }
}
