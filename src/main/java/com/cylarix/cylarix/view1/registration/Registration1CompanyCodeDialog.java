/*
 * Dialog for the first registration step, in which the user enters a company code that decides
 * which screen comes next. clickNext goes straight to getEntity, unless the phone is set to
 * Spanish: then it first asks the server which languages the company supports and may show a
 * language picker, whose choice comes back through onLanguageSelected. getEntity checks the code
 * with the server in the chosen languageCode. It then either starts Registration3Activity as an
 * employee or opens Registration2SelectRoleDialog for a role choice, dismissing this dialog in
 * both cases. The Next button is restyled with a false flag while a request is pending and set
 * back to true when the request answers.
 */
package com.cylarix.cylarix.view1.registration;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.checkEntity.Entity;
import com.cylarix.cylarix.network1.supportedLanguages.SupportedLanguagesResponse;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view1.LocaleManager;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;
import com.cylarix.cylarix.view1.multilingual.PreferredLanguageDialogRegistration;

import java.util.Collections;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Registration1CompanyCodeDialog extends BaseCylarixDialogFragment implements PreferredLanguageDialogRegistration.PreferredLanguageDialogRegistrationListener {
    CylaRixService service;
    @BindView(R.id.txtCompanyCode) TextInputEditText txtCompanyCode;
    @BindView(R.id.txtCompanyCodeWrapper) TextInputLayout txtCompanyCodeWrapper;
    @BindView(R.id.btnNext) Button btnNext;
    /**
     * Stays en unless the user picks a language in the preferred language dialog; it is sent with
     * the entity check and passed on to the next screens.
     */
    public String languageCode = "en";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Setup runs only when no dialog exists yet, so a repeated onCreateDialog returns the same
        // dialog without rebinding views or adding listeners twice.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBaseRegistration);
            mDialog.setContentView(R.layout.view1_dialog_registration_company_code);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // The views live in the dialog's window rather than in a fragment view, so ButterKnife
            // binds against the decor view, and this must run before any field below is used.
            ButterKnife.bind(this, mDialog.getWindow().getDecorView());

            // set hint text from the localized context
            txtCompanyCodeWrapper.setHint(LocaleManager.getLocalizedContext(getContext()).getString(R.string.registration_company_code_dialog_company_code));

            txtCompanyCode.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            txtCompanyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either a hardware Enter key event or the keyboard's Done action submits;
                    // returning false leaves the event to the default handling as well.
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                        clickNext();
                    }
                    return false;
                }
            });

            service = FakeDaggerNetworking.getCylaRixService();
            btnNext.setOnClickListener(v-> {
                clickNext();
            });
            ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
        }

        return mDialog;
    }

    private void clickNext() {
        // An empty code does nothing: no request is made and the button keeps its enabled style.
        if (txtCompanyCode.getText().toString().length() <= 0) {
            return;
        }
        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, false);

        // Only a Spanish phone language triggers the supported-languages lookup; every other
        // language goes straight to the entity check with languageCode still at its default.
        if (MultiLingualHelper.getPhoneLanguage() != MultiLingualHelper.Language.Spanish) {
            getEntity();
        }
        else {
            service
                .getSupportedLanguages(txtCompanyCode.getText().toString())
                .enqueue(new Callback<SupportedLanguagesResponse>() {
                    @Override
                    public void onResponse(Call<SupportedLanguagesResponse> call, Response<SupportedLanguagesResponse> response) {
                        // The dialog may have been closed while the request was pending.
                        if (!isAdded()) return;
                        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
                        // A null body only restores the button; no message is shown and neither
                        // screen opens.
                        if (response.body() != null) {
                            boolean supportsSpanish;
                            // The list is checked for the exact tag es-419. Only then is the user
                            // asked which language to use, and the entity check waits for
                            // onLanguageSelected.
                            supportsSpanish = response.body().getSupportedLanguages() != null && response.body().getSupportedLanguages().contains("es-419"); // spanish
                            if (supportsSpanish) {
                                PreferredLanguageDialogRegistration dlg = new PreferredLanguageDialogRegistration();
                                dlg.listener = Registration1CompanyCodeDialog.this;
                                dlg.show(getActivity().getSupportFragmentManager(),"");
                            } else {
                                getEntity();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<SupportedLanguagesResponse> call, Throwable t) {
                        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
                    }
                });
        }
    }

    @Override
    public void onLanguageSelected(String languageCode) {
        this.languageCode = languageCode;
        getEntity();
    }

    private void getEntity() {
        if (txtCompanyCode.getText().toString().length() > 0) {
            service
                .checkEntity2(txtCompanyCode.getText().toString(), languageCode)
                .enqueue(new Callback<Entity>() {
                    @Override
                    public void onResponse(Call<Entity> call, Response<Entity> response) {
                        // The dialog may have been closed while the request was pending.
                        if (!isAdded()) return;
                        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
                        Bundle bundle;

                        // A null body covers non-success responses such as an unknown code, and
                        // shows the same message as a network failure.
                        if (response.body() == null) {
                            Snackbar.make(btnNext, LocaleManager.getLocalizedContext(getContext()).getString(R.string.registration_company_code_dialog_invalid_company_code), Snackbar.LENGTH_LONG).show();
                        } else {
                            Entity entity = response.body();
                            // Sorts the profile answers in place by their natural order before the
                            // entity is wrapped, so later screens receive them sorted.
                            Collections.sort(entity.profileItemAnswers);

                            // A plan with isSpousePlan true goes to the role dialog even when
                            // isDependentPlan is false; the role is fixed to Employee only when
                            // both flags are false.
                            if (!entity.isDependentPlan && !entity.isSpousePlan) {
                                // employees don't have to pick a role, because there is only one choice (employee)
                                bundle = new Bundle();
                                bundle.putString("EXTRA_ROLE", "Employee");
                                bundle.putString("EXTRA_LANGUAGE_CODE", languageCode);
                                bundle.putParcelable("EXTRA_ENTITY", Parcels.wrap(entity));

                                // Any code starting with es, such as es-419, switches the app
                                // language to Spanish before the next activity starts.
                                if (languageCode.startsWith("es")) {
                                    MultiLingualHelper.setCurrentLanguage(MultiLingualHelper.Language.Spanish, Registration1CompanyCodeDialog.this.getContext());
                                }

                                Intent activity = new Intent(getContext(), Registration3Activity.class);
                                activity.putExtras(bundle);
                                startActivity(activity);

                                dismiss();
                            } else {
                                // let the user pick their role
                                bundle = new Bundle();
                                // These keys match Registration2SelectRoleDialog's EXTRA_ENTITY
                                // and EXTRA_LANGUAGE_CODE constants, which it reads from its
                                // arguments.
                                bundle.putParcelable("EXTRA_ENTITY", Parcels.wrap(entity));
                                bundle.putString("EXTRA_LANGUAGE_CODE", languageCode);

                                Registration2SelectRoleDialog dlg = new Registration2SelectRoleDialog();
                                dlg.setArguments(bundle);
                                dlg.show(getActivity().getSupportFragmentManager(), "");

                                dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Entity> call, Throwable t) {
                        if (!isAdded()) return;
                        ButtonHelper.styleButton(btnNext, ButtonHelper.ButtonType.BlueBackground, true);
                        Snackbar.make(btnNext, LocaleManager.getLocalizedContext(getContext()).getString(R.string.registration_company_code_dialog_invalid_company_code), Snackbar.LENGTH_LONG).show();
                    }
                });
        }
        else {
            Snackbar.make(btnNext, LocaleManager.getLocalizedContext(getContext()).getString(R.string.registration_company_code_dialog_invalid_company_code), Snackbar.LENGTH_LONG).show();
        }
    }
}
