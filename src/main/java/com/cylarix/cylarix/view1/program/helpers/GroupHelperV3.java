/*
 * Static helpers for the program detail screen's group line and group picker. displayGroup shows
 * or hides the line from the program's current group. initGroups runs displayGroup first, because
 * its tap decision reads the visibility that displayGroup just set, and adds a tap that opens
 * GroupDialog only while the program is current and not ended. initButtonForGroupEditor wires a
 * button to the same dialog with no status check.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view1.program.group.GroupDialog;

/**
 * The group line of a group challenge (the name of the user's group) and the ways to pick another
 * group: a tap on the line while the program runs, or the GroupEditor action button. Both open
 * GroupDialog, whose choice comes back to the activity (OnGroupSelected).
 */
public class GroupHelperV3 {

    public static void initGroups(V3Program program, ProgramDetailActivity activity, LinearLayout layoutGroup, TextView txtGroup) {
        displayGroup(program, layoutGroup, txtGroup);
        // Visibility stands in for "has a current group" here, so a hidden line never gets a
        // listener.
        if (layoutGroup.getVisibility() == View.VISIBLE && program.getStatus() == V3Program.StatusEnum.Current
                && program.getProgramDateStatus() != V3Program.ProgramDateStatusEnum.Ended) {
            layoutGroup.setOnClickListener(v -> showGroupDialog(program, activity));
        } else {
            // Cleared so a line that was tappable on an earlier draw stops opening the picker once
            // the program has ended or the group is gone.
            layoutGroup.setOnClickListener(null);
        }
    }

    public static void displayGroup(V3Program program, LinearLayout layoutGroup, TextView txtGroup) {
        // A program that is not a group challenge, or one without detail, leaves group null and
        // the line hidden.
        ProgramGroup group = program.isGroup() && program.detail != null ? program.detail.getCurrentGroup() : null;
        if (group == null) {
            layoutGroup.setVisibility(View.GONE);
            return;
        }
        layoutGroup.setVisibility(View.VISIBLE);
        txtGroup.setText(group.name);
    }

    public static void initButtonForGroupEditor(V3Program program, Button button, ProgramDetailActivity activity) {
        // Reads program.action directly, so it has to be non-null when this is called.
        button.setText(program.action.text);
        button.setOnClickListener(v -> showGroupDialog(program, activity));
    }

    private static void showGroupDialog(V3Program program, ProgramDetailActivity activity) {
        // Each tap builds a new dialog and passes it the program as it is at tap time; it is shown
        // with an empty tag.
        GroupDialog dialog = new GroupDialog();
        dialog.setProgram(program);
        dialog.show(activity.getSupportFragmentManager(), "");
    }
}
