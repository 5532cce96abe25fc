/*
 * Dialog that lets a registering user choose Employee, Spouse or Dependent and then opens
 * Registration3Activity with that role. It reads the entity and an optional language code from its
 * arguments. From that code it builds a Resources object for Spanish or English and takes the
 * title and button labels from it rather than from the app's current locale. selectRole packs the
 * role, entity and language code into extras and closes the dialog.
 */
package com.cylarix.cylarix.view1.registration;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.checkEntity.Entity;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;

import java.util.Locale;

import org.parceler.Parcels;

public class Registration2SelectRoleDialog extends BaseCylarixDialogFragment {
    CylaRixService service;
    Entity entity;
    Resources languageResource;
    /**
     * Argument keys shared with Registration1CompanyCodeDialog, which fills them when it opens
     * this dialog.
     */
    public static final String EXTRA_ENTITY = "EXTRA_ENTITY";
    public static final String EXTRA_LANGUAGE_CODE = "EXTRA_LANGUAGE_CODE";
    /**
     * Stays en when the arguments carry no language code.
     */
    String languageCode = "en";

    @BindView(R.id.txtTitle) TextView txtTitle;
    @BindView(R.id.btnEmployee) Button btnEmployee;
    @BindView(R.id.btnSpouse) Button btnSpouse;
    @BindView(R.id.btnDependant) Button btnDependant;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built once; the listeners and labels below are set only when no dialog exists yet.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBaseRegistration);
            mDialog.setContentView(R.layout.view1_dialog_registration_select_role);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);

            ButterKnife.bind(this, mDialog.getWindow().getDecorView());

            service = FakeDaggerNetworking.getCylaRixService();

            btnEmployee.setOnClickListener(v-> {
                selectRole("Employee");
            });
            ButtonHelper.styleButton(btnEmployee, ButtonHelper.ButtonType.BlueBackground, true);

            btnSpouse.setOnClickListener(v-> {
                selectRole("Spouse");
            });
            ButtonHelper.styleButton(btnSpouse, ButtonHelper.ButtonType.BlueBackground, true);

            btnDependant.setOnClickListener(v-> {
                // The button's view id spells Dependant, but the role sent onward is the string
                // Dependent.
                selectRole("Dependent");
            });
            ButtonHelper.styleButton(btnDependant, ButtonHelper.ButtonType.BlueBackground, true);

            // The arguments must be set before the dialog is created, as
            // Registration1CompanyCodeDialog does; the entity is unwrapped from its Parceler
            // wrapper.
            entity = (Entity)Parcels.unwrap(getArguments().getParcelable(EXTRA_ENTITY));
            if (getArguments().containsKey(EXTRA_LANGUAGE_CODE)) {
                languageCode = getArguments().getString(EXTRA_LANGUAGE_CODE);
            }

            // Only the exact code es-419 chooses Spanish labels, and any other code, even another
            // es variant, gets English labels here. selectRole still switches the app to Spanish
            // for any es prefix.
            if (languageCode.equals("es-419")) {
                setSpanishResource();
            }
            else {
                setEnglishResource();
            }
            txtTitle.setText(languageResource.getString(R.string.general_register));

            btnEmployee.setText(languageResource.getString(R.string.registration_select_role_dialog_employee));
            btnSpouse.setText(languageResource.getString(R.string.registration_select_role_dialog_spouse));
            btnDependant.setText(languageResource.getString(R.string.registration_select_role_dialog_related));
        }

        return mDialog;
    }

    private void selectRole(String role) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ROLE", role);
        bundle.putParcelable("EXTRA_ENTITY", Parcels.wrap(entity));
        bundle.putString("EXTRA_LANGUAGE_CODE", languageCode);

        // Same prefix check as the company code dialog, so both routes into Registration3Activity
        // set the app language the same way.
        if (languageCode.startsWith("es")) {
            MultiLingualHelper.setCurrentLanguage(MultiLingualHelper.Language.Spanish, Registration2SelectRoleDialog.this.getContext());
        }

        Intent activity = new Intent(getContext(), Registration3Activity.class);
        activity.putExtras(bundle);
        startActivity(activity);

        dismiss();
    }

    private void setSpanishResource() {
        // The new Resources joins the app's assets, the current display metrics and a
        // configuration whose locale is the chosen language, so lookups through languageResource
        // resolve that language's strings.
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = new Locale(MultiLingualHelper.getLanguageCodeAndroid(MultiLingualHelper.Language.Spanish));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        languageResource = new Resources(getActivity().getAssets(), displayMetrics, configuration);
    }

    private void setEnglishResource() {
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = new Locale(MultiLingualHelper.getLanguageCodeAndroid(MultiLingualHelper.Language.English));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        languageResource = new Resources(getActivity().getAssets(), displayMetrics, configuration);
    }
}
