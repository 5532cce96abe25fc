/*
 * Lists a team's members with LeaderboardAdapter's row layout and holder, showing each member's
 * rank, name and rounded total and leaving the days column blank. The list is used as given,
 * neither sorted nor copied, and rows take no taps.
 */
package com.cylarix.cylarix.view1.leaderboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.leaderboard.GroupUserV2;
import com.cylarix.cylarix.view4.DecimalDisplayHelper;

import java.util.ArrayList;

/** The members of a team in LeaderBoardGroupDialog: place in the team, name and total. */
public class LeaderboardGroupAdapter extends RecyclerView.Adapter<LeaderboardAdapter.LeaderboardViewHolder> {

    private final ArrayList<GroupUserV2> users;
    private final Activity activity;

    public LeaderboardGroupAdapter(ArrayList<GroupUserV2> users, Activity activity) {
        this.users = users;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public LeaderboardAdapter.LeaderboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context, so rows take the activity's
        // theme.
        View v = LayoutInflater.from(activity).inflate(R.layout.view1_row_leaderboard, parent, false);
        return new LeaderboardAdapter.LeaderboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LeaderboardAdapter.LeaderboardViewHolder holder, int position) {
        GroupUserV2 user = users.get(position);
        holder.txtRank.setText(String.valueOf(user.Rank));
        holder.txtName.setText(user.Name);
        // Days stay blank for members, as for teams in LeaderboardAdapter.
        holder.txtDays.setText("");
        holder.txtTotal.setText(DecimalDisplayHelper.INSTANCE.roundValueToTwoDecimals(String.valueOf(user.UnitTotal)));
    }
}
