/*
 * Shows the dialog that confirms the account was created and asks the user to verify their email.
 * Its three texts are loaded from a Resources object built for the chosen language. Its button
 * opens the login screen and finishes the host activity. The caller must set languageCode before
 * the dialog is created, as Registration3Activity does before adding it.
 */
package com.cylarix.cylarix.view1.registration;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;
import com.cylarix.cylarix.view3.login.LoginActivity;

import java.util.Locale;

public class Registration4CheckEmailDialog extends BaseCylarixDialogFragment {
    String languageCode = "en";
    Resources languageResource;
    @BindView(R.id.txtVerify) TextView txtVerify;
    @BindView(R.id.txtAccountCreated) TextView txtAccountCreated;
    @BindView(R.id.btnGotIt) Button btnGotIt;

    //region BaseCylarixDialogFragment Methods
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is built once; later calls return the same mDialog.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);

            mDialog.setContentView(R.layout.view1_dialog_registration_check_email);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            // Binds against the dialog window's decor view, which holds the content set just
            // above, so it must follow setContentView.
            ButterKnife.bind(this, mDialog.getWindow().getDecorView());
            // Same rule as the registration screen: only "es-419" gives Spanish.
            if (languageCode.equals("es-419")) {
                setSpanishResource();
            } else {
                setEnglishResource();
            }

            // Strings come from languageResource, not getString, so they follow the chosen
            // language rather than the device locale.
            btnGotIt.setText(languageResource.getString(R.string.general_got_it));
            txtVerify.setText(languageResource.getString(R.string.registration_email_dialog_verify_email));
            txtAccountCreated.setText(languageResource.getString(R.string.registration_email_dialog_account_created));
            btnGotIt.setOnClickListener((v) -> {
                startActivity( new Intent(getActivity(), LoginActivity.class));
                // Finishing the host activity removes the registration screen, so Back from login
                // does not return to it.
                getActivity().finish();
            });
            ButtonHelper.styleButton(btnGotIt, ButtonHelper.ButtonType.GreyBorder,true);
        }
        return mDialog;
    }
    //endregion

    //region Instance methods
    private void setSpanishResource() {
        //Reset locale
        android.content.res.Configuration conf = getResources().getConfiguration();
        conf.locale =  new Locale(MultiLingualHelper.getLanguageCodeAndroid(MultiLingualHelper.Language.Spanish));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A new Resources object built from the activity's assets, the display metrics and this
        // configuration makes getString resolve strings for the chosen locale.
        languageResource = new Resources(getActivity().getAssets(), metrics, conf);
    }

    private void setEnglishResource() {
        //Reset locale
        android.content.res.Configuration conf = getResources().getConfiguration();
        conf.locale =  new Locale(MultiLingualHelper.getLanguageCodeAndroid(MultiLingualHelper.Language.English));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        languageResource = new Resources(getActivity().getAssets(), metrics, conf);
    }
    //endregion
}
