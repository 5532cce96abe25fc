/*
 * Shows an HRA page's questions in a RecyclerView, keeping only those whose visibility formulas
 * pass with the current answers and formula values. The visible list is computed in the
 * constructor and again on updateVisibleQuestions. The view type is the question type's ordinal,
 * and onCreateViewHolder turns it back into a type to pick the holder that builds that type's
 * controls. All holders share one row layout and store edits through the base holder's setAnswer,
 * so the screen can then call updateVisibleQuestions and isValid.
 */
package com.cylarix.cylarix.view1.hraV3.hraQuestion;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.v3Hra.hra.FormulaAnswer;
import com.cylarix.cylarix.network1.v3Hra.hra.HraV3Question;
import com.cylarix.cylarix.network1.v3Hra.hra.QuestionTypeV3;
import com.cylarix.cylarix.network2.AuthenticateV3Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The questions of one HRA page that their show/hide formulas leave visible, each with the
 * controls of its answer type.
 */
public class HraQuestionAdapterV3 extends RecyclerView.Adapter<AbstractQuestionHolderV3> {

    /**
     * Read when a row is bound, so a change reaches rows already shown only after they are bound
     * again.
     */
    public boolean canEdit = true;
    /**
     * Passed to each question's visibility check along with formulaAnswers.
     */
    public HashMap<String, HraV3Question> questionHashMap;

    private final ArrayList<HraV3Question> questions;
    private final Activity activity;
    private final AuthenticateV3Result authenticateResult;
    private final ArrayList<FormulaAnswer> formulaAnswers;
    /**
     * A snapshot that holds until updateVisibleQuestions runs again; answers changed in the
     * meantime do not alter it.
     */
    private List<HraV3Question> visibleQuestions;

    public HraQuestionAdapterV3(ArrayList<HraV3Question> questions, HashMap<String, HraV3Question> questionHashMap, Activity activity, AuthenticateV3Result authenticateResult, ArrayList<FormulaAnswer> formulaAnswers) {
        this.questions = questions;
        this.questionHashMap = questionHashMap;
        this.activity = activity;
        this.authenticateResult = authenticateResult;
        this.formulaAnswers = formulaAnswers;
        this.visibleQuestions = visible();
    }

    /**
     * Keeps the page's question order.
     */
    private List<HraV3Question> visible() {
        List<HraV3Question> result = new ArrayList<>();
        for (HraV3Question question : questions) {
            if (question.isVisible(questionHashMap, formulaAnswers)) result.add(question);
        }
        return result;
    }

    /** Re-applies the show/hide formulas; the list is redrawn only when what it shows changed. */
    public void updateVisibleQuestions() {
        List<HraV3Question> now = visible();
        // Compares the old and new lists element by element; any difference redraws the whole list
        // rather than single rows.
        if (!now.equals(visibleQuestions)) {
            visibleQuestions = now;
            notifyDataSetChanged();
        }
    }

    /** Whether every visible question's answer passes its validation. */
    public boolean isValid() {
        // Only visible questions count; a hidden question's invalid answer does not block the
        // page.
        for (HraV3Question question : visibleQuestions) {
            // Uses the same validation call as the row's message, so the message and this result
            // agree.
            if (!question.validate(false, activity).isValid()) return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return visibleQuestions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back into a question type in onCreateViewHolder, so both must use
        // the same enum order.
        return visibleQuestions.get(position).getQuestionType().ordinal();
    }

    @NonNull
    @Override
    public AbstractQuestionHolderV3 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_hra_question, parent, false);
        // Types without a case here, such as DatePicker and Undefined, get a TextHolder.
        switch (QuestionTypeV3.values()[viewType]) {
            case LengthSplit:
                return new LengthSplitHolder(view);
            case DropDown:
                return new DropDownHolder(view);
            case RadioButton:
                return new RadioHolder(view);
            case Checkbox:
                return new CheckboxHolder(view);
            case NoAnswer:
                return new NoAnswerHolder(view);
            default:
                return new TextHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractQuestionHolderV3 holder, int position) {
        // Holders are reused only for the same view type, so a holder always receives a question
        // of its own type.
        holder.bind(visibleQuestions.get(position), canEdit);
    }

