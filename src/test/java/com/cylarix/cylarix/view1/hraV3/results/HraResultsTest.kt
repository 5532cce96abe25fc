/*
 * Checks HraResultActivityV3 for two users: the default login, who has a completed HRA, and
 * OTHER_EMAIL, who has none. For the first user it reads the actual and health ages, the gauge
 * colour and labels, the grouped result list and a group's info dialog. For the second it checks
 * the prompt to take the HRA and what its start button does. Ages are counted with Period.between
 * against today, so the assertions hold on any run day.
 */
package com.cylarix.cylarix.view1.hraV3.results

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.hraV3.HraV3Activity
import com.cylarix.cylarix.view1.hraV3.rowWithText
import com.cylarix.cylarix.view1.hraV3.waitUntil
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class HraResultsTest {

    @Test
    fun completedHraShowsHealthAgeOnTheGaugeAndGroupedResults() {
        TestBackend.login()
        val activity = Robolectric.buildActivity(HraResultActivityV3::class.java).setup().get()
        // The wait needs both the result adapter and the visible gauge, since they are filled by
        // separate answers.
        waitUntil("the results") { activity.adapterHRAResults != null && activity.layoutAgeGauage.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.layoutTakeHRA.visibility)

        // From the seeded answers: BMI 28.1 (+2), exercise on 2 days (+1), stress sometimes (+1),
        // high blood pressure (+2): six years above the actual age, in the red band.
        val age = Period.between(LocalDate.of(1980, 3, 14), LocalDate.now()).years
        assertEquals("Actual age: $age", activity.txtActualAge.text.toString())
        // The listed weights add up to +2 + 1 + 1 + 2 = +6 years.
        assertEquals("Health age: ${age + 6}", activity.txtHealthAge.text.toString())
        // A six-year gap is drawn with the red gauge shape, read back through the drawable's
        // resource id.
        assertEquals(R.drawable.shape_hra_age_gauge_red, shadowOf(activity.linearLayoutHealthAge.background).createdFromResId)
        // The three gauge labels run from ten years below to ten years above the actual age.
        assertEquals(listOf(age - 10, age, age + 10), listOf(activity.ageGage.label0, activity.ageGage.label90, activity.ageGage.label180))
        // gaugeValue reaches the health age only after the looper clock moves on, so two seconds
        // pass first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(age + 6f, activity.ageGage.gaugeValue)

        // Groups start closed; opening one lists its results with their risk.
        val list = activity.recyclerViewHRAResults
        // Before any click no result rows exist, since every group is collapsed.
        assertNull(list.rowWithText("Physical activity"))
        list.rowWithText("Habits")!!.performClick()
        waitUntil("the habits") { list.rowWithText("Physical activity") != null }
        assertEquals("High", list.rowWithText("Physical activity")!!.findViewById<TextView>(R.id.txtResultRisk).text.toString())
        // The value column shows the answer with its unit; the risk column shows a word such as
        // High.
        assertEquals("6 hours", list.rowWithText("Sleep")!!.findViewById<TextView>(R.id.txtResultValue).text.toString())

        list.rowWithText("Biometrics")!!.findViewById<View>(R.id.imgResultGroupInfo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the info tap opened no dialog or more than one.
        val info = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        assertTrue(info.findViewById<TextView>(R.id.txtInfoCalories).text.startsWith("Recommended daily calories: "))
    }

    @Test
    fun userWithoutACompletedHraIsOfferedToTakeIt() {
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val activity = Robolectric.buildActivity(HraResultActivityV3::class.java).setup().get()
        // A user without a completed HRA gets the take-the-HRA layout, and the gauge stays GONE.
        waitUntil("the take-the-HRA prompt") { activity.layoutTakeHRA.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.layoutAgeGauage.visibility)
        assertEquals("Take the Health Check to see your health age and results.", activity.txtTakeHRA.text.toString())

        activity.btnStart.performClick()
        assertEquals(HraV3Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Starting the HRA also finishes the results screen.
        assertTrue(activity.isFinishing)
    }
}
