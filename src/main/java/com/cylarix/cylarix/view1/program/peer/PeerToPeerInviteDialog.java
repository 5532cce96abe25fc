/*
 * Lets the captain search users by name, tick them and send invitations for the program unwrapped
 * from the "EXTRA_PROGRAM" argument. Each search rebuilds the list of check boxes from the
 * response. Ticks are stored by user ID in chosen, which outlives searches, so a user found again
 * shows as ticked. The invite button is enabled only while something is ticked. It sends a copy of
 * the IDs, and on success posts a refresh event for the detail screen and dismisses.
 */
package com.cylarix.cylarix.view1.program.peer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.v3Challenges.InvitedUser;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.ButtonHelper;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The captain of a peer-to-peer challenge (argument "EXTRA_PROGRAM", Parceler) finds colleagues by
 * name, ticks them and invites them; the detail screen then reloads its participants.
 */
public class PeerToPeerInviteDialog extends BaseCylarixDialogFragment {

    /**
     * IDs of ticked users in the order they were ticked; they are kept across searches and are not
     * cleared when the results change.
     */
    private final ArrayList<String> chosen = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mDialog == null) {
            // requireArguments throws when the dialog was created without arguments, so the
            // "EXTRA_PROGRAM" argument is a precondition.
            V3Program program = Parcels.unwrap(requireArguments().getParcelable("EXTRA_PROGRAM"));
            CylaRixService service = FakeDaggerNetworking.getCylaRixService();

            mDialog = new Dialog(requireActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_peer_to_peer_invite);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            super.updateWidth();

            EditText editTxtSearch = mDialog.findViewById(R.id.editTxtSearch);
            Button btnSearch = mDialog.findViewById(R.id.btnSearch);
            LinearLayout layoutResults = mDialog.findViewById(R.id.layoutResults);
            TextView txtNoResults = mDialog.findViewById(R.id.txtNoResults);
            Button btnInvite = mDialog.findViewById(R.id.btnSendInvites);
            ButtonHelper.styleButton(btnInvite, ButtonHelper.ButtonType.BlueBackground, false);

            btnSearch.setOnClickListener(v -> {
                // The search text is sent as typed, with no trimming and no check for empty.
                Call<ArrayList<InvitedUser>> call = service.searchUsers(editTxtSearch.getText().toString());
                RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<ArrayList<InvitedUser>>(call) {
                    @Override
                    public void onResponse(Call<ArrayList<InvitedUser>> call, Response<ArrayList<InvitedUser>> response) {
                        // Old results are removed on every response, including HTTP errors.
                        layoutResults.removeAllViews();
                        // An error response has no body, so it is treated as no results and the
                        // "no results" text is shown.
                        ArrayList<InvitedUser> users = response.body() == null ? new ArrayList<>() : response.body();
                        txtNoResults.setVisibility(users.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                        for (InvitedUser user : users) {
                            CheckBox box = new CheckBox(requireActivity());
                            box.setText(user.displayValue());
                            // The box is checked before its listener is attached, so showing an
                            // already ticked user does not add the ID a second time.
                            box.setChecked(chosen.contains(user.UserId));
                            box.setOnCheckedChangeListener((b, checked) -> {
                                // remove(Object) drops the first matching ID, so unticking undoes
                                // exactly one add.
                                if (checked) chosen.add(user.UserId); else chosen.remove(user.UserId);
                                // The invite button follows the tick list: enabled while at least
                                // one user is ticked, disabled when the last tick is removed.
                                btnInvite.setEnabled(!chosen.isEmpty());
                            });
                            layoutResults.addView(box);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<InvitedUser>> call, Throwable t) {
                        Snackbar.make(btnSearch, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                    }
                });
            });

            btnInvite.setOnClickListener(v -> {
                // Disabled while the request runs so a second tap cannot send the invitations
                // twice; both failure paths turn it back on.
                btnInvite.setEnabled(false);
                // A copy is sent, so ticks changed while the request is in flight do not alter the
                // list being sent.
                Call<Object> call = service.peerToPeerInvite(program.ownerId, program.challengeId, new ArrayList<>(chosen));
                RetryUtil.enqueueWithRetry(call, new CallbackWithRetry<Object>(call) {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.isSuccessful()) {
                            // The detail screen reloads its participants on this event; the dialog
                            // closes only after a successful response.
                            EventBus.getDefault().post(new BasicEvent(EventType.EVENT_V3_REFRESH_PROGRAM_DETAIL));
                            dismissAllowingStateLoss();
                        } else {
                            btnInvite.setEnabled(true);
                            Snackbar.make(btnInvite, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        btnInvite.setEnabled(true);
                        Snackbar.make(btnInvite, getString(R.string.general_error), Snackbar.LENGTH_LONG).show();
                    }
                });
            });
        }
        return mDialog;
    }
}
