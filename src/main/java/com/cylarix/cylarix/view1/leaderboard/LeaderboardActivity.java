/*
 * Shows a challenge leaderboard with an individual list and, when the challenge has groups, a
 * group list. onCreate reads the challenge id and the maximum group count from the intent,
 * requests the leaderboard details and hides the layout. A successful reply fills leaderBoard,
 * sets the units, shows or hides the pseudo tabs, builds the adapter and reveals the layout.
 * setTab then switches the adapter, the no-data panel and the tab styling between views. It
 * depends on leaderBoard and adapter having been set by that reply, which is why the tab click
 * listeners are attached only there.
 */
package com.cylarix.cylarix.view1.leaderboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.cylarix.cylarix.network1.leaderboard.LeaderboardDetails;
import com.cylarix.cylarix.view1.BaseCylarixActivity;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class LeaderboardActivity extends BaseCylarixActivity {

	// GUI
	@BindView(R.id.leaderBoardLayout) LinearLayout leaderBoardLayout;

	/**
	 * Row holding the two tab-like layouts, made visible only when the leaderboard reports groups.
	 */
	@BindView(R.id.pseudoTabs) LinearLayout pseudoTabs;
	@BindView(R.id.txtUnits) TextView txtUnits;

	@BindView(R.id.tabPersonal) LinearLayout tabPersonal;
	@BindView(R.id.tabPersonalText) TextView tabPersonalText;
	@BindView(R.id.tabPersonalBottom) View tabPersonalBottom;

	@BindView(R.id.tabGroup) LinearLayout tabGroup;
	@BindView(R.id.tabGroupText) TextView tabGroupText;
	@BindView(R.id.tabGroupBottom) View tabGroupBottom;

	@BindView(R.id.lblDaysTracked) TextView lblDaysTracked;
	@BindView(R.id.linearLayoutNoData) LinearLayout linearLayoutNoData;
	@BindView(R.id.recyclerView) RecyclerView recyclerView;

	// data
	CylaRixService service;

	public static final String EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID";
	public static final String EXTRA_MAX_GROUP_COUNT = "EXTRA_MAX_GROUP_COUNT";

	/**
	 * Selects which list the adapter shows and which list the no-data check counts.
	 */
	public enum SelectedTab {
		You,
		Group
	}

	/**
	 * Stays null until a reply with a body arrives, and showHideWarning reads its lists without a
	 * check.
	 */
	LeaderboardDetails leaderBoard;
	LeaderboardAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view1_activity_leaderboard);
		ButterKnife.bind(this);
		initBase();
		initBaseAppBar(getString(R.string.leaderboard_screen_title), AppBarStyle.showBackButton_LeftJustifyTitle);

		service = FakeDaggerNetworking.getCylaRixService();

		String challengeId = getIntent().getStringExtra(EXTRA_CHALLENGE_ID);
		// A missing extra gives 0, and the value is passed unchanged to the adapter.
		Integer maxGroupCount = getIntent().getIntExtra(EXTRA_MAX_GROUP_COUNT, 0);

		getLeaderboard(challengeId, maxGroupCount);


		// The layout stays invisible until a successful reply shows it, so a null body or a
		// failure leaves the screen empty apart from the app bar.
		leaderBoardLayout.setVisibility(View.INVISIBLE);

	}

	// event handlers
	private void setTab(SelectedTab selectedTab) {
		// The adapter must already exist, which holds because setTab is reached only from
		// initRecyclerView or from listeners attached after a reply.
		adapter.updateGroup(selectedTab);
		showHideWarning(selectedTab);

		if (selectedTab == SelectedTab.Group) {
			tabGroupText.setTextColor(Color.BLACK);
			tabGroupBottom.setVisibility(View.VISIBLE);
			tabPersonalText.setTextColor(Color.GRAY);
			tabPersonalBottom.setVisibility(View.INVISIBLE);

			// The days-tracked label belongs to the individual view only, so it is removed from
			// layout in the group view.
			lblDaysTracked.setVisibility(View.GONE);


		} else {
			tabPersonalText.setTextColor(Color.BLACK);
			tabPersonalBottom.setVisibility(View.VISIBLE);
			tabGroupText.setTextColor(Color.GRAY);
			tabGroupBottom.setVisibility(View.INVISIBLE);

			lblDaysTracked.setVisibility(View.VISIBLE);

		}
	}

	private void getLeaderboard(String challengeId, Integer maxGroupCount) {
		Call<LeaderboardDetails> leaderBoardCall = service.getIndividualLeaderBoard2(challengeId);
		RetryUtil.enqueueWithRetry(leaderBoardCall,
				new CallbackWithRetry<LeaderboardDetails>(leaderBoardCall) {
			@Override
			public void onResponse(Call<LeaderboardDetails> call, Response<LeaderboardDetails> response) {

				// For an unsuccessful HTTP status Retrofit gives a null body, so this branch only
				// logs and the layout stays hidden.
				if (response.body() == null) {
					Timber.d("LeaderBoardDialog.getLeaderboard().onResponse error");
				} else {
					leaderBoard = response.body();

					txtUnits.setText(leaderBoard.Units);

					if (leaderBoard.HasGroups) {
						pseudoTabs.setVisibility(View.VISIBLE);
						tabPersonal.setOnClickListener(v -> setTab(SelectedTab.You));
						tabGroup.setOnClickListener(v -> setTab(SelectedTab.Group));
						// This styling marks the personal tab as selected, but initRecyclerView
						// then calls setTab(Group), so a leaderboard with groups opens on the
						// group view.
						tabPersonalText.setTextColor(Color.BLACK);
						tabPersonalBottom.setVisibility(View.VISIBLE);
						tabGroupText.setTextColor(Color.GRAY);
						tabGroupBottom.setVisibility(View.INVISIBLE);
					} else {
						pseudoTabs.setVisibility(View.GONE);
					}

					// Must run after leaderBoard is assigned, because the adapter and
					// showHideWarning both read it.
					initRecyclerView(challengeId, maxGroupCount);
					leaderBoardLayout.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onFailure(Call<LeaderboardDetails> call, Throwable t) {
				Timber.d("LeaderBoardDialog.getLeaderboard().onFailure error: " + t.getMessage());
			}
		});

	}


	private void initRecyclerView(String challengeId, Integer maxGroupCount) {

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(false);
		adapter = new LeaderboardAdapter(leaderBoard, this, challengeId, maxGroupCount);
		recyclerView.setAdapter(adapter);

		// Without groups the tabs are hidden and only the individual list exists, so only the
		// no-data panel needs setting.
		if (leaderBoard.HasGroups) {
			setTab(SelectedTab.Group);
		} else {
			showHideWarning(SelectedTab.You);
		}

	}

	private void showHideWarning(SelectedTab selectedTab) {
		if (selectedTab == SelectedTab.Group) {
			// For example, an empty Groups list shows the no-data panel, while a Users list of
			// three entries hides it on the You view.
			if (leaderBoard.Groups.size() == 0) {
				linearLayoutNoData.setVisibility(View.VISIBLE);
			} else {
				linearLayoutNoData.setVisibility(View.GONE);
			}
		} else {
			if (leaderBoard.Users.size() == 0) {
				linearLayoutNoData.setVisibility(View.VISIBLE);
			} else {
				linearLayoutNoData.setVisibility(View.GONE);
			}
		}
	}


}
