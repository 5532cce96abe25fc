/*
 * Turns a question's answer into one display value and reports where it came from. The user's
 * non-blank answer wins: a split length becomes total inches, anything else is joined with commas.
 * With no user answer, and only when submitted is false, the biometric answer and then the profile
 * answer are used. Otherwise the value is null with source None.
 */
package com.cylarix.cylarix.view1.hraV3.hraQuestion

import com.cylarix.cylarix.network1.v3Hra.hra.HraV3Question
import com.cylarix.cylarix.network1.v3Hra.hra.QuestionTypeV3

class HraQuestionUtil {
    companion object {

        /**
         * The answer as one value: the user's own answer (a split length, feet and inches, as
         * total inches), else, unless the page has already been submitted (the server then holds
         * the user's choice), a value filled in from a biometric screening or the profile.
         */
        @JvmStatic
        fun getDisplayAnswerSingle(question: HraV3Question, submitted: Boolean): GetAnswerResult {
            // Nulls and blank strings are dropped, so an answer of only blanks counts as no
            // answer.
            val userAnswer = question.Answer.userAnswer?.filterNotNull()?.filter { it.isNotBlank() }.orEmpty()
            if (userAnswer.isNotEmpty()) {
                if (question.getQuestionType() == QuestionTypeV3.LengthSplit) {
                    // Read from the raw list by position so feet and inches keep their places; a
                    // blank part counts as 0.
                    val feet = question.Answer.userAnswer!!.getOrNull(0)?.trim()?.ifEmpty { "0" }?.toIntOrNull()
                    val inches = question.Answer.userAnswer!!.getOrNull(1)?.trim()?.ifEmpty { "0" }?.toIntOrNull()
                    // Example: ["5", "7"] gives 67 and ["5", ""] gives 60; if a part is not a
                    // whole number, such as "5.5", the non-blank parts are joined with a space
                    // instead.
                    val total = if (feet == null || inches == null) userAnswer.joinToString(" ") else (feet * 12 + inches).toString()
                    return GetAnswerResult(total, GetAnswerResult.Source.User)
                }
                // Several values, such as checked boxes A and C, become "A,C".
                return GetAnswerResult(userAnswer.joinToString(","), GetAnswerResult.Source.User)
            }
            if (!submitted) {
                // A biometric value is used before a profile value.
                if (!question.Answer.biometricAnswer.isNullOrBlank()) return GetAnswerResult(question.Answer.biometricAnswer, GetAnswerResult.Source.Biometric)
                if (!question.Answer.profileAnswer.isNullOrBlank()) return GetAnswerResult(question.Answer.profileAnswer, GetAnswerResult.Source.Profile)
            }
            return GetAnswerResult(null, GetAnswerResult.Source.None)
        }
    }
}
