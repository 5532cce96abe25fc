/*
 * Shows one text-input row per ProfileItemAnswer and writes answers straight into those objects.
 * Typed answers arrive through the holder's TextWatcher; date and dropdown answers come from
 * picker dialogs through answered(). Each change sets the row's error from problem() and posts the
 * change event. validate() walks all questions and returns the first problem. Messages come from
 * languageContext, whose locale is the chosen registration language, not the device's.
 */
package com.cylarix.cylarix.view1.registration.registrationQuestions;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.checkEntity.ProfileItemAnswer;
import com.cylarix.cylarix.network1.checkEntity.ValidationResult;
import com.cylarix.cylarix.network2.QuestionType2;
import com.cylarix.cylarix.util.DateFormatHelper2;
import com.cylarix.cylarix.util.DateLocationInApp;
import com.cylarix.cylarix.util2.PasswordHelper2;
import com.cylarix.cylarix.util2.PasswordValidationResult2;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;
import com.cylarix.cylarix.view3.BasicEvent;
import com.cylarix.cylarix.view3.EventType;

import org.greenrobot.eventbus.EventBus;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

/**
 * The registration form: one row per profile question, answered in place in the given list (the
 * list the screen submits). Every change shows the row's own problem and posts
 * EVENT_REGISTRATION_VALUE_CHANGED, so the screen can validate() the whole form again. Texts
 * follow the registration's language.
 */
public class RegistrationQuestionAdapter extends RecyclerView.Adapter<RegistrationQuestionAdapter.QuestionViewHolder> {

    /**
     * Registration is the only display; the constructor does not store which one was passed.
     */
    public enum Display { Registration }

    /**
     * The caller's list, not a copy: answers written into its items are what the screen later
     * submits.
     */
    private final List<ProfileItemAnswer> questions;
    private final Activity activity;
    private final Context languageContext;

    /** profile and entityId are not needed by the Registration display. */
    public RegistrationQuestionAdapter(Display display, boolean isEmployee, List<ProfileItemAnswer> questions, Object profile,
                                       Activity activity, String entityId, MultiLingualHelper.Language language) {
        this.questions = questions;
        this.activity = activity;
        // The configuration is copied, so the activity's own resources keep their locale; the
        // derived context is used only to load strings.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.setLocale(new Locale(MultiLingualHelper.getLanguageCodeAndroid(language)));
        this.languageContext = activity.createConfigurationContext(configuration);
    }

    /** The first problem of the form, in the questions' order; valid when there is none. */
    public ValidationResult validate() {
        // List order decides which message is reported: a missing required answer early in the
        // list wins over a bad e-mail later on.
        for (ProfileItemAnswer question : questions) {
            String problem = problem(question);
            if (problem != null) {
                return new ValidationResult(false, problem);
            }
        }
        return new ValidationResult(true, null);
    }

    /** What is wrong with one answer, or null. */
    private String problem(ProfileItemAnswer question) {
        // Trimmed only for checking, so an answer of only spaces counts as empty; the stored
        // answer keeps its spaces.
        String answer = question.userAnswer == null ? "" : question.userAnswer.trim();
        QuestionType2 type = question.getQuestionType();
        // Undefined questions always pass, even when required; bind collapses their rows to zero
        // height.
        if (type == QuestionType2.Undefined) {
            return null;
        }
        if (answer.isEmpty()) {
            // An empty optional answer passes, and the format checks below only run on non-empty
            // answers.
            return question.isRequired ? languageContext.getString(R.string.registration_question_required, question.inputLabel) : null;
        }
        if (type == QuestionType2.Email && !Patterns.EMAIL_ADDRESS.matcher(answer).matches()) {
            return languageContext.getString(R.string.registration_question_invalid_email, question.inputLabel);
        }
        if (type == QuestionType2.Password) {
            // The password is checked together with the answer of the question whose fieldName is
            // "Email", which is null when the form has no such question; the helper's message
            // becomes the row's error.
            PasswordValidationResult2 result = PasswordHelper2.INSTANCE.validate(answer, answerOf("Email"), null, "");
            return result.isValid() ? null : result.getMessage();
        }
        return null;
    }

