/*
 * Kotlin when expressions over it must cover all nine values, Undefined included.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

/** How a question is answered; HraV3Question.getQuestionType maps the answer's answerType onto it. */
enum class QuestionTypeV3 {
    LengthSplit,
    LengthSingle,
    Numerical,
    DropDown,
    DatePicker,
    NoAnswer,
    RadioButton,
    Checkbox,
    Undefined
}
