/*
 * Displays one LeaderboardDetails in two modes that share one row layout and holder. Users show
 * rank, name, days and total; groups show rank, name and total with a blank days column.
 * selectedTab, changed through updateGroup, decides both the item count and how each row binds, so
 * every tab change needs the full notifyDataSetChanged done there. Group rows open a
 * LeaderBoardGroupDialog with the group, challenge and unit names as arguments, unless
 * maxGroupCount is at or above MAX_EXPANDABLE_GROUPS.
 */
package com.cylarix.cylarix.view1.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.leaderboard.LeaderboardDetails;
import com.cylarix.cylarix.network1.leaderboard.LeaderboardGroupV2;
import com.cylarix.cylarix.network1.leaderboard.LeaderboardUserV2;
import com.cylarix.cylarix.view4.DecimalDisplayHelper;

/**
 * The rows of LeaderboardActivity: the ranked users (You tab) or the ranked teams (Group tab). A
 * tap on a team opens its members (LeaderBoardGroupDialog) while the challenge has fewer than
 * MAX_EXPANDABLE_GROUPS teams.
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    static final int MAX_EXPANDABLE_GROUPS = 200;

    private final LeaderboardDetails leaderboard;
    private final LeaderboardActivity activity;
    private final String challengeId;
    private final Integer maxGroupCount;
    /**
     * Starts on the You tab, so the first layout lists users.
     */
    private LeaderboardActivity.SelectedTab selectedTab = LeaderboardActivity.SelectedTab.You;

    public LeaderboardAdapter(LeaderboardDetails leaderboard, LeaderboardActivity activity, String challengeId, Integer maxGroupCount) {
        this.leaderboard = leaderboard;
        this.activity = activity;
        this.challengeId = challengeId;
        this.maxGroupCount = maxGroupCount;
    }

    /** Shows the list of the tab. */
    public void updateGroup(LeaderboardActivity.SelectedTab selectedTab) {
        this.selectedTab = selectedTab;
        // Both the row count and the kind of every row change with the tab, so the whole list is
        // rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return selectedTab == LeaderboardActivity.SelectedTab.Group ? leaderboard.Groups.size() : leaderboard.Users.size();
    }

    @Override
    public LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_leaderboard, parent, false);
        return new LeaderboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LeaderboardViewHolder holder, int position) {
        if (selectedTab == LeaderboardActivity.SelectedTab.Group) {
            LeaderboardGroupV2 group = leaderboard.Groups.get(position);
            holder.txtRank.setText(String.valueOf(group.Rank));
            holder.txtName.setText(group.Name);
            // Cleared because a holder last used for a user row would otherwise still show that
            // user's days.
            holder.txtDays.setText("");
            // Totals are turned into strings before rounding; for example, a total of 12.3456 is
            // passed as "12.3456".
            holder.txtTotal.setText(DecimalDisplayHelper.INSTANCE.roundValueToTwoDecimals(String.valueOf(group.UnitTotal)));
            holder.itemView.setOnClickListener(v -> openGroup(group));
        } else {
            LeaderboardUserV2 user = leaderboard.Users.get(position);
            holder.txtRank.setText(String.valueOf(user.Rank));
            holder.txtName.setText(user.Name);
            holder.txtDays.setText(String.valueOf(user.TotalDays));
            holder.txtTotal.setText(DecimalDisplayHelper.INSTANCE.roundValueToTwoDecimals(String.valueOf(user.UnitTotal)));
            // Removes a group listener left on a recycled holder, so tapping a user does nothing.
            holder.itemView.setOnClickListener(null);
        }
    }

    private void openGroup(LeaderboardGroupV2 group) {
        // Checked at tap time: rows keep their listener, but with 200 or more teams a tap is
        // ignored. For example, 199 opens the dialog and 200 does not.
        if (maxGroupCount >= MAX_EXPANDABLE_GROUPS) return;
        LeaderBoardGroupDialog dialog = new LeaderBoardGroupDialog();
        Bundle arguments = new Bundle();
        arguments.putString(LeaderBoardGroupDialog.EXTRA_GROUP_ID, group.GroupId);
        arguments.putString(LeaderBoardGroupDialog.EXTRA_CHALLENGE_ID, challengeId);
        arguments.putString(LeaderBoardGroupDialog.EXTRA_GROUP_NAME, group.Name);
        arguments.putString(LeaderBoardGroupDialog.EXTRA_UNIT_NAME, leaderboard.Units);
        dialog.setArguments(arguments);
        // Shown with an empty tag, so the tag cannot single this dialog out.
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Shared with LeaderboardGroupAdapter; it is package-private so both adapters can build it.
     */
    static class LeaderboardViewHolder extends RecyclerView.ViewHolder {
        final TextView txtRank;
        final TextView txtName;
        final TextView txtDays;
        final TextView txtTotal;

        LeaderboardViewHolder(View v) {
            super(v);
            txtRank = v.findViewById(R.id.txtRank);
            txtName = v.findViewById(R.id.txtName);
            txtDays = v.findViewById(R.id.txtDays);
            txtTotal = v.findViewById(R.id.txtTotal);
        }
    }
}