    /**
     * Returns the raw, untrimmed answer of the first question with that fieldName, or null.
     */
    private String answerOf(String fieldName) {
        for (ProfileItemAnswer question : questions) {
            if (fieldName.equals(question.fieldName)) {
                return question.userAnswer;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be a TextInputLayout, or this cast throws.
        return new QuestionViewHolder((TextInputLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.view1_row_registration_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
        holder.bind(questions.get(position));
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * The holder is its own TextWatcher, added once in the constructor; a null question means text
     * changes are ignored.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextInputLayout txtAnswerWrapper;
        final TextInputEditText txtAnswer;
        ProfileItemAnswer question;

        QuestionViewHolder(TextInputLayout itemView) {
            super(itemView);
            txtAnswerWrapper = itemView;
            txtAnswer = itemView.findViewById(R.id.txtAnswer);
            txtAnswer.addTextChangedListener(this);
        }

        void bind(ProfileItemAnswer question) {
            // setText below fires onTextChanged; with question cleared, that call neither writes
            // the answer back nor posts an event. It is restored at the end.
            this.question = null; // no change events while the row is filled
            QuestionType2 type = question.getQuestionType();
            // Date and dropdown rows cannot take typing; a tap opens a picker instead.
            boolean picked = type == QuestionType2.Date || type == QuestionType2.Dropdown;
            // Undefined questions keep their place in the list but take no height, so they still
            // count in getItemCount.
            itemView.getLayoutParams().height = type == QuestionType2.Undefined ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            txtAnswerWrapper.setHint(question.inputLabel);
            txtAnswer.setInputType(inputType(type));
            txtAnswer.setFocusable(!picked);
            txtAnswer.setFocusableInTouchMode(!picked);
            // A null listener removes a picker left by a row this holder showed before it was
            // recycled.
            txtAnswer.setOnClickListener(picked ? v -> pick(question, type) : null);
            txtAnswer.setText(display(question, type));
            // Errors are shown only for non-empty answers, so a new form does not start with
            // "required" on every row; validate() still reports those.
            txtAnswerWrapper.setError(question.userAnswer == null || question.userAnswer.isEmpty() ? null : problem(question));
            this.question = question;
        }

        private int inputType(QuestionType2 type) {
            switch (type) {
                case Email: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                case Password: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                case Phone: return InputType.TYPE_CLASS_PHONE;
                case Date:
                case Dropdown: return InputType.TYPE_NULL;
                default: return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            }
        }

        /** A date answer ("M/d/yyyy") is shown formatted, a dropdown answer by its option label. */
        private String display(ProfileItemAnswer question, QuestionType2 type) {
            String answer = question.userAnswer;
            if (answer == null || answer.isEmpty()) {
                return "";
            }
            if (type == QuestionType2.Date) {
                return DateFormatHelper2.Companion.format(DateLocationInApp.UserProfile_Registration_Date, answer);
            }
            // Maps a stored option to its label at the same index, e.g. options [a, b], labels [A,
            // B], answer b gives index 1 and shows B; with no match or too few labels the raw
            // answer is shown.
            int index = question.options.indexOf(answer);
            return type == QuestionType2.Dropdown && index >= 0 && index < question.optionLabels.size() ? question.optionLabels.get(index) : answer;
        }

        private void pick(ProfileItemAnswer question, QuestionType2 type) {
            if (type == QuestionType2.Date) {
                // The date picker opens thirty years before today.
                LocalDate date = LocalDate.now().minusYears(30);
                // DatePickerDialog months are zero-based, so month index 2 is stored as 3; the
                // answer is month/day/year with no zero padding.
                new DatePickerDialog(activity, (view, year, month, day) -> answered(question, (month + 1) + "/" + day + "/" + year),
                        date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()).show();
            } else {
                // Labels are used only when there is one per option, so the tapped index which
                // maps to the same option; otherwise the raw options are listed.
                List<String> labels = question.optionLabels.size() == question.options.size() ? question.optionLabels : question.options;
                new AlertDialog.Builder(activity)
                        .setTitle(question.inputLabel)
                        .setItems(labels.toArray(new String[0]), (dialog, which) -> answered(question, question.options.get(which)))
                        .show();
            }
        }

        /** A picked answer: shown like a bound one, then handled as a change. */
        private void answered(ProfileItemAnswer question, String answer) {
            // Written into the shared answer object; bind redraws the row without firing an event,
            // and changed then posts exactly one.
            question.userAnswer = answer;
            bind(question);
            changed();
        }

        private void changed() {
            txtAnswerWrapper.setError(problem(question));
            EventBus.getDefault().post(new BasicEvent(EventType.EVENT_REGISTRATION_VALUE_CHANGED));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Picked rows are not focusable, so only typed rows store text here; picked answers go
            // through answered().
            if (question != null && txtAnswer.isFocusable()) {
                // Stored untrimmed, exactly as typed; problem() trims only for its checks.
                question.userAnswer = s.toString();
                changed();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
