/*
 * Holds one profile question with its answer and checks it. checkValue reports whether userAnswer
 * differs from originalUserAnswer and runs validate against the whole question list, because the
 * preferred-email rule compares this answer with the others. validate takes its messages from the
 * application context, so without a context the message is null while the valid flag still holds.
 */
package com.cylarix.cylarix.network2

import android.util.Patterns
import com.cylarix.cylarix.application.CylaRixApplication
import com.cylarix.cylarix.network1.checkEntity.ValidationResult
import com.ixreria.cylarix.R

/**
 * One profile question and the user's answer (edited in place by the profile form). The local-only
 * rows (preferred e-mail, phone) are built by the form from the profile and are not sent as answers.
 */
class ProfileItemAnswer2(
    val inputType: String,
    val fieldName: String,
    val id: String
) {
    var inputLabel: String? = null
    var userAnswer: String? = null
    var isRequired: Boolean = false
    var isReadOnly: Boolean = false
    var translatedOptions: List<TranslatedOption>? = null

    /**
     * Gson skips transient fields by default, so these three stay out of the JSON.
     */
    @Transient var originalUserAnswer: String? = null
    @Transient var isLocalOnly: Boolean = false
    @Transient var isPreferredEmail: Boolean = false

    val questionType: QuestionType2 get() = QuestionType2.from(inputType)

    /** Whether the answer differs from the one the form started with, and whether it is valid. */
    data class ValueCheck(val hasChanged: Boolean, val isValid: Boolean)

    fun checkValue(questions: List<ProfileItemAnswer2>): ValueCheck =
        ValueCheck(userAnswer != originalUserAnswer, validate(questions).valid)

    /**
     * A required answer must be given; an e-mail must be an address, and the preferred e-mail must
     * differ from the other e-mail answers.
     */
    fun validate(questions: List<ProfileItemAnswer2>): ValidationResult {
        // Trimming first makes an answer of only spaces count as empty.
        val answer = userAnswer?.trim().orEmpty()
        val context = CylaRixApplication.applicationContext
        if (answer.isEmpty()) {
            return ValidationResult(!isRequired, if (isRequired) context?.getString(R.string.view_tracker_required_field) else null)
        }
        if (questionType == QuestionType2.Email) {
            if (!Patterns.EMAIL_ADDRESS.matcher(answer).matches()) {
                return ValidationResult(false, context?.getString(R.string.account_profile_invalid_email))
            }
            if (isPreferredEmail && questions.any { it !== this && it.questionType == QuestionType2.Email && it.userAnswer.equals(answer, true) }) {
                return ValidationResult(false, context?.getString(R.string.account_profile_same_email))
            }
        }
        return ValidationResult(true, null)
    }
}
