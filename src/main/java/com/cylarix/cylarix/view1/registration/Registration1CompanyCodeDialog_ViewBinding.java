/*
 * Assigns Registration1CompanyCodeDialog's code field, its wrapper and the next button from the
 * source view when constructed, and sets them back to null in unbind. Utils.findRequiredViewAsType
 * fails at once when an id is missing or has the wrong type, and names the field in its message.
 */
package com.cylarix.cylarix.view1.registration;

import android.view.View;
import android.widget.Button;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

/** Binds Registration1CompanyCodeDialog's views (hand-written in the style of Butterknife's generated bindings). */
public class Registration1CompanyCodeDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private Registration1CompanyCodeDialog target;

  public Registration1CompanyCodeDialog_ViewBinding(Registration1CompanyCodeDialog target, View source) {

    this.target = target;

    // Binding fails in the constructor, not at first use, if the layout lacks this id or it is not
    // a TextInputEditText.
    target.txtCompanyCode = Utils.findRequiredViewAsType(source, R.id.txtCompanyCode, "field 'txtCompanyCode'", TextInputEditText.class);
    target.txtCompanyCodeWrapper = Utils.findRequiredViewAsType(source, R.id.txtCompanyCodeWrapper, "field 'txtCompanyCodeWrapper'", TextInputLayout.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    Registration1CompanyCodeDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a later unbind sees the bindings as already cleared.
    this.target = null;

    target.txtCompanyCode = null;
    target.txtCompanyCodeWrapper = null;
    target.btnNext = null;
  }
}