    /**
     * The text is set while the field has no watcher yet; callers add theirs afterwards, so
     * filling the field does not store an answer.
     */
    private static EditText editText(AbstractQuestionHolderV3 holder, String text, String hint, int inputType, boolean canEdit) {
        EditText editText = new EditText(holder.itemView.getContext());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PT, AbstractQuestionHolderV3.HRA_FONT_SIZE);
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setText(text);
        editText.setEnabled(canEdit);
        return editText;
    }

    /**
     * Leaves only afterTextChanged to implement.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    /** Numbers, single lengths and dates: one text field, showing a value filled in ahead too. */
    static class TextHolder extends AbstractQuestionHolderV3 {
        TextHolder(View view) {
            super(view);
        }

        @Override
        protected void bindAnswer(boolean canEdit) {
            QuestionTypeV3 type = question.getQuestionType();
            boolean isDate = type == QuestionTypeV3.DatePicker;
            // A date shows the expected format as its hint; other fields show the question's unit.
            String hint = isDate ? "M/d/yyyy" : question.getUnitType();
            // DatePicker gets a date keyboard, Undefined plain text, and every other type a
            // decimal number field.
            int inputType = isDate ? InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE
                    : type == QuestionTypeV3.Undefined ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            // The field may show a value filled in from a biometric or profile answer; it is
            // stored as the user's answer only once the text is edited.
            EditText editText = editText(this, HraQuestionUtil.getDisplayAnswerSingle(question, false).getValue(), hint, inputType, canEdit);
            editText.addTextChangedListener(new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    // Trimmed, and a blank field stores an empty answer rather than an empty
                    // string.
                    setAnswer(text.isEmpty() ? Collections.emptyList() : Collections.singletonList(text));
                }
            });
            layoutAnswer.addView(editText);
        }
    }

    /** A length in feet and inches: two fields, stored as [feet, inches]. */
    static class LengthSplitHolder extends AbstractQuestionHolderV3 {
        LengthSplitHolder(View view) {
            super(view);
        }

        @Override
        protected void bindAnswer(boolean canEdit) {
            // Reads only the user's own answer, so this row shows no filled-in value.
            List<String> answer = userAnswer();
            int number = InputType.TYPE_CLASS_NUMBER;
            EditText feet = editText(this, answer.size() > 0 ? answer.get(0) : "", itemView.getContext().getString(R.string.hra_length_feet), number, canEdit);
            EditText inches = editText(this, answer.size() > 1 ? answer.get(1) : "", itemView.getContext().getString(R.string.hra_length_inches), number, canEdit);
            SimpleWatcher watcher = new SimpleWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String f = feet.getText().toString().trim();
                    String i = inches.getText().toString().trim();
                    // Both positions are kept even when one is blank: feet "5" and inches "" store
                    // ["5", ""], and two blank fields store [].
                    setAnswer(f.isEmpty() && i.isEmpty() ? Collections.emptyList() : Arrays.asList(f, i));
                }
            };
            feet.addTextChangedListener(watcher);
            inches.addTextChangedListener(watcher);
            // The two fields sit side by side with equal weights.
            layoutAnswer.setOrientation(LinearLayout.HORIZONTAL);
            layoutAnswer.addView(feet, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            layoutAnswer.addView(inches, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** One choice out of a few: radio buttons. */
    static class RadioHolder extends AbstractQuestionHolderV3 {
        RadioHolder(View view) {
            super(view);
        }

        @Override
        protected void bindAnswer(boolean canEdit) {
            RadioGroup group = new RadioGroup(itemView.getContext());
            // Compared with each option's text, so a value that matches no option leaves every
            // button unchecked.
            String selected = HraQuestionUtil.getDisplayAnswerSingle(question, false).getValue();
            for (String option : options(question)) {
                RadioButton button = new RadioButton(itemView.getContext());
                button.setText(option);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PT, HRA_FONT_SIZE);
                button.setEnabled(canEdit);
                // Added to the group before it is checked, so the group unchecks the others when a
                // different button is checked later.
                group.addView(button);
                button.setChecked(option.equals(selected));
                // The listener is added after the initial check, so showing the current answer
                // stores nothing.
                button.setOnCheckedChangeListener((b, checked) -> {
                    // Only the newly checked button stores; the button being unchecked reports
                    // false and is ignored.
                    if (checked) setAnswer(Collections.singletonList(option));
                });
            }
            layoutAnswer.addView(group);
        }
    }

    /** One choice out of a list: a drop-down whose first entry is blank. */
    static class DropDownHolder extends AbstractQuestionHolderV3 {
        DropDownHolder(View view) {
            super(view);
        }

        @Override
        protected void bindAnswer(boolean canEdit) {
            List<String> entries = new ArrayList<>();
            // The blank first entry stands for no answer.
            entries.add("");
            entries.addAll(options(question));
            Spinner spinner = new Spinner(itemView.getContext(), Spinner.MODE_DROPDOWN);
            spinner.setAdapter(new ArrayAdapter<>(itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, entries));
            String selected = HraQuestionUtil.getDisplayAnswerSingle(question, false).getValue();
            // indexOf gives -1 when the value is not an option, so the blank entry is selected.
            spinner.setSelection(Math.max(0, entries.indexOf(selected)), false);
            spinner.setEnabled(canEdit);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the blank entry clears the answer; any other position maps to its
                    // option, shifted by one for the blank.
                    setAnswer(position == 0 ? Collections.emptyList() : Collections.singletonList(entries.get(position)));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            layoutAnswer.addView(spinner);
        }
    }

    /** Any number of choices: check boxes, stored as the checked options in their order. */
    static class CheckboxHolder extends AbstractQuestionHolderV3 {
        CheckboxHolder(View view) {
            super(view);
        }

        @Override
        protected void bindAnswer(boolean canEdit) {
            // The answer keeps this option order, not the order in which boxes are checked.
            List<String> options = options(question);
            List<CheckBox> boxes = new ArrayList<>();
            List<String> checked = userAnswer();
            for (String option : options) {
                CheckBox box = new CheckBox(itemView.getContext());
                box.setText(option);
                box.setTextSize(TypedValue.COMPLEX_UNIT_PT, HRA_FONT_SIZE);
                box.setChecked(checked.contains(option));
                box.setEnabled(canEdit);
                boxes.add(box);
                layoutAnswer.addView(box);
            }
            // Listeners are added only after every box is built and checked, so showing the
            // current answer stores nothing.
            for (CheckBox box : boxes) {
                box.setOnCheckedChangeListener((b, isChecked) -> {
                    List<String> answer = new ArrayList<>();
                    // The whole answer is rebuilt from all boxes on each change: with options [A,
                    // B, C], checking C and then A stores [A, C].
                    for (int i = 0; i < boxes.size(); i++) {
                        if (boxes.get(i).isChecked()) answer.add(options.get(i));
                    }
                    setAnswer(answer);
                });
            }
        }
    }

    /** Text only, nothing to answer. */
    static class NoAnswerHolder extends AbstractQuestionHolderV3 {
        NoAnswerHolder(View view) {
            super(view);
        }

        @Override
        protected void bindAnswer(boolean canEdit) {
            // Hidden for good; this holder is reused only for questions with no answer.
            layoutAnswer.setVisibility(View.GONE);
        }
    }

    private static List<String> options(HraV3Question question) {
        List<String> options = question.getDetail().getOptions();
        // Null options become an empty list, so the row shows no choices.
        return options == null ? Collections.emptyList() : options;
    }
}
