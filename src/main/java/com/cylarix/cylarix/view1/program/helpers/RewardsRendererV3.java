/*
 * Rebuilds a program's award lists in three sections. Each section is first cut back to its
 * heading, then one TextView per award is added to the section its awardType selects. A section is
 * shown only if it received rows. Because old rows are removed first, this can be called again
 * with new awards.
 */
package com.cylarix.cylarix.view1.program.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Challenges.Award;

import java.util.List;

/**
 * Lists a program's awards under their kind (awardType "Participation", "Personal" or "Group"),
 * one line each: the reward, with the place it is for when there is one. A section without awards
 * is hidden; the first child of each section is its heading and stays.
 */
public class RewardsRendererV3 {

    public RewardsRendererV3() {
    }

    public void displayRewards(List<Award> awards, Activity activity, LinearLayout layoutParticipation,
                               LinearLayout layoutPersonal, LinearLayout layoutGroup) {
        clear(layoutParticipation);
        clear(layoutPersonal);
        clear(layoutGroup);
        if (awards != null) {
            for (Award award : awards) {
                // Matching ignores case; any other or null type falls into Participation.
                LinearLayout section = "Group".equalsIgnoreCase(award.awardType) ? layoutGroup
                        : "Personal".equalsIgnoreCase(award.awardType) ? layoutPersonal : layoutParticipation;
                TextView row = new TextView(activity);
                row.setTextAppearance(R.style.ProgramDetailBodyText);
                String reward = award.prizeModel == null ? "" : award.prizeModel.reward;
                String place = award.prizeModel == null ? null : award.prizeModel.Place;
                // Example: Place "1" formats program_detail_award_place with "1" and the reward; a
                // null or empty place shows the reward alone, and a missing prizeModel gives an
                // empty line.
                row.setText(place == null || place.isEmpty() ? reward : activity.getString(R.string.program_detail_award_place, place, reward));
                section.addView(row);
            }
        }
        show(layoutParticipation);
        show(layoutPersonal);
        show(layoutGroup);
    }

    private static void clear(LinearLayout section) {
        // Index 0 is the heading and is kept; with one child or none there is nothing to remove.
        if (section.getChildCount() > 1) {
            section.removeViews(1, section.getChildCount() - 1);
        }
    }

    private static void show(LinearLayout section) {
        // More than one child means at least one award row was added after the heading.
        section.setVisibility(section.getChildCount() > 1 ? View.VISIBLE : View.GONE);
    }
}
