/*
 * Assigns Registration2SelectRoleDialog's title and its employee, spouse and dependant buttons
 * from the source view when constructed, and sets them back to null in unbind. Each lookup fails
 * at once when its id is missing or has another view type, and its message names the field.
 */
package com.cylarix.cylarix.view1.registration;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/** Binds Registration2SelectRoleDialog's views (hand-written in the style of Butterknife's generated bindings). */
public class Registration2SelectRoleDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind, after which the bindings count as cleared.
   */
  private Registration2SelectRoleDialog target;

  public Registration2SelectRoleDialog_ViewBinding(Registration2SelectRoleDialog target, View source) {

    this.target = target;

    // Fails in the constructor if the layout has no txtTitle or it is not a TextView.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.btnEmployee = Utils.findRequiredViewAsType(source, R.id.btnEmployee, "field 'btnEmployee'", Button.class);
    target.btnSpouse = Utils.findRequiredViewAsType(source, R.id.btnSpouse, "field 'btnSpouse'", Button.class);
    target.btnDependant = Utils.findRequiredViewAsType(source, R.id.btnDependant, "field 'btnDependant'", Button.class);
  }

  @Override
  public void unbind() {
    Registration2SelectRoleDialog target = this.target;
    // Calling unbind twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.btnEmployee = null;
    target.btnSpouse = null;
    target.btnDependant = null;
  }
}
