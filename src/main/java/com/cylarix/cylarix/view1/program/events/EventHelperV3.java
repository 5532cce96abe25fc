/*
 * Sets up the event part of the program detail screen from a V3Program. eventRegister and
 * eventUnRegister set the main button's text, and for certain event types they also set its click
 * action: either opening EventSignUpActivityV3 with the program wrapped as a parcel, or showing
 * the quit dialog. Scheduled, multiple and health screening programs with registered sessions get
 * a collapsible session list. That list is built once with a SessionAdapterV3 stored on the
 * activity, and afterwards it is only refreshed when the adapter's data differs. The list's
 * expanded state is one static flag, shared by every call and every activity instance, and
 * toggleSessionDropDown flips it.
 */
package com.cylarix.cylarix.view1.program.events;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Challenges.V3Program;
import com.cylarix.cylarix.view1.program.ProgramDetailActivity;
import com.cylarix.cylarix.view1.program.helpers.QuitChallengeDialog;
import com.cylarix.cylarix.view1.program.helpers.SessionAdapterV3;

import org.parceler.Parcels;

public class EventHelperV3 {
    /**
     * True while the session list is shown. initSessionsDiplay resets it to false and each toggle
     * flips it.
     */
    private static boolean sessionDropDownExpanded = false;

    /**
     * Button text always comes from program.action.text. The click action and session list are set
     * only for Event_Multiple, Event_Scheduled and Challenge_HealthScreening, so other types keep
     * whatever listener the button already had.
     */
    public static void eventRegister(V3Program program, Button mainActionButton, ProgramDetailActivity programDetailActivity) {
        mainActionButton.setText(program.action.text);

        V3Program.TypeEnum eventType = program.getTypeEnum();

        // display seats left
        if (eventType == V3Program.TypeEnum.Event_Multiple || eventType == V3Program.TypeEnum.Event_Scheduled || eventType == V3Program.TypeEnum.Challenge_HealthScreening) {
            displaySeatsLeft(program, programDetailActivity);
            mainActionButton.setOnClickListener(v -> {
                showEventSignUp(programDetailActivity, program);
            });
            // A non-empty registered session list builds or refreshes the drop-down; an empty one
            // hides the whole sessions row.
            if (program.detail.event.registeredSessions.size() > 0) {
                initSessionsDiplay(programDetailActivity,program);
            } else {
                programDetailActivity.linearLayoutSessionsDisplay.setVisibility(View.GONE);
            }
        }
    }

    private static void displaySeatsLeft(V3Program program, ProgramDetailActivity programDetailActivity) {
        // A null or empty seatsRemaining hides the label instead of showing blank text.
        if (program.detail.event.seatsRemaining == null || program.detail.event.seatsRemaining.length() == 0) {
            programDetailActivity.txtSeatsRemaining.setVisibility(View.GONE);
        } else {
            programDetailActivity.txtSeatsRemaining.setVisibility(View.VISIBLE);
            programDetailActivity.txtSeatsRemaining.setText(program.detail.event.seatsRemaining);
        }
    }


    public static void eventUnRegister(V3Program program, Button mainActionButton, ProgramDetailActivity programDetailActivity) {
        mainActionButton.setText(program.action.text);
        // Only Event_Meeting gets a click action here, which shows a QuitChallengeDialog with
        // isEvent set.
        if (program.getTypeEnum() == V3Program.TypeEnum.Event_Meeting) {
            mainActionButton.setOnClickListener(v -> {
                QuitChallengeDialog quit = new QuitChallengeDialog();
                quit.isEvent = true;
                quit.show(programDetailActivity.getSupportFragmentManager(), "");
            });
        }
    }

