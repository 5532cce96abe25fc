/*
 * Sets the leaderboard button's visibility from the program's status and features. A tap starts
 * LeaderboardActivity with the challenge id and the program's group count as extras.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.leaderboard.LeaderboardActivity;

/**
 * The leaderboard button: shown for programs the user is in that rank their members (features
 * "Leaderboard"); it opens the program's leaderboard.
 */
public class LeaderBoardHelperV3 {

    public static void initLeaderboard(V3Program program, ImageButton btnLeaderBoard) {
        // A null status hides the button just as Available does. The feature has to match
        // "Leaderboard" exactly, case included.
        boolean show = program.getStatus() != V3Program.StatusEnum.Available && program.getStatus() != null
                && program.features != null && program.features.contains("Leaderboard");
        if (!show) {
            btnLeaderBoard.setVisibility(View.GONE);
            return;
        }
        btnLeaderBoard.setVisibility(View.VISIBLE);
        btnLeaderBoard.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), LeaderboardActivity.class);
            intent.putExtra(LeaderboardActivity.EXTRA_CHALLENGE_ID, program.challengeId);
            // Counted at tap time; it is 0 when there is no detail or no group list, for example
            // for a program that is not a group challenge.
            int groups = program.detail == null || program.detail.programGroups == null ? 0 : program.detail.programGroups.size();
            intent.putExtra(LeaderboardActivity.EXTRA_MAX_GROUP_COUNT, groups);
            v.getContext().startActivity(intent);
        });
    }
}
