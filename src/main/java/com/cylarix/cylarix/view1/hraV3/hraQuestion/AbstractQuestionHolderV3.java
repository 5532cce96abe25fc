/*
 * Shared row logic for HRA questions. bind stores the question, shows its name and help text,
 * clears the answer area and lets the subclass build its controls, then updates the validation
 * message. Subclasses report edits through setAnswer, which writes into the question's own answer
 * list, checks validation again and posts an event, but only when the answer really changed.
 * userAnswer gives them a null-free copy of the stored values.
 */
package com.cylarix.cylarix.view1.hraV3.hraQuestion;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Hra.hra.HraV3Question;
import com.cylarix.cylarix.network1.v3Hra.hra.ValidationResultV3;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the HRA question list: the question's name and help text, its answer controls (built
 * by each question type's holder) and its validation message. An answer the user gives is stored
 * in the question itself and announced with EVENT_HRA_VALUE_CHANGED.
 */
public abstract class AbstractQuestionHolderV3 extends RecyclerView.ViewHolder {

    /** Text size of HRA questions and answers, in points. */
    public static final float HRA_FONT_SIZE = 9f;

    protected final TextView txtQuestionName;
    protected final TextView txtQuestionHelp;
    protected final TextView txtQuestionError;
    protected final LinearLayout layoutAnswer;
    /**
     * Set by bind; the other methods read it and assume bind has already run.
     */
    protected HraV3Question question;

    public AbstractQuestionHolderV3(@NonNull View itemView) {
        super(itemView);
        txtQuestionName = itemView.findViewById(R.id.txtQuestionName);
        txtQuestionHelp = itemView.findViewById(R.id.txtQuestionHelp);
        txtQuestionError = itemView.findViewById(R.id.txtQuestionError);
        layoutAnswer = itemView.findViewById(R.id.layoutAnswer);
        // Only the name is sized here; the answer controls are sized as they are built.
        txtQuestionName.setTextSize(TypedValue.COMPLEX_UNIT_PT, HRA_FONT_SIZE);
    }

    public void bind(HraV3Question question, boolean canEdit) {
        // Stored first because bindAnswer and showValidation read it.
        this.question = question;
        txtQuestionName.setText(question.getName());
        String help = question.getDetail().getHelpText();
        txtQuestionHelp.setText(help);
        // Hidden for null or empty help text.
        txtQuestionHelp.setVisibility(help == null || help.isEmpty() ? View.GONE : View.VISIBLE);
        // Rows are reused, so controls from the previous question are removed before new ones are
        // built.
        layoutAnswer.removeAllViews();
        bindAnswer(canEdit);
        showValidation();
    }

    /** Builds the answer controls in layoutAnswer from the question's current answer. */
    protected abstract void bindAnswer(boolean canEdit);

    /** The user's own answer values (nulls left out). */
    protected List<String> userAnswer() {
        // A new list each call, so callers may change it without touching the question.
        List<String> result = new ArrayList<>();
        if (question.getAnswer().getUserAnswer() != null) {
            for (String value : question.getAnswer().getUserAnswer()) {
                if (value != null) result.add(value);
            }
        }
        return result;
    }

    /** Stores the user's answer in the question and tells the screen, when it changed. */
    protected void setAnswer(List<String> values) {
        ArrayList<String> answer = question.getAnswer().getUserAnswer();
        // A null answer list means nothing is stored and nothing is posted; an equal answer is
        // ignored, so setting the same value again posts no event.
        if (answer == null || userAnswer().equals(values)) return;
        // The list is filled in place, so the question keeps the same list object.
        answer.clear();
        answer.addAll(values);
        showValidation();
        // Posted after the message is updated, so listeners see the new answer already stored.
        EventBus.getDefault().post(new BasicEvent(EventType.EVENT_HRA_VALUE_CHANGED));
    }

    /** The validation message shows once the user has answered; a blank question is not flagged. */
    protected void showValidation() {
        ValidationResultV3 result = question.validate(false, itemView.getContext());
        boolean answered = false;
        // Whitespace-only values do not count, so an answer of a single space shows no message.
        for (String value : userAnswer()) answered |= !value.trim().isEmpty();
        if (!result.isValid() && answered) {
            txtQuestionError.setText(result.getMessage());
            txtQuestionError.setVisibility(View.VISIBLE);
        } else {
            txtQuestionError.setVisibility(View.GONE);
        }
    }
}
