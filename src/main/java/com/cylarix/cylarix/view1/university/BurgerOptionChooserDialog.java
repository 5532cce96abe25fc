/*
 * Builds the course filter menu from the fragment's arguments and relays the user's pick. The
 * dialog fragment acts as the adapter's listener itself: it forwards each choice to the outer
 * listener when one is set, then dismisses. The Dialog object is built once per showing and cached
 * in mDialog. onDismiss drops it, so the next showing rebuilds the menu from the current
 * arguments.
 */
package com.cylarix.cylarix.view1.university;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.university.CourseChallenge;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.university.universityBurgerOptions.UniversityBurgerOptionAdapter;

import java.util.ArrayList;

import org.parceler.Parcels;

/**
 * The course list's filter menu: all courses, a challenge (EXTRA_CHALLENGES, Parceler-wrapped) or
 * a curriculum (EXTRA_CURRICULA). The choice goes to listener and the menu closes.
 */
public class BurgerOptionChooserDialog extends BaseCylarixDialogFragment implements UniversityBurgerOptionAdapter.UniversityBurgerDropDownListener {
    public static final String EXTRA_CURRICULA = "EXTRA_CURRICULA";
    public static final String EXTRA_CHALLENGES = "EXTRA_CHALLENGES";

    public UniversityBurgerOptionAdapter.UniversityBurgerDropDownListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses a dialog already built for this showing instead of inflating and populating a new
        // one.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view1_dialog_university_burger_options);
            mDialog.setCanceledOnTouchOutside(true);
            updateWidth();

            // Arguments must be set before the dialog is shown. Either list may be absent, and the
            // adapter treats a null list as empty.
            ArrayList<String> curricula = getArguments().getStringArrayList(EXTRA_CURRICULA);
            ArrayList<CourseChallenge> challenges = Parcels.unwrap(getArguments().getParcelable(EXTRA_CHALLENGES));

            RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(new UniversityBurgerOptionAdapter(curricula, challenges, this));
        }
        return mDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mDialog = null;
    }

    @Override
    public void clearFilters() {
        // With no listener, the choice is dropped but the menu still closes.
        if (listener != null) listener.clearFilters();
        dismiss();
    }

    @Override
    public void setChallenge(CourseChallenge challenge) {
        if (listener != null) listener.setChallenge(challenge);
        dismiss();
    }

    @Override
    public void setCurriculum(String curriculum) {
        if (listener != null) listener.setCurriculum(curriculum);
        dismiss();
    }
}
