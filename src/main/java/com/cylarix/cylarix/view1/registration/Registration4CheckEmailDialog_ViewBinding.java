/*
 * Assigns the dialog's three view fields by finding them by id under the given root view, and
 * clears them again in unbind. Each lookup goes through findRequiredViewAsType, which fails when
 * the id is absent or the view has another type.
 */
package com.cylarix.cylarix.view1.registration;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixreria.cylarix.R;

public class Registration4CheckEmailDialog_ViewBinding implements Unbinder {
  private Registration4CheckEmailDialog target;

  public Registration4CheckEmailDialog_ViewBinding(Registration4CheckEmailDialog target,
      View source) {
    this.target = target;

    target.txtVerify = Utils.findRequiredViewAsType(source, R.id.txtVerify, "field 'txtVerify'", TextView.class);
    target.txtAccountCreated = Utils.findRequiredViewAsType(source, R.id.txtAccountCreated, "field 'txtAccountCreated'", TextView.class);
    target.btnGotIt = Utils.findRequiredViewAsType(source, R.id.btnGotIt, "field 'btnGotIt'", Button.class);
  }

  @Override
  public void unbind() {
    Registration4CheckEmailDialog target = this.target;
    // Clearing target first makes a second unbind call throw instead of silently nulling fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVerify = null;
    target.txtAccountCreated = null;
    target.btnGotIt = null;
  }
}
