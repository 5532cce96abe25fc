/*
 * Works out which answers of a page to send by comparing the edited page with the page as loaded,
 * question by question, using the same answer extraction for both.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import com.cylarix.cylarix.view1.hraV3.hraQuestion.HraQuestionUtil

class HraPageSubmissionHelper {
    companion object {

        /**
         * The answers of current that differ from original (the page as loaded). A visible
         * question sends what the user entered, or the value filled in for them; a hidden one
         * sends an empty answer, which clears what it had.
         */
        fun getPageUpdate(original: HraPageV3, current: HraPageV3, formulaAnswers: ArrayList<FormulaAnswer>): ArrayList<HraPageUpdateQuestion> {
            val originalAnswers = original.contents.associate { it.Id to answerOf(it) }
            val questionHashMap = HashMap(current.contents.associateBy { it.Id })
            val update = ArrayList<HraPageUpdateQuestion>()
            current.contents.forEach { question ->
                val answer = if (question.isVisible(questionHashMap, formulaAnswers)) answerOf(question) else ArrayList()
                // List equality is by element and order, so ["5 "] as loaded and ["5"] now, both
                // trimmed to ["5"], send nothing; a question absent from the original is always
                // sent.
                if (answer != originalAnswers[question.Id]) update.add(HraPageUpdateQuestion(question.Id, answer))
            }
            return update
        }

        private fun answerOf(question: HraV3Question): ArrayList<String> {
            val entered = question.Answer.userAnswer?.filterNotNull()?.map { it.trim() }.orEmpty()
            // If any entry is non-empty, the whole trimmed list goes out, blanks included; only
            // when all are blank does the value from HraQuestionUtil take over.
            if (entered.any { it.isNotEmpty() }) return ArrayList(entered)
            val filledIn = HraQuestionUtil.getDisplayAnswerSingle(question, false).value
            return if (filledIn == null) ArrayList() else arrayListOf(filledIn)
        }
    }
}
