/*
 * Confirmation dialog for leaving a program. It is built once in onCreateDialog and shows event or
 * challenge wording according to isEvent. Leave calls the listener when one is set, or otherwise
 * posts EVENT_V3_PROGRAM_QUIT_CONFIRMED on the event bus, then dismisses; Stay only dismisses. Set
 * isEvent and listener before the dialog is created, because the wording and listener check happen
 * at build time.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.EventBus;

public class QuitChallengeDialog extends BaseCylarixDialogFragment {
    @BindView(R.id.txtQuit1)
    TextView txtQuit1;
    @BindView(R.id.txtQuit2)
    TextView txtQuit2;
    @BindView(R.id.btnLeave)
    Button btnLeave;
    @BindView(R.id.btnStay)
    Button btnStay;

    /**
     * Read when the dialog is built, to pick event wording over challenge wording.
     */
    public boolean isEvent = false;
    /**
     * Optional; when it is null, the confirmation goes out as an EventBus event instead.
     */
    public QuitChallengeDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built only while mDialog is null. Later calls return the same dialog, with
        // the bindings and text from the first build.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_quit_challenge);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);

            // Binding must come before the click listeners and text below, since the fields are
            // null until it runs.
            ButterKnife.bind(this, mDialog.getWindow().getDecorView());

            super.updateWidth();

            btnLeave.setOnClickListener(v -> {
                if (listener != null) {
                    listener.quitChallenge();
                } else {
                    EventBus.getDefault().post(new BasicEvent(EventType.EVENT_V3_PROGRAM_QUIT_CONFIRMED));
                }

                dismiss();
            });

            btnStay.setOnClickListener(v -> {
                dismiss();
            });

            if (isEvent) {
                txtQuit1.setText(getString(R.string.quit_event_dialog_sure));
                txtQuit2.setText(getString(R.string.quit_event_dialog_disclaimer));
            } else {
                txtQuit1.setText(getString(R.string.quit_challenge_dialog_sure));
                txtQuit2.setText(getString(R.string.quit_challenge_dialog_disclaimer));
            }

            ButtonHelper.styleButton(btnLeave, ButtonHelper.ButtonType.GreyBorder, true);
            ButtonHelper.styleButton(btnStay, ButtonHelper.ButtonType.GreyBorder, true);
        }

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface QuitChallengeDialogListener {
        void quitChallenge();
    }
}
