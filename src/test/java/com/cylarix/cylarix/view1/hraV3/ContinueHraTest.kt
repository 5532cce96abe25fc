/*
 * Walks HraV3Activity through a partly done HRA and a completed one against the seeded server.
 * open() builds the screen and waits for its first page. answer() fills a question's text fields
 * in order, and next() waits for Next to be enabled and the page title to change.
 * tableOfContents() opens the page chooser, reads its rows and closes it again, leaving no dialog
 * behind for later fragment lookups.
 */
package com.cylarix.cylarix.view1.hraV3

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.view1.hraV3.pagePicker.HraPageChooserDialogV3
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContinueHraTest {

    private fun open(): HraV3Activity {
        val activity = Robolectric.buildActivity(HraV3Activity::class.java).setup().get()
        waitUntil("a page") { activity.adapterHRAQuestions != null }
        return activity
    }

    private fun HraV3Activity.answer(question: String, vararg values: String) {
        // Values go to the row's EditTexts by position, so Height's two values fill its first and
        // second field.
        val fields = recyclerViewHRAQuestions.rowWithText(question)!!.descendants().filterIsInstance<EditText>()
        values.forEachIndexed { i, v -> fields[i].setText(v) }
    }

    private fun HraV3Activity.next(page: String) {
        // Next may not be enabled yet, so it is awaited before the click; the page name then
        // confirms the move.
        waitUntil("Next enabled") { btnNext.isEnabled }
        btnNext.performClick()
        waitUntil(page) { txtPageName.text == page }
    }

    /** The table of contents' rows: name to (can be opened, is the page on screen). */
    private fun HraV3Activity.tableOfContents(): Map<String, Pair<Boolean, Boolean>> {
        btnTOC.performClick()
        // Idling shows the dialog, so its fragment and rows exist.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = supportFragmentManager.fragments.filterIsInstance<HraPageChooserDialogV3>().single()
        val rows = dialog.dialog!!.findViewById<RecyclerView>(R.id.recyclerViewHraPages)
        // Only rows already laid out as children of the RecyclerView are read.
        val result = (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            .associate { it.text.toString() to Pair(it.isEnabled, it.isSelected) }
        // The dialog is dismissed and the looper idled, so a later fragments.single() finds only
        // the next dialog.
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        return result
    }

    @Test
    fun hraContinuesAtTheFurthestPageAndTheTableOfContentsOpensReachedPages() {
        // The other user starts with the About you page unanswered, while the default user has
        // finished the HRA.
        TestBackend.login(TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        open().apply {
            answer("Date of birth", "7/2/1991")
            next("Your body")
            answer("Height", "5", "6")
            answer("Weight (lb)", "150")
            next("Habits")
            // A new activity is opened below, so what it shows comes from the saved progress, not
            // from this instance.
            finish()
        }

        // Coming back opens the furthest page; two of the four visible pages are done (the
        // tobacco page is only for smokers).
        val activity = open()
        assertEquals("Habits", activity.txtPageName.text.toString())
        assertEquals("50%", activity.txtProgress2.text.toString())
        assertEquals(
            mapOf("About you" to (true to false), "Your body" to (true to false), "Habits" to (true to true),
                "Well-being" to (false to false), "Final step" to (false to false)),
            activity.tableOfContents())

        // Pages keep their answers; changing an earlier page does not move the furthest page back.
        activity.btnTOC.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (activity.supportFragmentManager.fragments.single() as HraPageChooserDialogV3).openHRAPage("p-about")
        waitUntil("the first page") { activity.txtPageName.text == "About you" }
        assertEquals("7/2/1991", activity.recyclerViewHRAQuestions.rowWithText("Date of birth")!!.descendants().filterIsInstance<EditText>().single().text.toString())
        activity.answer("Date of birth", "7/3/1991")
        activity.next("Your body")
        // currentPageId still names the Habits page, even though Your body is on screen.
        assertEquals("p-habits", activity.v3HraOutline.data.currentPageId)
        val contents = activity.tableOfContents()
        assertTrue(contents.getValue("Habits").first)
        assertFalse(contents.getValue("Well-being").first)
    }

    @Test
    fun completedHraOpensReadOnlyOnItsFinalStep() {
        TestBackend.login()
        val activity = open()
        // A completed HRA opens on its final step, where Next is labelled Results.
        assertEquals("Complete", activity.txtPageName.text.toString())
        assertEquals("Results", activity.btnNext.text.toString())

        // Previous shows the last page's answers, which can no longer be changed; Previous again
        // skips the tobacco page (not a smoker) and Next only moves on.
        activity.btnPrevious.performClick()
        // The page name is read right after the click, since Previous changes it at once; the
        // questions need a wait.
        assertEquals("Well-being", activity.txtPageName.text.toString())
        waitUntil("the questions") { activity.recyclerViewHRAQuestions.rowWithText("How often do you feel stressed?") != null }
        // Read-only shows as a disabled spinner.
        assertFalse(activity.recyclerViewHRAQuestions.rowWithText("How often do you feel stressed?")!!.first<android.widget.Spinner>().isEnabled)
        activity.btnPrevious.performClick()
        waitUntil("the habits page") { activity.txtPageName.text == "Habits" }
        activity.next("Well-being")
        // From Well-being, the first Next reaches the final step. The second starts the results
        // screen and finishes this one.
        activity.btnNext.performClick()
        activity.btnNext.performClick()
        assertEquals(com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
