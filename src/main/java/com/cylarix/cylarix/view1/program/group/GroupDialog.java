/*
 * Builds a group picker dialog once, lists the program's groups through ChallengeGroupAdapterV3,
 * and relays the tapped group to the hosting activity before closing. setProgram has to be called
 * before the dialog is shown, because both the list and the dismiss rule read program. Without a
 * program the list is empty and no pick is ever required. The picked flag, set by a tap, lets
 * onDismiss tell a pick apart from a plain close.
 */
package com.cylarix.cylarix.view1.program.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

import java.util.ArrayList;

/**
 * Lets the user pick a group of a group challenge. The pick goes to the activity
 * (ChallengeGroupAdapterV3.GroupSelectionListener.OnGroupSelected). Closing it without a pick is
 * reported (OnGroupDialogDismiss) only while the user has no group yet, that is when a pick is
 * required; switching groups may simply be cancelled.
 */
public class GroupDialog extends BaseCylarixDialogFragment {

    private V3Program program;
    /**
     * True once a row is tapped; onDismiss also runs after a pick's dismiss(), and this flag keeps
     * that from being reported as a close without a pick.
     */
    private boolean picked = false;

    public void setProgram(V3Program program) {
        this.program = program;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built only on the first call for this fragment; later calls return the
        // same mDialog with its adapter unchanged.
        if (mDialog == null) {
            mDialog = new Dialog(requireActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_group_picker);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            super.updateWidth();

            RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerViewGroups);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
            ArrayList<ProgramGroup> groups = program == null || program.detail == null || program.detail.programGroups == null
                    ? new ArrayList<>() : program.detail.programGroups;
            recyclerView.setAdapter(new ChallengeGroupAdapterV3(groups, group -> {
                // Set before dismiss(), since dismissing runs onDismiss, which reads it.
                picked = true;
                listener().OnGroupSelected(group);
                dismiss();
            }));
        }
        return mDialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A pick counts as required only when the detail is present and has no current group; a
        // null program or detail never reports a dismissal.
        boolean pickRequired = program != null && program.detail != null && program.detail.getCurrentGroup() == null;
        if (!picked && pickRequired) {
            listener().OnGroupDialogDismiss();
        }
    }

    private ChallengeGroupAdapterV3.GroupSelectionListener listener() {
        // The host activity has to implement GroupSelectionListener; otherwise this cast throws
        // ClassCastException at pick or dismiss time.
        return (ChallengeGroupAdapterV3.GroupSelectionListener) requireActivity();
    }
}
