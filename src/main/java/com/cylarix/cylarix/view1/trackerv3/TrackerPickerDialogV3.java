/*
 * Shows the tracker stubs whose ids were passed in and reports the one the user taps. The stubs
 * come from TrackerStubPresenter's LiveData. The observer detaches on its first value, so the list
 * is built once from whatever the presenter holds at that point, and later changes do not rebuild
 * it. A tap calls listener, if one is set, and then dismisses the dialog.
 */
package com.cylarix.cylarix.view1.trackerv3;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network2.TrackerStub;
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter;
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubPresenter;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.program.trackerv3.TrackerStubAdapterV3;
import com.ixreria.cylarix.R;

import org.koin.java.KoinJavaComponent;
import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

/**
 * Lets the user pick one of a challenge's trackers (argument "EXTRA_TRACKER_IDS", a wrapped
 * ArrayList of tracker ids). The trackers are shown in the ids' order by name; the pick goes to
 * listener with the service and the log-in result, and the dialog closes.
 */
public class TrackerPickerDialogV3 extends BaseCylarixDialogFragment {

    /**
     * The caller sets this before a pick; when it is null, a tap only closes the dialog.
     */
    public TrackerStubAdapterV3.ActivityPickerListener listener;

    /**
     * These are Koin lazy injections: each presenter is looked up on its first getValue, not when
     * the fragment is created.
     */
    public Lazy<TrackerStubPresenter> trackerStubPresenter = KoinJavaComponent.inject(TrackerStubPresenter.class);
    public Lazy<AuthenticationPresenter> authenticationPresenter = KoinJavaComponent.inject(AuthenticationPresenter.class);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(requireActivity(), R.style.CylaRixDialogBase);
        mDialog.setContentView(R.layout.view1_dialog_tracker_picker);
        // Touching outside closes the dialog without calling listener.
        mDialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = mDialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        // requireArguments throws IllegalStateException when the fragment was given no arguments.
        ArrayList<String> trackerIds = Parcels.unwrap(requireArguments().getParcelable("EXTRA_TRACKER_IDS"));
        // Observed with the fragment as lifecycle owner, so the callback only runs while the
        // fragment is at least started.
        trackerStubPresenter.getValue().getTrackerStubs().observe(this, new Observer<List<TrackerStub>>() {
            @Override
            public void onChanged(List<TrackerStub> trackerStubs) {
                trackerStubPresenter.getValue().getTrackerStubs().removeObserver(this);
                ArrayList<TrackerStub> picked = new ArrayList<>();
                // The outer loop over ids keeps the caller's order; an id with no matching stub is
                // skipped, and an id listed twice shows its stub twice.
                for (String id : trackerIds) {
                    for (TrackerStub stub : trackerStubs) {
                        if (stub.getTrackerId().equals(id)) picked.add(stub);
                    }
                }
                recyclerView.setAdapter(new TrackerStubAdapterV3(picked, stub -> {
                    if (listener != null) {
                        // Passes the authentication result's value at the moment of the tap, not
                        // at the moment the dialog was created.
                        listener.ChooseTracker(stub, FakeDaggerNetworking.getCylaRixService(), authenticationPresenter.getValue().getAuthenticateResult().getValue());
                    }
                    dismiss();
                }));
            }
        });
        updateWidth();
        return mDialog;
    }
}
