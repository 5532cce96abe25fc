/*
 * Checks the past-programs and available-programs lists against the programs TestBackend holds for
 * the logged-in user. Rows are read as DataItem names from each list's ListAdapter currentList, so
 * the checks do not depend on which rows are laid out. Each check waits with idleUntil until the
 * list reaches the expected content, because loading and filtering happen after setup.
 */
package com.cylarix.cylarix.view3.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view3.home.available.AvailableProgramsActivity
import com.cylarix.cylarix.view3.home.past.PastProgramsActivity
import com.google.android.material.chip.Chip
import com.ixreria.cylarix.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Past activities and the available programs of a section, as the stand-in holds them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class HomeListsTest {

    /** The names of the list's rows (sections and programs), top to bottom. */
    private fun RecyclerView.names(): List<String> =
        (adapter as? ListAdapter<*, *>)?.currentList?.map { (it as DataItem).name } ?: emptyList()

    @Test
    fun pastActivitiesListTheCompletedProgramsBySection() {
        TestBackend.login()
        val past = Robolectric.buildActivity(PastProgramsActivity::class.java).setup().get()
        val list = past.findViewById<RecyclerView>(R.id.recyclerView)
        // The wait ends once the completed program appears, which means the load has finished.
        val rows = idleUntil { list.names().takeIf { it.contains("Winter Walk") } }
        // Section headers and the completed programs are interleaved in this order.
        assertEquals(listOf("Required Activities", "Health Check", "Wellness Challenges", "Winter Walk", "Personal Challenges"), rows)
    }

    @Test
    fun availableProgramsListTheSectionsOpenProgramsFilteredBySearchAndTags() {
        TestBackend.login()
        // The section is fetched through ProgramsRepository, so the extra has the type the
        // activity reads from EXTRA_AVAILABLE_SECTION.
        val personal = runBlocking { KoinJavaComponent.get<ProgramsRepository>(ProgramsRepository::class.java).getStubPlanYearFromApi() }!!
            .currentPlanYearSections.first { it.id == "sec-personal" }
        val intent = Intent(ApplicationProvider.getApplicationContext(), AvailableProgramsActivity::class.java)
            .putExtra(AvailableProgramsActivity.EXTRA_AVAILABLE_SECTION, personal)
        val available = Robolectric.buildActivity(AvailableProgramsActivity::class.java, intent).setup().get()
        val list = available.findViewById<RecyclerView>(R.id.recyclerView)
        fun programs() = list.names().drop(1) // after the section header
        // The section's programs the user has not joined, as the stand-in holds them.
        val open = TestBackend.state.programs.filter { it.sectionId == "sec-personal" && TestBackend.state.status(TestBackend.USER_ID, it) == "Available" }
        // The names are compared as sets, so their order is not checked, and both named programs
        // must be among them.
        idleUntil { programs().takeIf { it.toSet() == open.map { p -> p.name }.toSet() && it.containsAll(listOf("Healthy Weight", "Stress Less")) } }

        available.findViewById<TextView>(R.id.txtSearch).text = "heal"
        // Search matching ignores case: every remaining name must contain "heal".
        idleUntil { programs().takeIf { it.contains("Healthy Weight") && it.all { name -> name.contains("heal", true) } } }
        // Clearing the search restores the full list, so the tag filter is tested on its own.
        available.findViewById<TextView>(R.id.txtSearch).text = ""

        // The wait lasts until the tag chips exist, which happens only once the programs have
        // loaded.
        val mindfulness = idleUntil { available.findViewById<ViewGroup>(R.id.chipGroupTags).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip }.firstOrNull { it.text == "mindfulness" } } }
        mindfulness.performClick()
        idleUntil { programs().takeIf { it == listOf("Stress Less") } }
    }
}
