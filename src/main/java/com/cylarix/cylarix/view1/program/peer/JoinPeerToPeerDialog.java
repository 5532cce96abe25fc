/*
 * Asks the user to accept or decline a peer-to-peer invitation for the program given through
 * setProgram. onCreateDialog builds the dialog once into mDialog and points both buttons at
 * answer(). answer() disables the tapped button and sends the request with retries. On success it
 * marks home for reload, posts an event that makes the detail screen reload or close, and
 * dismisses. Any failure goes through failed(), which re-enables the button and shows an error
 * snackbar.
 */
package com.cylarix.cylarix.view1.program.peer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An invitation to a peer-to-peer challenge: Join accepts it (the detail screen reloads the
 * program, now current); Decline turns it down (the user leaves the challenge and the screen
 * closes).
 */
public class JoinPeerToPeerDialog extends BaseCylarixDialogFragment {

    /**
     * Must be set before the dialog is shown; it is a plain field, so onCreateDialog checks it for
     * null.
     */
    private V3Program program;

    public void setProgram(V3Program program) {
        this.program = program;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (program == null) {
            // Recreated by the system without its program: close instead of showing an empty invitation.
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // The dialog and its listeners are built only once; later calls return the same mDialog.
        if (mDialog == null) {
            mDialog = new Dialog(requireActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_join_peer_to_peer);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            super.updateWidth();

            TextView txtInvitation = mDialog.findViewById(R.id.txtInvitation);
            Button btnJoin = mDialog.findViewById(R.id.btnJoin);
            Button btnDecline = mDialog.findViewById(R.id.btnDecline);
            txtInvitation.setText(getString(R.string.peer_to_peer_invitation, program.name));
            ButtonHelper.styleButton(btnJoin, ButtonHelper.ButtonType.BlueBackground, true);
            ButtonHelper.styleButton(btnDecline, ButtonHelper.ButtonType.GreyBorder, true);

            CylaRixService service = FakeDaggerNetworking.getCylaRixService();
            // The Call is created inside the click, so every tap gets a fresh request; Join asks
            // the detail screen to refresh, Decline asks it to finish.
            btnJoin.setOnClickListener(v -> answer(btnJoin, service.joinChallenge(program.ownerId, program.challengeId), EventType.EVENT_V3_REFRESH_PROGRAM_DETAIL));
            btnDecline.setOnClickListener(v -> answer(btnDecline, service.quitProgram(program.ownerId, program.challengeId), EventType.EVENT_V3_FINISH_PROGRAM_DETAIL));
        }
        return mDialog;
    }

    private void answer(Button button, Call<Object> call, EventType then) {
        // Disabling the button stops a second request while one is in flight; only failed() turns
        // it back on.
        button.setEnabled(false);
        RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    // Home is marked dirty before the event is posted, so the home screen reloads
                    // the changed program later.
                    HomeRefreshHelper.INSTANCE.setIsDirty();
                    EventBus.getDefault().post(new BasicEvent(then));
                    // The response can arrive after the host saved its state, so the variant that
                    // allows state loss is used.
                    dismissAllowingStateLoss();
                } else {
                    failed(button);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                failed(button);
            }
        });
    }

    /**
     * Shared by HTTP errors and network failures: the button can be tapped again, and the snackbar
     * is anchored on it.
     */
    private void failed(Button button) {
        button.setEnabled(true);
        Snackbar.make(button, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
    }
}
