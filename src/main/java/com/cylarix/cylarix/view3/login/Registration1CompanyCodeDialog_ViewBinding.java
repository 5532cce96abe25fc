/*
 * Connects the company code dialog's three view fields to views found under a root view by id and
 * expected type, and fails if one is missing or mismatched. unbind nulls those fields again. A
 * binding may be unbound only once; a second call throws because its target reference is already
 * cleared.
 */
package com.cylarix.cylarix.view3.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;

public class Registration1CompanyCodeDialog_ViewBinding implements Unbinder {
    private Registration1CompanyCodeDialog target;

    public Registration1CompanyCodeDialog_ViewBinding(Registration1CompanyCodeDialog target, View source) {
        this.target = target;

        target.txtCompanyCodeWrapper = Utils.findRequiredViewAsType(source, R.id.txtCompanyCodeWrapper, "field 'txtCompanyCodeWrapper'", TextInputLayout.class);
        target.txtCompanyCode = Utils.findRequiredViewAsType(source, R.id.txtCompanyCode, "field 'txtCompanyCode'", TextInputEditText.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", MaterialButton.class);
    }

    @Override
    public void unbind() {
        Registration1CompanyCodeDialog target = this.target;
        // Clearing target first marks this binding as used, so any later unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtCompanyCodeWrapper = null;
        target.txtCompanyCode = null;
        target.btnNext = null;
    }
}
