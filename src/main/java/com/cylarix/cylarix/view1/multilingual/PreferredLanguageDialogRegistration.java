package com.cylarix.cylarix.view1.multilingual;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixreria.cylarix.R;

/**
 * Asks which language to register in when the company offers Spanish. The listener gets the
 * server's code of the choice ("en" or "es-419").
 */
public class PreferredLanguageDialogRegistration extends DialogFragment {

    public interface PreferredLanguageDialogRegistrationListener {
        void onLanguageSelected(String languageCode);
    }

    public PreferredLanguageDialogRegistrationListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system (after a rotation), it has no listener: it closes, and Next on
        // the company code dialog asks again.
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MultiLingualHelper.Language[] languages = { MultiLingualHelper.Language.English, MultiLingualHelper.Language.Spanish };
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.prefered_language_language_preference)
                .setItems(R.array.prefered_language_languages, (dialog, which) ->
                        listener.onLanguageSelected(MultiLingualHelper.getLanguageCodeServer(languages[which])))
                .create();
    }
}
