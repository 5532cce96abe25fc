/*
 * Flattens one fixed option and two lists into a single list of rows, and routes each tap to the
 * matching listener method. Row 0 is always the all-courses option, followed by every challenge,
 * then every curriculum. Null lists count as empty, so the menu always has at least the first row.
 */
package com.cylarix.cylarix.view1.university.universityBurgerOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.university.CourseChallenge;

import java.util.ArrayList;

/**
 * The course list's filter options: "All courses", then the challenges, then the curricula. A tap
 * hands the choice to the listener.
 */
public class UniversityBurgerOptionAdapter extends RecyclerView.Adapter<UniversityBurgerOptionAdapter.OptionViewHolder> {

    public interface UniversityBurgerDropDownListener {
        void clearFilters();

        void setChallenge(CourseChallenge challenge);

        void setCurriculum(String curriculum);
    }

    private final ArrayList<String> curricula;
    private final ArrayList<CourseChallenge> challenges;
    private final UniversityBurgerDropDownListener listener;

    public UniversityBurgerOptionAdapter(ArrayList<String> curricula, ArrayList<CourseChallenge> challenges, UniversityBurgerDropDownListener listener) {
        this.curricula = curricula == null ? new ArrayList<>() : curricula;
        this.challenges = challenges == null ? new ArrayList<>() : challenges;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 2 challenges and 3 curricula give 6 rows.
        return 1 + challenges.size() + curricula.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_university_burger_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        if (position == 0) {
            holder.txtOption.setText(R.string.university_burger_screen_all_courses);
            holder.itemView.setOnClickListener(v -> listener.clearFilters());
        } else if (position <= challenges.size()) {
            CourseChallenge challenge = challenges.get(position - 1);
            // The challenge captured here is what the tap passes on; it is not looked up again at
            // tap time.
            holder.txtOption.setText(challenge.name);
            holder.itemView.setOnClickListener(v -> listener.setChallenge(challenge));
        } else {
            // The remaining rows skip the first row and all the challenges. With 2 challenges, row
            // 3 is curriculum 0 and row 5 is curriculum 2.
            String curriculum = curricula.get(position - 1 - challenges.size());
            holder.txtOption.setText(curriculum);
            holder.itemView.setOnClickListener(v -> listener.setCurriculum(curriculum));
        }
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final TextView txtOption;

        OptionViewHolder(View v) {
            super(v);
            txtOption = v.findViewById(R.id.txtOption);
        }
    }
}
