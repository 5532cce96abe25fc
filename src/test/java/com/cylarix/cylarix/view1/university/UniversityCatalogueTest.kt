/*
 * Exercises the course catalogue through its three UniversityActivity front ends: burger,
 * challenge and HRA origin. open() logs in, builds the activity with an optional string extra, and
 * waits until its adapter exists. rows() then forces a layout so every view holder can be read.
 * Titles and completion ticks are read from those rows, and the burger helper drives the options
 * dialog before idling the main looper. Started activities are never launched; their intents are
 * popped from the Robolectric shadow, and next-course logic is triggered by posting
 * OpenCourseEvent on the default EventBus.
 */
package com.cylarix.cylarix.view1.university

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.ixreria.cylarix.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The legacy course catalogue (UniversityActivity and its three front ends) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UniversityCatalogueTest {

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The method is generic over the subclass, so callers get typed access to that front end's
     * views.
     */
    private fun <T : UniversityActivity> open(type: Class<T>, extra: Pair<String, String>? = null): T {
        TestBackend.login()
        val intent = Intent(ApplicationProvider.getApplicationContext(), type)
        extra?.let { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
        // Waits until the adapter has been created, which marks the catalogue as loaded.
        idleUntil { activity.adapter }
        return activity
    }

    @After
    fun close() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    private fun rows(list: RecyclerView): List<View> {
        // EXACTLY specs of 1000 by 4000 make the list tall enough to bind every row of these short
        // lists; an unbound row would have no holder, and the !! would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 4000)
        // Returns one item view per adapter position, in display order.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun titles(activity: UniversityActivity) =
        rows(activity.recyclerView).map { it.findViewById<TextView>(R.id.txtCourseName).text.toString() }

    /**
     * A course counts as completed when its tick image is visible.
     */
    private fun completed(activity: UniversityActivity) =
        rows(activity.recyclerView).filter { it.findViewById<View>(R.id.imgCourseComplete).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.txtCourseName).text.toString() }

    /** Picks the option with this text in the burger menu. */
    private fun pickBurgerOption(activity: UniversityActivity, layoutBurgerMenu: View, option: String) {
        layoutBurgerMenu.performClick()
        // lastOrNull takes the most recently added fragment, which is the dialog the click just
        // opened.
        val menu = idleUntil { activity.supportFragmentManager.fragments.lastOrNull() as BurgerOptionChooserDialog? }
        val options: RecyclerView = idleUntil { menu.dialog }.findViewById(R.id.recyclerView)!!
        // Each option row is itself a TextView; single throws unless exactly one option has this
        // text.
        rows(options).single { (it as TextView).text == option }.performClick()
        // Runs the posted main-looper work, so the filter is applied before the caller reads the
        // rows.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun burgerCatalogueFiltersByCurriculumOrChallengeAndOpensATappedCourse() {
        val activity = open(UniversityActivityBurgerOrigin::class.java)
        // Sorted by curriculum, then title.
        assertEquals(listOf("Cardio for Beginners", "Know Your Blood Pressure", "A Calm Workday", "Better Sleep Habits",
            "Breathing Basics", "Building a Balanced Plate"), titles(activity))
        assertEquals(listOf("Know Your Blood Pressure", "A Calm Workday"), completed(activity))

        // A curriculum filter lists only that curriculum's courses and hides the progress bar.
        pickBurgerOption(activity, activity.layoutBurgerMenu, "Heart Health")
        assertEquals(listOf("Cardio for Beginners", "Know Your Blood Pressure"), titles(activity))
        assertEquals(View.GONE, activity.relativeLayoutProgressBar.visibility)

        pickBurgerOption(activity, activity.layoutBurgerMenu, "Stress Less")
        assertEquals("Stress Less", activity.txtBurgerFilter.text.toString())
        assertEquals(listOf("A Calm Workday", "Better Sleep Habits", "Breathing Basics"), titles(activity))
        // Completed before the challenge began: no tick under the challenge, and no progress.
        assertEquals(emptyList<String>(), completed(activity))
        // The challenge counter and its percentage both read zero.
        assertEquals("0/2" to "0%", activity.txtProgress.text.toString() to activity.txtProgressPercent.text.toString())

        // In the filtered list, index 2 is Breathing Basics (calm, sleep, breath).
        rows(activity.recyclerView)[2].performClick() // Breathing Basics
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity pops the oldest intent that has not been read yet, so each call sees
        // a new start.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, intent.component!!.className)
        assertEquals("c-breath", intent.getStringExtra(CourseActivity.EXTRA_COURSE_ID))
        // The challenge's first course not done within it.
        assertEquals("c-calm", intent.getStringExtra(CourseActivity.EXTRA_NEXT_COURSE_ID))
    }

    @Test
    fun nextCourseStartsInTheFinishedCoursesCurriculumAndSkipsCompletedOnes() {
        val activity = open(UniversityActivityBurgerOrigin::class.java)
        // Each assertion follows its post directly, which shows that the course is started before
        // post returns. Trace: after c-breath, A Calm Workday is completed and skipped, which
        // gives c-sleep; after c-sleep comes c-breath.
        EventBus.getDefault().post(OpenCourseEvent("c-breath", true, "Show Next Course"))
        assertEquals("c-sleep", shadowOf(activity).nextStartedActivity.getStringExtra(CourseActivity.EXTRA_COURSE_ID))
        EventBus.getDefault().post(OpenCourseEvent("c-sleep", true, "Show Next Course"))
        assertEquals("c-breath", shadowOf(activity).nextStartedActivity.getStringExtra(CourseActivity.EXTRA_COURSE_ID))
        // Nothing left in Heart Health: the next curriculum's first open course.
        EventBus.getDefault().post(OpenCourseEvent("c-cardio", true, "Show Next Course"))
        // c-cardio's curriculum has no open course left, so the search moves to Stress Less, where
        // c-sleep is the first open course.
        assertEquals("c-sleep", shadowOf(activity).nextStartedActivity.getStringExtra(CourseActivity.EXTRA_COURSE_ID))
    }

    @Test
    fun challengeAndHraFrontEndsPreselectTheirExtra() {
        // The challenge front end takes its target from this extra and shows it as the challenge
        // label.
        val challenge = open(UniversityActivityChallengeOrigin::class.java, UniversityActivity.EXTRA_UNIVERSITY_TARGET to "Stress Less")
        assertEquals("Stress Less", challenge.txtChallenge.text.toString())
        assertEquals(listOf("A Calm Workday", "Better Sleep Habits", "Breathing Basics"), titles(challenge))
        // Unlike the curriculum filter, the challenge view shows the progress bar.
        assertEquals(View.VISIBLE, challenge.relativeLayoutProgressBar.visibility)
        // Destroys the first activity before the second opens, so only one catalogue is active at
        // a time.
        close()

        // The HRA front end takes a curriculum id, and the filter label shows that curriculum's
        // name, Nutrition.
        val hra = open(UniversityActivityHraOrigin::class.java, UniversityActivityHraOrigin.EXTRA_CURRICULUM_ID to "cur-food")
        assertEquals("Nutrition", hra.txtBurgerFilter.text.toString())
        assertEquals(listOf("Building a Balanced Plate"), titles(hra))
    }
}
