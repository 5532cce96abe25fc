package com.cylarix.cylarix.view3.home.past

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3ActivityPastActivitesBinding
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection
import com.cylarix.cylarix.util2.LoadingIndicatorHelper
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view3.home.HomeListener
import com.cylarix.cylarix.view3.home.HomeSectionsAdapter
import com.cylarix.cylarix.view3.home.SelectedPlanYear
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Lists the completed programs of the present plan year, reusing the home sections adapter in the
 * Completed state.
 */
class PastProgramsActivity : AppCompatActivity(), HomeListener {

    val viewModel: PastProgramsViewModel by viewModel()
    private var selectedPlanYear: SelectedPlanYear = SelectedPlanYear.Present
    private lateinit var binding: View3ActivityPastActivitesBinding

    private var adapter: HomeSectionsAdapter? = null

    /**
     * True until the first data arrives; handleHomeData uses it to choose between building the
     * adapter and updating it.
     */
    var initialLoad: Boolean = true

    fun setupViewsAndBindings() {
        binding = View3ActivityPastActivitesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Show the loading indicator
        LoadingIndicatorHelper.showLoadingIndicator(binding.loadingIndicatorLayout.loadingIndicator)
    }

    fun setupViewModelListeners() {
        // Observe the activities for the current plan year
        viewModel.homeData.observe(this, Observer {
            // All data has arrived!  Update the home view
            handleHomeData(it!!)
        })

        // Hide the refresh spinner (pull to refresh)
        viewModel.handleHideRefreshSpinner.observe(this, Observer {
            hideRefreshSpinner()
        })

        // Hide the loading indicator
        viewModel.handleHideLoadingIndicator.observe(this, Observer {
            LoadingIndicatorHelper.hideLoadingIndicator(binding.loadingIndicatorLayout.loadingIndicator)
        })
    }

    /**
     * Shows a snackbar error message
     */
    fun showErrorMessage(message: String) {
        Snackbar.make(binding.recyclerView, message, Snackbar.LENGTH_LONG).show()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setupViewsAndBindings()
        CommonComponentsHelper.initGenericHeaderHelper(binding.composeSettingsToolbar,getString(R.string.bank_screen_past_activities))
        this.setupViewModelListeners()
        // Refresh data
        try {
            // The plan year is fixed to Present and must be set on the view model before the fetch
            // starts.
            selectedPlanYear = SelectedPlanYear.Present
            viewModel.selectedPlanYear = selectedPlanYear
            viewModel.refreshData()
        } catch (exception: Exception) {
            // A failure here is only logged; the loading indicator stays until the view model
            // signals.
            Timber.d(exception.localizedMessage)
        }

    }

    override fun onResume() {
        super.onResume()
        // Also runs right after onCreate, so the first open fetches twice: once at once, then
        // again 3 seconds later.
        Handler().postDelayed(Runnable {
            viewModel.refreshData()
        }, 3000)
    }

    // Called by the view holder when they choose a program
    override fun onClickProgram(program: StubProgram, view: View) {
        ProgramDetailActivity.openChallengeDetail(program, this, view,true, null, null)
    }

    //action performed when user clicks the back button of phone
    override fun onBackPressed() {
        // The super call finishes this screen first.
        super.onBackPressed()

        // The extra must exist and be true; a missing extra reads as false.
        if (intent.hasExtra("EXTRA_COMPLETED_PROGRAM_FROM_POPUP") && intent.getBooleanExtra(
                "EXTRA_COMPLETED_PROGRAM_FROM_POPUP",
                false
            )){
            // This local shadows the activity's intent. CLEAR_TOP with SINGLE_TOP reuses an
            // existing bottom nav instance and removes the activities above it.
            val intent = Intent(this, BottomNavActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    override fun onClickSection(section: StubSection, selectedPlanYear: SelectedPlanYear) {
        // no-op
    }

    /**
     * Update the view if we have new data
     */
    fun handleHomeData(data: HomeChallengeData) {
        Timber.d("Data Change")

        if (initialLoad) {
            // Set the adapter (first time)
            setupRecyclerView(data.stubPlanYear!!.currentPlanYearSections!!, data.currency!!)

            // Configure the refresh listener - call the view model to refresh
            binding.swipeRefreshLayout.setOnRefreshListener {
                viewModel.refreshData()
            }

            // No longer doing the initial load
            initialLoad = false
        } else {
            // Adapter was already setup, just update the existing adapter
            adapter?.update(data.stubPlanYear!!.currentPlanYearSections!!, SelectedPlanYear.Present)
        }
        // Show the empty state when no section has completed programs
        if (hasNoCompletedActivities(data.stubPlanYear!!.currentPlanYearSections!!)) {
            binding.imgPastActivities.setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.SRC_ATOP)
            binding.linearLayoutNoActivities.visibility = View.VISIBLE
        } else {
            binding.linearLayoutNoActivities.visibility = View.GONE
        }
    }

    /**
     * Returns true for an empty list. [empty, null] gives true; [empty, two programs] gives false.
     */
    fun hasNoCompletedActivities(sections: ArrayList<StubSection>): Boolean {
        for (section in sections) {
            // A null or empty list counts as none. The first non-empty list ends the check.
            if (section.completedPrograms?.isNullOrEmpty() == false) return false
            // Logged only for sections without completed programs.
            Timber.d("Found ${section.completedPrograms?.size ?: 0} challenges in ${section.name}")
        }
        return true
    }


    /**
     * Init the recycler view with the initial section data
     * Set the adapter and listeners
     */
    fun setupRecyclerView(sections: List<StubSection>, currency: String) {
        // Only called on the first load, so one adapter serves every later update.
        adapter = HomeSectionsAdapter(this, currency, ProgramState.Completed)
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.adapter = adapter
        // Update the recycler view
        adapter?.addHeaderAndSubmitList(sections, SelectedPlanYear.Present)
    }

    /**
     * Hides the refresh spinner
     */
    fun hideRefreshSpinner() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
