/*
 * Exercises HraV3Question validation and formula visibility under Robolectric, which supplies the
 * Context that validate takes. The question helper builds a question from an answer type and
 * answer strings. It marks the question optional through its tag list and attaches numeric bounds
 * only when min or max is given. message() reduces a validation result to "valid" or its message,
 * so each case fits in one assertEquals.
 */
package com.cylarix.cylarix.network1.v3Hra.hra

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HraV3QuestionTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * The id is passed as both of the first two constructor arguments. Formula expressions refer
     * to questions by this id, so "smoke" here must match the expression key.
     */
    private fun question(
        type: String, vararg answer: String, optional: Boolean = false, min: Number? = null, max: Number? = null,
        biometric: String? = null, id: String = "q", formulas: List<HraFormula>? = null,
    ) = HraV3Question(
        id, id, "Question", if (optional) listOf("Optional") else listOf(), QuestionDetail(null, null),
        HraAnswer(type, ArrayList<String?>(answer.toList()), biometric, null,
            if (min == null && max == null) null else HraValidation(NumericalValidation(max, min))),
        null, formulas,
    )

    /**
     * Returns the message only for an invalid result, so a failed assertion shows the text a user
     * would see.
     */
    private fun HraV3Question.message() = validate(false, context).let { if (it.isValid) "valid" else it.message }

    @Test
    fun answersAreCheckedForPresenceRangeLengthAndDate() {
        // NoAnswer needs no input, so an empty answer list is valid. An empty Numerical answer is
        // refused unless the question is optional.
        assertEquals("valid", question("NoAnswer").message())
        assertEquals("This question needs an answer.", question("Numerical").message())
        assertEquals("valid", question("Numerical", optional = true).message())

        // Bounds are inclusive; a value filled in from a screening is checked like the user's.
        assertEquals("valid", question("Numerical", "50", min = 50, max = 700).message())
        assertEquals("valid", question("Numerical", "700", min = 50, max = 700).message())
        // 49.5 is compared as a number, not truncated, so it falls just below the inclusive
        // minimum of 50.
        assertEquals("Enter a number no less than 50.", question("Numerical", "49.5", min = 50, max = 700).message())
        assertEquals("Enter a number no greater than 700.", question("Numerical", biometric = "701", min = 50, max = 700).message())
        // Text that is not a number is refused before any bound applies.
        assertEquals("Enter a number.", question("LengthSingle", "tall", max = 100).message())

        // Feet and inches: 1 to 12 feet in all.
        assertEquals("valid", question("LengthSplit", "5", "10").message())
        // 0 ft 11 in is under 1 foot in total and 12 ft 1 in is over 12 feet, so both are refused
        // even though each part looks ordinary on its own.
        assertEquals("Enter a height between 1 and 12 feet.", question("LengthSplit", "0", "11").message())
        assertEquals("Enter a height between 1 and 12 feet.", question("LengthSplit", "12", "1").message())

        assertEquals("valid", question("Date", "7/2/1991").message())
        // An ISO-style date is refused; only the month/day/year form passes.
        assertEquals("Enter a date as month/day/year.", question("Date", "1991-07-02").message())
    }

    @Test
    fun formulasShowAndHideQuestionsFromAnswersOnThisPageOrEarlierOnes() {
        // One Show formula with one expression: the question is visible when the answer for id
        // "smoke" equals "Yes".
        val smokesYes = listOf(HraFormula("Show", listOf(HraExpression("smoke", "Equals", "Yes"))))
        val cigarettes = question("Numerical", "10", id = "cigs", formulas = smokesYes)

        // A question without formulas is visible even when nothing has been answered anywhere.
        assertTrue(question("Numerical").isVisible(HashMap(), arrayListOf()))
        // An earlier page's answer decides ...
        assertTrue(cigarettes.isVisible(HashMap(), arrayListOf(FormulaAnswer("smoke", arrayListOf("Yes")))))
        // ... unless this page answers the question again; a hidden question loses its answer.
        val smokeNo = question("RadioButton", "No", id = "smoke")
        // Here "smoke" is No on this page and Yes earlier. The page's map entry is used, so Equals
        // Yes fails.
        assertFalse(cigarettes.isVisible(hashMapOf("smoke" to smokeNo), arrayListOf(FormulaAnswer("smoke", arrayListOf("Yes")))))
        assertTrue(cigarettes.Answer.userAnswer!!.isEmpty())
        // Not answered yet: a "Show" formula keeps the question hidden.
        assertFalse(cigarettes.isVisible(HashMap(), arrayListOf(FormulaAnswer("smoke", arrayListOf()))))
    }
}
