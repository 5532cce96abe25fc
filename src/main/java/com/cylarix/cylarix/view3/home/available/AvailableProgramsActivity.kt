/*
 * Lists one section's joinable programs and lets the user narrow them by text and tags. onCreate
 * reads the section and plan year. A coroutine then fetches the currency and only after that
 * creates the adapter, loading tags before the first list is submitted. Text changes and chip
 * toggles store their filter and call update on the adapter. onResume fetches the plan year again
 * and replaces the section with the fresh copy.
 */
package com.cylarix.cylarix.view3.home.available

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.view3.home.HomeListener
import com.cylarix.cylarix.view3.home.SelectedPlanYear
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.cylarix.cylarix.view4.challengeDescription.ChallengeDescriptionBottomSheetDialog
import com.google.android.material.chip.Chip
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityAvailableProgramsBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * The programs of a section the user can join (Home's "+" on a section, an HRA result's link),
 * with a search field and, for a personal section, the company's challenge tags as filters (an
 * HRA result preselects its tags). A program opens its description sheet. The section is loaded
 * again on every resume, so programs joined meanwhile leave the list.
 */
class AvailableProgramsActivity : AppCompatActivity(), HomeListener {
    companion object {
        /** The StubSection whose programs are listed. */
        @JvmStatic
        val EXTRA_AVAILABLE_SECTION = "EXTRA_AVAILABLE_SECTION"

        /** The SelectedPlanYear ordinal the section belongs to. */
        @JvmStatic
        val EXTRA_SELECTED_PLANYEAR = "EXTRA_SELECTED_PLANYEAR"

        /** Challenge tags of an HRA result; only programs carrying one of them are listed. */
        @JvmStatic
        val EXTRA_HRA_CHALLENGE_TAGS = "EXTRA_HRA_CHALLENGE_TAGS"
    }

    private val programsRepository: ProgramsRepository by inject()
    private val rewardSystemRepository: RewardSystemRepository by inject()
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl by inject()

    private lateinit var binding: View3ActivityAvailableProgramsBinding
    /**
     * Null until the currency load finishes; the search listener and onResume use ?., so changes
     * made before then are dropped.
     */
    private var adapter: AvailableProgramAdapter? = null
    private lateinit var section: StubSection
    private var selectedPlanYear = SelectedPlanYear.Present

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = View3ActivityAvailableProgramsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // API 33 has a typed getParcelableExtra, while older versions use the deprecated form. The
        // section extra is required: without it, !! throws.
        section = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_AVAILABLE_SECTION, StubSection::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableExtra(EXTRA_AVAILABLE_SECTION)
        }!!
        // The extra is a SelectedPlanYear ordinal. A missing extra means 0, which is Present, and
        // a value outside 0..1 throws.
        selectedPlanYear = SelectedPlanYear.values()[intent.getIntExtra(EXTRA_SELECTED_PLANYEAR, 0)]
        CommonComponentsHelper.initGenericHeaderHelper(binding.composeSettingsToolbar, section.name)

        binding.txtSearch.doAfterTextChanged { text ->
            adapter?.personalSearchString = text?.toString() ?: ""
            adapter?.update()
        }

        lifecycleScope.launch {
            // A failed call or a missing currency leaves the currency as an empty string instead
            // of stopping the screen.
            val currency = try {
                rewardSystemRepository.getRewardSystem()?.currencyName ?: ""
            } catch (e: Exception) {
                ""
            }
            val listAdapter = AvailableProgramAdapter(this@AvailableProgramsActivity, currency)
            binding.recyclerView.adapter = listAdapter
            adapter = listAdapter
            // Tags are awaited first, so the tag response, with any HRA tags preselected, is on
            // the adapter before the first list is built.
            if (section.isPersonal) loadTags(listAdapter)
            listAdapter.addHeaderAndSubmitList(section)
        }
    }

    /**
     * onResume also runs right after onCreate, so the first visit fetches the plan year too.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            try {
                // A null plan year leaves everything as it is.
                val planYear = programsRepository.getStubPlanYearFromApi() ?: return@launch
                val sections = if (selectedPlanYear == SelectedPlanYear.Present) {
                    planYear.currentPlanYearSections
                } else {
                    planYear.nextPlanYearSections
                }
                // The section is matched by id in the chosen year; if it is gone, the old copy
                // stays shown.
                sections?.find { it.id == section.id }?.let {
                    section = it
                    adapter?.update(it)
                }
            } catch (e: Exception) {
                // Failures are only logged, and the list keeps its last state.
                Timber.d("Error reloading the available programs: ${e.message}")
            }
        }
    }

    /** The company's tags as chips; the HRA result's tags start selected. */
    private suspend fun loadTags(listAdapter: AvailableProgramAdapter) {
        // If the tags call fails, no chips are added and no tag response is set on the adapter.
        val tagsResponse = try {
            cylaRixServiceKotlin.getTags()
        } catch (e: Exception) {
            Timber.d("Error loading the challenge tags: ${e.message}")
            return
        }
        val hraTags = intent.getStringArrayListExtra(EXTRA_HRA_CHALLENGE_TAGS) ?: arrayListOf()
        val tags = tagsResponse.data?.categories?.flatMap { it.tags } ?: emptyList()
        // HRA tags match names ignoring case, so "sleep" selects a tag named "Sleep".
        tags.forEach { tag -> tag.isSelected = hraTags.any { it.equals(tag.name, true) } }
        listAdapter.getTagsResponse = tagsResponse
        // Cleared first so a second call does not stack duplicate chips.
        binding.chipGroupTags.removeAllViews()
        tags.forEach { tag ->
            binding.chipGroupTags.addView(Chip(this).apply {
                text = tag.name
                isCheckable = true
                isChecked = tag.isSelected
                // The chip writes straight into the tag object held inside the adapter's tag
                // response, then the list is filtered again.
                setOnCheckedChangeListener { _, checked ->
                    tag.isSelected = checked
                    listAdapter.update()
                }
            })
        }
        // The tag strip disappears when there are no tags.
        binding.tagsScrollView.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onClickProgram(program: StubProgram, view: View) {
        // setStyle must come before show to take effect; the program is passed as
        // setProgram(program, true).
        ChallengeDescriptionBottomSheetDialog().apply {
            setStyle(0, R.style.CylaRixBottomSheetDialog)
            setProgram(program, true)
        }.show(supportFragmentManager, "ChallengeDescriptionBottomSheetDialog")
    }

    override fun onClickSection(section: StubSection, selectedPlanYear: SelectedPlanYear) {
        // The list's own section header: nothing to open.
    }
}