    private static void initSessionsDiplay(ProgramDetailActivity programDetailActivity, V3Program program) {
        // Reset so that the toggle run while building the list opens it.
        sessionDropDownExpanded = false;
        switch (program.getTypeEnum()) {
            case Event_Scheduled:
            case Event_Multiple:
            case Challenge_HealthScreening:
                if (program.detail.event.registeredSessions != null && program.detail.event.registeredSessions.size() > 0) {
                    programDetailActivity.linearLayoutSessionsDisplay.setVisibility(View.VISIBLE);
                    programDetailActivity.linearLayoutSessionsDisplay.setOnClickListener(v ->
                            toggleSessionDropDown(programDetailActivity));

                    // The adapter is held by the activity, so the first call builds the
                    // RecyclerView and later calls only swap its data.
                    if (programDetailActivity.sessionAdapter == null) {
                        initSessionRecyclerView(programDetailActivity, program);
                    } else {
                        refreshSessionRecyclerView(programDetailActivity, program);
                    }
                } else {
                    programDetailActivity.linearLayoutSessionsDisplay.setVisibility(View.GONE);
                }
                break;
            default: //example meeting day
                programDetailActivity.linearLayoutSessionsDisplay.setVisibility(View.GONE);
                break;
        }
    }
    private static void initSessionRecyclerView(ProgramDetailActivity programDetailActivity, V3Program program) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(programDetailActivity);
        programDetailActivity.recyclerViewSession.setLayoutManager(mLayoutManager);
        programDetailActivity.recyclerViewSession.setHasFixedSize(false);

        DisplayMetrics metrics = new DisplayMetrics();
        programDetailActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        programDetailActivity.sessionAdapter =
                new SessionAdapterV3(programDetailActivity, program, programDetailActivity.getService(),
                        program.detail.event.registeredSessions);
        programDetailActivity.recyclerViewSession.setAdapter(programDetailActivity.sessionAdapter);
        programDetailActivity.recyclerViewSession.setFocusable(false);
        programDetailActivity.recyclerViewSession.setNestedScrollingEnabled(false);
        // Hidden here so the toggle below, seeing the flag false, makes the list visible and sets
        // the collapse icon; the flag ends true.
        programDetailActivity.recyclerViewSession.setVisibility(View.GONE);
        programDetailActivity.linearLayoutSessionsDisplay.setVisibility(View.VISIBLE);

        // starts collapsed, so this opens the list
        toggleSessionDropDown(programDetailActivity);
    }

    private static void toggleSessionDropDown(ProgramDetailActivity programDetailActivity) {
        if (sessionDropDownExpanded) {
            programDetailActivity.imgSessionExpanded.setImageResource(R.drawable.svg_expand_more_white);
            programDetailActivity.recyclerViewSession.setVisibility(View.GONE);
        } else {
            programDetailActivity.imgSessionExpanded.setImageResource(R.drawable.svg_expand_less_white);
            programDetailActivity.recyclerViewSession.setVisibility(View.VISIBLE);

        }
        // Flipped after the views change, so the flag always describes the state just applied.
        sessionDropDownExpanded ^= true;
    }

    public static void refreshSessionRecyclerView(ProgramDetailActivity programDetailActivity, V3Program program) {
        // Requires sessionAdapter to already exist. The list is redrawn only when the adapter
        // reports that its data differs from registeredSessions.
        if (!programDetailActivity.sessionAdapter.dataMatches(program.detail.event.registeredSessions)) {
            programDetailActivity.sessionAdapter.updateData(program.detail.event.registeredSessions);
            programDetailActivity.sessionAdapter.notifyDataSetChanged();
        }
    }

    public static void showEventSignUp(ProgramDetailActivity programDetailActivity, V3Program program) {
        Bundle bundle = new Bundle();
        // EXTRA_PROGRAM is the key EventSignUpActivityV3 unwraps in onCreate.
        bundle.putParcelable("EXTRA_PROGRAM", Parcels.wrap(program));
        Intent intent = new Intent(programDetailActivity, EventSignUpActivityV3.class);
        intent.putExtras(bundle);
        programDetailActivity.startActivity(intent);
    }

}
