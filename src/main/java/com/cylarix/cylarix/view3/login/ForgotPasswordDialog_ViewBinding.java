/*
 * Butter Knife binder for ForgotPasswordDialog. The constructor fills the dialog's view fields
 * from the inflated layout, and unbind clears them again, at most once.
 */
package com.cylarix.cylarix.view3.login;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;

public class ForgotPasswordDialog_ViewBinding implements Unbinder {
    private ForgotPasswordDialog target;

    /**
     * Each view is required; a missing id or a wrong type throws, and the message names the field.
     */
    public ForgotPasswordDialog_ViewBinding(ForgotPasswordDialog target, View source) {
        // Kept so unbind can find the fields to clear.
        this.target = target;

        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextInputEditText.class);
        target.txtEmailWrapper = Utils.findRequiredViewAsType(source, R.id.txtEmailWrapper, "field 'txtEmailWrapper'", TextInputLayout.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        ForgotPasswordDialog target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the dialog object lives on.
        target.background = null;
        target.txtEmail = null;
        target.txtEmailWrapper = null;
        target.btnSubmit = null;
    }
}
