/*
 * Lets a user request a password reset by email. onCreateDialog builds the dialog once, pre-fills
 * the address from the arguments, forces the soft keyboard open and wires the submit button.
 * submit checks the text against the platform email pattern and, only on a match, sends a reset
 * request through the shared service. The asynchronous reply becomes an alert whose OK button
 * closes this dialog only when the server returned a body. An invalid address or a network failure
 * shows a snackbar on the background view and leaves the dialog open.
 */
package com.cylarix.cylarix.view3.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.GenericServerResponse;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.resetPassword.ResetPasswordRequest;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.LocaleManager;
import com.cylarix.cylarix.view3.ButtonStyle;
import com.cylarix.cylarix.view3.UIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ForgotPasswordDialog extends BaseCylarixDialogFragment {
    /**
     * Argument key holding the address used to pre-fill the email field.
     */
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    @BindView(R.id.background) LinearLayout background;
    @BindView(R.id.txtEmail) TextInputEditText txtEmail;
    @BindView(R.id.txtEmailWrapper) TextInputLayout txtEmailWrapper;
    @BindView(R.id.btnSubmit) MaterialButton btnSubmit;

    CylaRixService service;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), com.ireward.htmlcompose.R.style.Theme_MaterialComponents_Dialog);
            mDialog.setContentView(R.layout.view3_dialog_forgot_password);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            ButterKnife.bind(this, mDialog.getWindow().getDecorView());

            // Tapping the background view closes the dialog, in addition to the window's own
            // cancel on outside touch.
            background.setOnClickListener(view -> {
                mDialog.dismiss();
            });

            Context localized = LocaleManager.getLocalizedContext(getContext());

            txtEmail.setText(getArguments().getString(EXTRA_EMAIL));

            txtEmailWrapper.setHint(localized.getString(R.string.general_email));

            // The service is fetched once per built dialog and reused by every submit.
            service = FakeDaggerNetworking.getCylaRixService();

            btnSubmit.setOnClickListener(view -> {
                submit();
            });

            UIHelper.INSTANCE.styleButton(btnSubmit, ButtonStyle.White, true);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which the success
            // branch of the reset reply does.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        }
        return mDialog;
    }

    /**
     * The field text is read twice, once to validate and once to build the request, and any
     * exception thrown along the way is only logged.
     */
    private void submit() {
        try {
            boolean isEmailValid = isValidEmail(txtEmail.getText().toString());
            if (isEmailValid) {
                service.resetPassword(new ResetPasswordRequest(txtEmail.getText().toString())).enqueue(new Callback<GenericServerResponse>() {
                    @Override
                    public void onResponse(Call<GenericServerResponse> call, Response<GenericServerResponse> response) {
                        // The dialog may have been closed while the request was pending.
                        if (!isAdded()) return;
                        String message = null;
                        boolean closeOnOK = false;
                        // A reply with no body counts as a failure. Status 500 is shown as no
                        // matching user, any other code as a general error, and OK leaves the
                        // dialog open.
                        if (response.body() == null) {
                            if (response.code() == 500) {
                                message = getString(R.string.forgot_password_dialog_no_matching_user);
                            } else {
                                message = getString(R.string.general_error);
                            }
                        } else {
                            // When a body arrives, the keyboard is hidden before the server's own
                            // message is shown, and OK then closes the reset dialog.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(txtEmail.getWindowToken(), 0);
                            message = response.body().message;
                            closeOnOK = true;
                        }

                        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
                        adb.setMessage(message);
                        adb.setCancelable(true);
                        // The click listener needs an effectively final copy because closeOnOK is
                        // reassigned above.
                        final boolean finalCloseOnOK = closeOnOK;
                        adb.setPositiveButton(getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (finalCloseOnOK) {
                                    ForgotPasswordDialog.this.dismiss();
                                }
                            }
                        });
                        AlertDialog alertDialog = adb.create();
                        alertDialog.show();
                    }

                    @Override
                    public void onFailure(Call<GenericServerResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        // A network failure keeps the dialog open, so the user can submit again.
                        Snackbar.make(background, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                    }
                });
            } else {
                Snackbar.make(background, getString(R.string.forgot_password_dialog_invalid_email), Snackbar.LENGTH_LONG).show();

            }
        } catch (Exception ex) {
            Timber.d("Error submitting forgot password: " + ex.getLocalizedMessage());
        }

    }

    public static boolean isValidEmail(String target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

}
