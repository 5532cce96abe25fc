/*
 * Shows a dialog whose single button only dismisses it. The dialog is built and bound once, and
 * later onCreateDialog calls return the same instance.
 */
package com.cylarix.cylarix.view1.registration;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;

public class Registration5AlmostThereDialog extends BaseCylarixDialogFragment {
    @BindView(R.id.btnNext) Button btnNext;

    //region BaseCylarixDialogFragment methods
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);

            mDialog.setContentView(R.layout.view1_dialog_registration_almost_there);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            // Binding needs the dialog's content view, so it must follow setContentView for
            // btnNext to be found.
            ButterKnife.bind(this, mDialog.getWindow().getDecorView());
            btnNext.setOnClickListener((v) -> {
                // Only dismisses the dialog; the host activity stays open.
                this.dismiss();
            });
            ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.GreyBorder, true);
        }
        return mDialog;
    }
    //endregion
}
