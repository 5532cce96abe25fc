/*
 * Shows a page's questions with radio-button answers and records each pick in the selected array,
 * indexed like questions. Binding rebuilds each row's radio buttons from scratch and re-checks the
 * stored pick, so recycled rows never show another question's answer. Every pick updates that
 * row's result text and tells the listener whether the whole page is now answered right. The
 * constructor already calls the listener, so the listener must be ready when the adapter is
 * created.
 */
package com.cylarix.cylarix.view1.university.courseQuestion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.university.Page;
import com.cylarix.cylarix.network1.university.PageQuestion;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The questions of one course page, each with its answers to pick from. A pick shows whether it
 * is right; the listener hears whether every question on the page is answered right (at once
 * true for a page without questions), which is what lets the user go on.
 */
public class CourseQuestionAdapter extends RecyclerView.Adapter<CourseQuestionAdapter.CourseQuestionViewHolder> {

    public interface CourseQuestionAdapterListener {
        void updateNextButton(boolean allowNext);
    }

    private final ArrayList<PageQuestion> questions;
    private final CourseQuestionAdapterListener listener;
    /** The picked answer per question, -1 while none. */
    private final int[] selected;

    public CourseQuestionAdapter(Page page, CourseQuestionAdapterListener listener) {
        // A page with null questions is treated as having none.
        this.questions = page.questions == null ? new ArrayList<>() : page.questions;
        this.listener = listener;
        this.selected = new int[questions.size()];
        Arrays.fill(selected, -1);
        listener.updateNextButton(allAnsweredRight());
    }

    /**
     * An unanswered question holds -1, which never equals a zero-based answer index, so it counts
     * as wrong. For example, with correct answers 2 and 0, picks [2,-1] give false and picks [2,0]
     * give true.
     */
    private boolean allAnsweredRight() {
        for (int i = 0; i < questions.size(); i++) {
            if (selected[i] != questions.get(i).correctAnswer) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public CourseQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_course_question, parent, false);
        return new CourseQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseQuestionViewHolder holder, int position) {
        PageQuestion question = questions.get(position);
        holder.txtQuestion.setText(question.question);
        // Detaching the listener first keeps the removals and the programmatic check below from
        // writing into selected.
        holder.radioGroupAnswers.setOnCheckedChangeListener(null);
        holder.radioGroupAnswers.removeAllViews();
        for (int i = 0; i < question.answers.size(); i++) {
            RadioButton button = new RadioButton(holder.itemView.getContext());
            // Fresh ids let the group tell the buttons apart. The tag carries the answer's index,
            // and that index is what gets stored.
            button.setId(View.generateViewId());
            button.setText(question.answers.get(i));
            button.setTag(i);
            holder.radioGroupAnswers.addView(button);
            // Restores an earlier pick after scrolling; for example, a stored 1 re-checks the
            // second button.
            if (selected[position] == i) {
                button.setChecked(true);
            }
        }
        showResult(holder, position);
        // The listener is attached only after the rebuild, so it fires for user picks alone.
        holder.radioGroupAnswers.setOnCheckedChangeListener((group, checkedId) -> {
            // The current adapter position is used because the holder may have moved since
            // binding. NO_POSITION or a cleared check, where no button is found, is ignored.
            int index = holder.getBindingAdapterPosition();
            View checked = group.findViewById(checkedId);
            if (index == RecyclerView.NO_POSITION || checked == null) {
                return;
            }
            selected[index] = (int) checked.getTag();
            showResult(holder, index);
            listener.updateNextButton(allAnsweredRight());
        });
    }

    private void showResult(CourseQuestionViewHolder holder, int position) {
        // A negative value means unanswered, so the result text stays hidden.
        if (selected[position] < 0) {
            holder.txtAnswerResult.setVisibility(View.GONE);
            return;
        }
        boolean right = selected[position] == questions.get(position).correctAnswer;
        holder.txtAnswerResult.setVisibility(View.VISIBLE);
        holder.txtAnswerResult.setText(right ? R.string.university_answer_right : R.string.university_answer_wrong);
    }

    static class CourseQuestionViewHolder extends RecyclerView.ViewHolder {
        final TextView txtQuestion;
        final RadioGroup radioGroupAnswers;
        final TextView txtAnswerResult;

        CourseQuestionViewHolder(View v) {
            super(v);
            txtQuestion = v.findViewById(R.id.txtQuestion);
            radioGroupAnswers = v.findViewById(R.id.radioGroupAnswers);
            txtAnswerResult = v.findViewById(R.id.txtAnswerResult);
        }
    }
}
