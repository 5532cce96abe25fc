/*
 * Collects a company code at the start of registration and routes the user to the next step.
 * clickNext requires a non-empty code and goes straight to getEntity on a phone whose language is
 * not Spanish. On a Spanish phone it first asks the server which languages the company supports;
 * if "es-419" is listed, it shows a language picker whose onLanguageSelected callback stores the
 * chosen code and then calls getEntity. getEntity looks up the entity for the code and language
 * and dismisses this dialog once the next screen is opened. Dependent or spouse plans open the
 * role-selection dialog, and anything else starts the third registration activity as an employee.
 * styleButton is called with false while a request is pending and with true when it answers.
 */
package com.cylarix.cylarix.view3.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.checkEntity.Entity;
import com.cylarix.cylarix.network1.supportedLanguages.SupportedLanguagesResponse;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.LocaleManager;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;
import com.cylarix.cylarix.view1.multilingual.PreferredLanguageDialogRegistration;
import com.cylarix.cylarix.view1.registration.Registration2SelectRoleDialog;
import com.cylarix.cylarix.view1.registration.Registration3Activity;
import com.cylarix.cylarix.view3.ButtonStyle;
import com.cylarix.cylarix.view3.UIHelper;

import java.util.Collections;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class Registration1CompanyCodeDialog extends BaseCylarixDialogFragment implements PreferredLanguageDialogRegistration.PreferredLanguageDialogRegistrationListener {
    @BindView(R.id.txtCompanyCodeWrapper) TextInputLayout txtCompanyCodeWrapper;
    @BindView(R.id.txtCompanyCode) TextInputEditText txtCompanyCode;
    @BindView(R.id.btnNext) MaterialButton btnNext;

    CylaRixService service;

    /**
     * Language sent with the entity lookup. It stays "en" unless the picker reports another code,
     * and a code starting with "es" also switches the app language on the employee path.
     */
    public String languageCode = "en";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), com.ireward.htmlcompose.R.style.Theme_MaterialComponents_Dialog);
            mDialog.setContentView(R.layout.view3_dialog_registration_company_code);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            // Requests the keyboard as soon as the window gets focus, so the code can be typed at
            // once.
            mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            ButterKnife.bind(this, mDialog.getWindow().getDecorView());

            Context localized = LocaleManager.getLocalizedContext(getContext());

            txtCompanyCodeWrapper.setHint(localized.getString(R.string.registration_company_code_dialog_company_code));

            txtCompanyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A hardware Enter (non-null event) and the Done action both submit; returning
                    // false leaves the action unconsumed, so the editor's default handling still
                    // runs.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        clickNext();
                    }
                    return false;
                }
            });

            service = FakeDaggerNetworking.getCylaRixService();

            btnNext.setOnClickListener(view -> {
                clickNext();
            });

            UIHelper.INSTANCE.styleButton(btnNext, ButtonStyle.Blue, true);

        }
        return mDialog;
    }

    private void clickNext() {
        try {
            // An empty code does nothing here: no message is shown and the button keeps its style.
            if (txtCompanyCode.getText().toString().length() > 0) {
                UIHelper.INSTANCE.styleButton(btnNext, ButtonStyle.Blue, false);
                // Only Spanish-language phones make the extra supported-languages request; others
                // look up the entity with the current languageCode.
                if (MultiLingualHelper.getPhoneLanguage() != MultiLingualHelper.Language.Spanish) {
                    getEntity();
                } else {
                    service.getSupportedLanguages(txtCompanyCode.getText().toString()).enqueue(new Callback<SupportedLanguagesResponse>() {
                        @Override
                        public void onResponse(Call<SupportedLanguagesResponse> authCall, Response<SupportedLanguagesResponse> response) {
                            // The dialog may have been closed while the request was pending.
                            if (!isAdded()) return;
                            UIHelper.INSTANCE.styleButton(btnNext, ButtonStyle.Blue, true);
                            // A reply without a body only restores the button and goes no further,
                            // so the user can tap Next again.
                            if (response.body() != null) {
                                // A null language list counts as not listing es-419, e.g. a list
                                // holding only "en" skips the picker and looks up the entity with
                                // the current languageCode.
                                boolean shouldAskLanguage = (response.body().getSupportedLanguages() != null && response.body().getSupportedLanguages().contains("es-419"));
                                if (shouldAskLanguage) {
                                    PreferredLanguageDialogRegistration preferredLanguageDialogRegistration = new PreferredLanguageDialogRegistration();
                                    // The picker reports its choice through onLanguageSelected on
                                    // this dialog, which then continues with getEntity.
                                    preferredLanguageDialogRegistration.listener = Registration1CompanyCodeDialog.this;
                                    preferredLanguageDialogRegistration.show(getActivity().getSupportFragmentManager(), "");

                                } else {
                                    getEntity();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SupportedLanguagesResponse> call, Throwable t) {
                            // A failed request restores the button style and shows no message.
                            UIHelper.INSTANCE.styleButton(btnNext, ButtonStyle.Blue, true);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            Timber.d("Error in company code registration: " + ex.getLocalizedMessage());
        }

    }

    /**
     * The chosen code replaces the stored one before the lookup, so the entity is fetched in that
     * language.
     */
    @Override
    public void onLanguageSelected(String languageCode) {
        this.languageCode = languageCode;
        getEntity();
    }

    private void getEntity() {
        try {
            // The check repeats clickNext's because the field may have been cleared while a
            // request or the picker was pending.
            if (txtCompanyCode.getText().toString().length() > 0) {
                service.checkEntity2(txtCompanyCode.getText().toString(), languageCode).enqueue(new Callback<Entity>() {
                    @Override
                    public void onResponse(Call<Entity> call, Response<Entity> response) {
                        // The dialog may have been closed while the request was pending.
                        if (!isAdded()) return;
                        UIHelper.INSTANCE.styleButton(btnNext, ButtonStyle.Blue, true);
                        if (response.body() == null) {
                            // The localized context is checked for null before its string is used
                            // for the snackbar.
                            if (LocaleManager.getLocalizedContext(getContext()) != null) {
                                Snackbar.make(btnNext, LocaleManager.getLocalizedContext(getContext()).getString(R.string.registration_company_code_dialog_invalid_company_code), Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Entity entity = response.body();
                            // Sorts the answers in place using their natural ordering, before the
                            // entity is wrapped and passed on.
                            Collections.sort(entity.profileItemAnswers);
                            // Either plan flag sends the user to the role dialog; with neither
                            // flag set, the role is fixed to "Employee" and that dialog is
                            // skipped.
                            if ((entity.isDependentPlan || entity.isSpousePlan)) {
                                Bundle bundle = new Bundle();
                                // The role dialog receives the entity and language but no role
                                // key.
                                bundle.putParcelable("EXTRA_ENTITY", Parcels.wrap(entity));
                                bundle.putString("EXTRA_LANGUAGE_CODE", languageCode);
                                Registration2SelectRoleDialog registration2SelectRoleDialog = new Registration2SelectRoleDialog();
                                registration2SelectRoleDialog.setArguments(bundle);
                                registration2SelectRoleDialog.show(getActivity().getSupportFragmentManager(), "");
                                Registration1CompanyCodeDialog.this.dismiss();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("EXTRA_ROLE", "Employee");
                                bundle.putString("EXTRA_LANGUAGE_CODE", languageCode);
                                bundle.putParcelable("EXTRA_ENTITY", Parcels.wrap(entity));
                                // For example, a picked "es-419" starts with "es", so the app
                                // language is set to Spanish before the activity starts, while
                                // "en" leaves it unchanged.
                                if (languageCode.startsWith("es")) {
                                    MultiLingualHelper.setCurrentLanguage(MultiLingualHelper.Language.Spanish, Registration1CompanyCodeDialog.this.getContext());
                                }
                                Intent intent = new Intent(getContext(), Registration3Activity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                Registration1CompanyCodeDialog.this.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Entity> call, Throwable t) {
                        // A network failure is reported with the same invalid-code message as a
                        // reply without a body.
                        UIHelper.INSTANCE.styleButton(btnNext, ButtonStyle.Blue, true);
                        if (LocaleManager.getLocalizedContext(getContext()) != null) {
                            Snackbar.make(btnNext, LocaleManager.getLocalizedContext(getContext()).getString(R.string.registration_company_code_dialog_invalid_company_code), Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Reached when the field is empty at lookup time, which can happen after the
                // supported-languages request or the picker, since clickNext rejects an empty code
                // itself.
                Snackbar.make(btnNext, LocaleManager.getLocalizedContext(getContext()).getString(R.string.registration_company_code_dialog_invalid_company_code), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Timber.d("Error getting entity: " + ex.getLocalizedMessage());
        }
    }
}
