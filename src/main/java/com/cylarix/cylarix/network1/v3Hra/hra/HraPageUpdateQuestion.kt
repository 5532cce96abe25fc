package com.cylarix.cylarix.network1.v3Hra.hra

/** One answer of a page submission: the question and its new answer (empty clears it). */
data class HraPageUpdateQuestion(val questionId: String, val answer: ArrayList<String>)

/** The answer item of a page submission request, under the name HraV3Question.getAnswer uses. */
typealias SubmitAssessmentPageRequestAnswerV3 = HraPageUpdateQuestion
