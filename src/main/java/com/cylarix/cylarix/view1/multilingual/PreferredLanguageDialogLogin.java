package com.cylarix.cylarix.view1.multilingual;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cylarix.cylarix.network2.AuthenticateV3Result;
import com.ixreria.cylarix.R;

/**
 * Shown after a log-in whose account language is not the phone's: switch the account to the
 * phone's language, or continue in the account's.
 */
public class PreferredLanguageDialogLogin extends DialogFragment {

    public interface PreferredLanguageDialogListener {
        void onLangDialogSwitch(AuthenticateV3Result authenticateResult, MultiLingualHelper.Language language);

        void onLangDialogContinue(AuthenticateV3Result authenticateResult);
    }

    public PreferredLanguageDialogListener listener;
    public AuthenticateV3Result authenticateResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (after a rotation), it has no listener or log-in answer: it
        // closes, and the re-created log-in screen asks again.
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MultiLingualHelper.Language phoneLanguage = MultiLingualHelper.getPhoneLanguage();
        String languageName = getResources().getStringArray(R.array.prefered_language_languages)[phoneLanguage == MultiLingualHelper.Language.Spanish ? 1 : 0];
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.prefered_language_language_preference)
                .setMessage(getString(R.string.prefered_language_login_message, languageName))
                .setPositiveButton(R.string.prefered_language_switch, (dialog, which) -> listener.onLangDialogSwitch(authenticateResult, phoneLanguage))
                .setNegativeButton(R.string.prefered_language_continue, (dialog, which) -> listener.onLangDialogContinue(authenticateResult))
                .create();
    }
}
