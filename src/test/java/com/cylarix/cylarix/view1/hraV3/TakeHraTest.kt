/*
 * Walks a user with no completed HRA through every page of HraV3Activity, fills in answers through
 * the real views, then checks the submission and the results screen it leads to. After each change
 * the test waits with waitUntil for btnNext to enable or for the page title to change, because
 * answers are checked and pages loaded on the main looper. After Submit the test moves the looper
 * clock on until an activity is started. It then builds HraResultActivityV3 from that intent to
 * read the health age.
 */
package com.cylarix.cylarix.view1.hraV3

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.hraV3.HraV3Activity
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.Period

@RunWith(RobolectricTestRunner::class)
class TakeHraTest {

    @Test
    fun userTakesTheHraPageByPageAndSubmitsIt() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val activity = Robolectric.buildActivity(HraV3Activity::class.java).setup().get()
        // The page is ready only once the title shows and the adapter exists; the rows are read
        // through recyclerViewHRAQuestions.
        waitUntil("the first page") { activity.txtPageName.text == "About you" && activity.adapterHRAQuestions != null }
        val questions = activity.recyclerViewHRAQuestions

        // Sex comes filled in from the profile; the birth date is needed.
        assertFalse(activity.btnNext.isEnabled)
        questions.rowWithText("Date of birth")!!.first<EditText>().setText("7/2/1991")
        waitUntil("the first page answered") { activity.btnNext.isEnabled }
        activity.btnNext.performClick()
        waitUntil("the body page") { activity.txtPageName.text == "Your body" }

        val heightRow = questions.rowWithText("Height")!!
        // The height row holds two EditTexts, feet then inches, in view-tree order, and the
        // destructuring needs at least two.
        val (feet, inches) = heightRow.descendants().filterIsInstance<EditText>()
        feet.setText("5")
        inches.setText("6")
        val weightRow = questions.rowWithText("Weight (lb)")!!
        weightRow.first<EditText>().setText("20")
        // 20 lb is below the question's lower bound of 50, so Next turns off and the row's error
        // text names that bound.
        waitUntil("the weight refused") { !activity.btnNext.isEnabled }
        assertEquals("Enter a number no less than 50.", weightRow.findViewById<android.widget.TextView>(com.ixreria.cylarix.R.id.txtQuestionError).text.toString())
        // 150 lb with 5 ft 6 in gives the BMI of 24.2 that the result comment below counts as 0.
        weightRow.first<EditText>().setText("150")
        waitUntil("the weight accepted") { activity.btnNext.isEnabled }
        activity.btnNext.performClick()
        waitUntil("the habits page") { activity.txtPageName.text == "Habits" }

        // Smokers are asked how much they smoke; the question goes away again for "No".
        questions.rowWithText("Do you smoke?")!!.descendants().filterIsInstance<RadioButton>().first { it.text == "Yes" }.performClick()
        // The follow-up row appears only after the Yes click has been handled, so the test waits
        // for it rather than reading at once.
        waitUntil("the cigarettes question") { questions.rowWithText("Cigarettes a day") != null }
        questions.rowWithText("Do you smoke?")!!.descendants().filterIsInstance<RadioButton>().first { it.text == "No" }.performClick()
        waitUntil("the cigarettes question hidden") { questions.rowWithText("Cigarettes a day") == null }
        // 1 + 6 selects the six-day answer, which the results below count as -2.
        questions.rowWithText("Days a week with 30 minutes of exercise")!!.first<Spinner>().setSelection(1 + 6)
        waitUntil("the exercise answer") { activity.btnNext.isEnabled }
        activity.btnNext.performClick()
        // The tobacco page only shows to smokers.
        waitUntil("the well-being page") { activity.txtPageName.text == "Well-being" }
        questions.rowWithText("How often do you feel stressed?")!!.first<Spinner>().setSelection(3)
        waitUntil("the stress answer") { activity.btnNext.isEnabled }
        activity.btnNext.performClick()
        // After the last page the final-step layout shows and btnNext becomes Submit instead of
        // opening another page.
        waitUntil("the final step") { activity.linearLayoutFinalPage.visibility == View.VISIBLE }
        assertEquals("Submit", activity.btnNext.text.toString())

        activity.btnNext.performClick()
        // The results open four seconds after the server took the HRA.
        waitUntil("the results opened") {
            // Each pass moves the looper clock on one second, so the delayed start fires within a
            // few passes instead of waiting four real seconds.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(activity).peekNextStartedActivity() != null
        }
        // The submission reached TestBackend.state: the HRA participation of u-2 is Completed.
        assertEquals("Completed", TestBackend.state.participation("u-2", "p-hra")!!.status)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HraResultActivityV3::class.java.name, next.component!!.className)

        // The results come from these answers: BMI 24.2 (0), non-smoker, exercise 6 days (-2),
        // stress often (+3).
        val results = Robolectric.buildActivity(HraResultActivityV3::class.java, Intent(next)).setup().get()
        waitUntil("the age gauge") { results.findViewById<View>(com.ixreria.cylarix.R.id.layoutAgeGauage).visibility == View.VISIBLE }
        // The actual age comes from Period.between with today, so the assertion holds on any run
        // day.
        val age = Period.between(LocalDate.of(1991, 7, 2), LocalDate.now()).years
        // The health age is the actual age plus the net of the answer weights, 0 + 0 - 2 + 3 = +1,
        // so a user aged N shows N + 1.
        assertEquals("Health age: ${age + 1}", results.findViewById<android.widget.TextView>(com.ixreria.cylarix.R.id.txtHealthAge).text.toString())
    }
}
