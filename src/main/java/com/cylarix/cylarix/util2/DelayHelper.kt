/*
 * Schedules UI actions such as scrolling, gauge animation, activity launches and pager setup after
 * fixed delays through View.delayOnLifeCycle. Each task runs on the view's lifecycle coroutine
 * scope, so it is dropped with that lifecycle, and it never runs when the view has no lifecycle
 * owner. The methods that take a nullable activity do nothing when the delay ends if it is null.
 */
package com.cylarix.cylarix.util2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.view1.hraV3.HraDotIndicatorPagerAdapter
import com.cylarix.cylarix.view1.hraV3.WrapContentViewPager
import com.cylarix.cylarix.view1.hraV3.results.AgeGage4
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3
import com.cylarix.cylarix.view1.program.ProgramDetailActivity

object DelayHelper {

    /**
     * Scrolls to the first child's height, which is the bottom of its content; the child is read
     * only when the delay ends.
     */
    fun messageBoardSmoothScroll(scrollView: NestedScrollView) {
        scrollView.delayOnLifeCycle(
            delay = Delay.HalfSecond,
            block = { scrollView.smoothScrollTo(0, scrollView.getChildAt(0).height) }
        )
    }

    fun messageBoardFullScroll(scrollView: NestedScrollView) {
        scrollView.delayOnLifeCycle(
            delay = Delay.OneSecond,
            block = { scrollView.fullScroll(View.FOCUS_DOWN) }
        )
    }

    /**
     * Raises the value by 1 before each delay and recurses after redrawing; from 0 toward score 3
     * it steps to 1, 2, 3 and stops once 3 < 3 fails.
     */
    fun incrementGage(ageGageScore: Int, ageGage: AgeGage4) {
        // The float value is compared with the int score, so a start of 0.5 toward 3 ends at 3.5.
        if (ageGage.gaugeValue < ageGageScore) {
            ageGage.gaugeValue += 1f
            ageGage.delayOnLifeCycle(
                delay = Delay.AgeGuage,
                block = {
                    ageGage.invalidate()
                    incrementGage(ageGageScore, ageGage)
                }
            )
        }
    }

    fun openHRAResultsActivity(activity: Activity, view: View) {
        view.delayOnLifeCycle(
            delay = Delay.FourSeconds,
            block = { activity.startActivity(Intent(activity, HraResultActivityV3::class.java)) }
        )
    }

    fun setupPager(viewPager: WrapContentViewPager, adapter: HraDotIndicatorPagerAdapter) {
        viewPager.delayOnLifeCycle(
            delay = Delay.ThreeSeconds,
            block = { viewPager.adapter = adapter }
        )
    }

    /**
     * The snackbar may be null; the dismiss is then skipped, but the delayed task is still
     * scheduled on the view.
     */
    fun hideSnackBar(snackbar: Snackbar?, view: View) {
        view.delayOnLifeCycle(
            delay = Delay.FiveSeconds,
            block = { snackbar?.dismiss() }
        )
    }

    fun getProgram(
        view: View,
        activity: ProgramDetailActivity?,
        programFull: V3Program,
        refreshTrackerEntries: Boolean
    ) {
        // Reads challengeId and ownerId from programFull only when the delay ends.
        view.delayOnLifeCycle(
            delay = Delay.TwoSeconds,
            block = { activity?.getProgram(programFull.challengeId, programFull.ownerId, true, refreshTrackerEntries) }
        )
    }

    fun refreshTrackers(
        view: View,
        activity: ProgramDetailActivity?,
        originalTrackerCount: Int,
        callNumber: Int) {
        view.delayOnLifeCycle(
            delay = Delay.TwoSeconds,
            block = { activity?.refreshTrackers(originalTrackerCount, callNumber) }
        )
    }

    fun openGroup(
        view: View,
        activity: HraResultActivityV3?,
        row: LinearLayout?,
        scrollByY: Int
    ) {
        view.delayOnLifeCycle(delay = Delay.OneSecond,
            block = { activity?.openGroup(row, scrollByY) }
        )
    }

    fun selfReportSmoothScroll(scrollView: NestedScrollView, x: Int, y: Int) {
        scrollView.delayOnLifeCycle(
            delay = Delay.HalfSecond,
            block = { scrollView.smoothScrollTo(x, y) }
        )
    }

    /**
     * Hides the animation after five seconds without checking any loading state.
     */
    fun hideLoadingIndicator(view: View, animation: LottieAnimationView) {
        view.delayOnLifeCycle(
            delay = Delay.FiveSeconds,
            block = { animation.visibility = View.GONE }
        )
    }

    fun updateUIForNoAlternativeRequired(view: View, activity: ProgramDetailActivity?) {
        view.delayOnLifeCycle(
            delay = Delay.TwoSeconds,
            block = { activity?.updateUIForNoAlternativeRequired() }
        )
    }

}
