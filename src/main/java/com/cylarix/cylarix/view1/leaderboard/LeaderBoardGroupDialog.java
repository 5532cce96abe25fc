/*
 * Shows a dialog listing one group's member standings for a challenge. The first onCreateDialog
 * call builds the dialog, binds its views and reads the group name, ids and unit label from the
 * arguments. It then asks the service for the group leaderboard through a retrying callback. A
 * non-empty reply is stored in users and handed to a new LeaderboardGroupAdapter. onDismiss clears
 * mDialog, so the next onCreateDialog builds everything again.
 */
package com.cylarix.cylarix.view1.leaderboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.koin.FakeDaggerNetworking;
import com.cylarix.cylarix.network1.CallbackWithRetry;
import com.cylarix.cylarix.network1.RetryUtil;
import com.cylarix.cylarix.network1.CylaRixService;
import com.cylarix.cylarix.network1.leaderboard.GroupUserV2;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class LeaderBoardGroupDialog extends BaseCylarixDialogFragment {

	public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
	public static final String EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID";
	public static final String EXTRA_GROUP_NAME = "EXTRA_GROUP_NAME";
	public static final String EXTRA_UNIT_NAME = "EXTRA_UNIT_NAME";

	@BindView(R.id.recyclerView) RecyclerView recyclerView;
	@BindView(R.id.txtGroupName) TextView txtGroupName;
	@BindView(R.id.txtUnits) TextView txtUnits;

	CylaRixService service;

	String groupId;
	String challengeId;
	String groupName;
	ArrayList<GroupUserV2> users;
	LeaderboardGroupAdapter adapter;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Builds only while mDialog is null, so a dialog that is already built is returned without
		// binding views or fetching again.
		if (mDialog == null) {
			mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
			mDialog.setContentView(R.layout.view1_dialog_leaderboard_group);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.getWindow().setGravity(Gravity.CENTER);

			//butterknife
			ButterKnife.bind(this, mDialog.getWindow().getDecorView());

			// The service must be set before getGroupDetails runs below, because that method calls
			// through it.
			service = FakeDaggerNetworking.getCylaRixService();

			// The arguments bundle is read without a null check, so whoever creates the dialog
			// must set arguments carrying these EXTRA_ keys.
			groupName = getArguments().getString(EXTRA_GROUP_NAME);
			groupId = getArguments().getString(EXTRA_GROUP_ID);
			challengeId = getArguments().getString(EXTRA_CHALLENGE_ID);

			String unitsName = getArguments().getString(EXTRA_UNIT_NAME);
			// The text views can be set here only because the bind call above has already filled
			// them from the dialog's decor view.
			txtGroupName.setText(groupName);
			txtUnits.setText(unitsName);

			updateWidth();
			// The request is sent once for each build, and the list stays empty until a usable
			// reply arrives.
			getGroupDetails(challengeId, groupId);
		}
		return mDialog;
	}

	private void getGroupDetails(String challengeId, String groupId) {
		Call<ArrayList<GroupUserV2>> groupDetailsCall = service.getGroupLeaderBoard2(challengeId, groupId);
		RetryUtil.enqueueWithRetry(groupDetailsCall,
				new CallbackWithRetry<ArrayList<GroupUserV2>>(groupDetailsCall) {
			@Override
			public void onResponse(Call<ArrayList<GroupUserV2>> call, Response<ArrayList<GroupUserV2>> response) {
				// A missing body or an empty list leaves users unset and the recycler without an
				// adapter, so the dialog shows only the group name and units.
				if (response.body() != null && response.body() != null
						&& response.body().size() > 0) {
					users = response.body();
					initRecyclerView();
				}
			}

			@Override
			public void onFailure(Call<ArrayList<GroupUserV2>> call, Throwable t) {
				//nothing on error
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// With the reference cleared, the next onCreateDialog takes the build branch again, which
		// rebinds the views and requests fresh data.
		mDialog = null; //remove this if you want the dialog to remain in memory

		System.gc();
	}

	/**
	 * Runs only from the success path, after users has been set, and installs a new adapter each
	 * time.
	 */
	private void initRecyclerView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(false);
		// Turning off nested scrolling stops the list from passing its scroll to a
		// nested-scrolling parent.
		recyclerView.setNestedScrollingEnabled(false);
		adapter = new LeaderboardGroupAdapter(users, getActivity());
		recyclerView.setAdapter(adapter);

	}

}
