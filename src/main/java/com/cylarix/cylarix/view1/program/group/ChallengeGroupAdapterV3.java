/*
 * Shows a group challenge's groups as rows and hands a tapped group to the OnGroupClicked callback
 * given at construction. Each bind reads the member count and limit from the group's details and
 * shows the joined marker when the status is Joined. It greys out a row, and makes it untappable,
 * when that group is full and is not the user's. The list is held as given, so the row count
 * follows whatever the caller's list holds.
 */
package com.cylarix.cylarix.view1.program.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup;
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroupStatus;

import java.util.List;

/**
 * The groups of a group challenge, one row each with its size and whether the user is in it; a
 * tap on a group that still has room picks it.
 */
public class ChallengeGroupAdapterV3 extends RecyclerView.Adapter<ChallengeGroupAdapterV3.GroupViewHolder> {

    /** Told of the group the user picks, or that the picker closed. */
    public interface GroupSelectionListener {
        void OnGroupSelected(ProgramGroup programGroup);

        void OnGroupDialogDismiss();
    }

    public interface OnGroupClicked {
        void clicked(ProgramGroup group);
    }

    private final List<ProgramGroup> groups;
    private final OnGroupClicked onGroupClicked;

    public ChallengeGroupAdapterV3(List<ProgramGroup> groups, OnGroupClicked onGroupClicked) {
        this.groups = groups;
        this.onGroupClicked = onGroupClicked;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_challenge_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        ProgramGroup group = groups.get(position);
        holder.txtGroupName.setText(group.name);
        // Missing details count as 0 of 0, and a limit of 0 is never treated as full, so a group
        // without details stays pickable.
        int members = group.details == null ? 0 : group.details.totalUsers;
        int max = group.details == null ? 0 : group.details.max;
        holder.txtGroupMembers.setText(holder.itemView.getContext().getString(R.string.program_detail_group_members, members, max));
        boolean joined = group.getStatus() == ProgramGroupStatus.Joined;
        holder.txtGroupJoined.setVisibility(joined ? View.VISIBLE : View.GONE);
        // Example: 8 of 8 members and not joined gives full, a disabled row at half opacity and no
        // click; 8 of 8 but joined stays tappable, so the user's own group is never blocked.
        boolean full = max > 0 && members >= max && !joined;
        holder.itemView.setEnabled(!full);
        holder.itemView.setAlpha(full ? 0.5f : 1f);
        // The listener is set or cleared on every bind because a recycled row would otherwise keep
        // the click of the group it showed before.
        holder.itemView.setOnClickListener(full ? null : v -> onGroupClicked.clicked(group));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final TextView txtGroupName;
        final TextView txtGroupMembers;
        final TextView txtGroupJoined;

        GroupViewHolder(View view) {
            super(view);
            txtGroupName = view.findViewById(R.id.txtGroupName);
            txtGroupMembers = view.findViewById(R.id.txtGroupMembers);
            txtGroupJoined = view.findViewById(R.id.txtGroupJoined);
        }
    }
}
