/*
 * Works out what the HRA menu entry does and what the results screen shows, from the user's
 * settings, their HRA submissions and their health results. getBurgerAction branches on the
 * settings: users with neither setting get Hide at once, and biometrics-only users go straight to
 * the results call. HRA users first have their submissions fetched, and the status chosen then
 * decides whether and how results are fetched. Both calls run asynchronously, and every path ends
 * in exactly one listener call, error or display, carrying one DisplayResults.
 */
package com.cylarix.cylarix.view1.hraV3

import com.cylarix.cylarix.network1.CylaRixService
import com.cylarix.cylarix.network1.v3Hra.hra.HraSubmissionsResponse
import com.cylarix.cylarix.network1.v3Hra.result.HealthResultsResponse
import com.cylarix.cylarix.network2.AuthenticateV3Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Decides what the HRA entry points offer a user (take the HRA or see results) and what the
 * results screen shows, from the user's settings and their HRA submissions and results.
 */
class HraV3Helper2 {

    /**
     * What the menu entry does: hidden, opens the HRA, or opens the results.
     */
    enum class BurgerButtonAction { Hide, ShowHRA, ShowResults }

    /**
     * The upper part of the results screen: a prompt to take the HRA, the age gauge, or nothing.
     */
    enum class ResultsDisplayTop { TakeHRA, AgeGauge, None }

    /**
     * The lower part: nothing, the full results, the biometric measurements, or the state for
     * having none.
     */
    enum class ResultsDisplayBottom { None, FullResults, BiometricResults, EmptyBiometricResults }

    /**
     * Receives the single outcome of a getBurgerAction call.
     */
    interface Listener {
        fun error(error: String)
        fun display(displayResults: DisplayResults)
    }

    /**
     * healthResultsResponseData is set only when the full results are shown; biometricData is
     * passed whenever results were fetched.
     */
    class DisplayResults(
        val burgerButtonAction: BurgerButtonAction,
        val resultsDisplayTop: ResultsDisplayTop,
        val resultsDisplayBottom: ResultsDisplayBottom,
        val healthResultsResponseData: HealthResultsResponse.Data?,
        val biometricData: HealthResultsResponse.BiometricData?,
    )

    companion object {

        /**
         * Error stands for a response without a submission list, not for a submission in an error
         * state.
         */
        enum class HraSubmissionStatus { InProgress, Complete, Error }

        /** Users with the HRA or biometric results enabled get an HRA entry. */
        @JvmStatic
        fun showHRABurgerButton(authenticateResult: AuthenticateV3Result): Boolean {
            // A user without details gets no entry.
            val details = authenticateResult.data.user?.userDetails ?: return false
            return details.isHraEnabled || details.isShowBiometrics
        }

        /** Complete once one submission is completed; in progress otherwise (none yet included). */
        @JvmStatic
        fun getSubmissionStatus(items: List<HraSubmissionsResponse.Item>?): HraSubmissionStatus = when {
            // Null comes from an HTTP error or a body missing any level of data, submissions or
            // items.
            items == null -> HraSubmissionStatus.Error
            // Matches the exact, case-sensitive status text; an empty list is InProgress.
            items.any { it.status == "Completed" } -> HraSubmissionStatus.Complete
            else -> HraSubmissionStatus.InProgress
        }

        /**
         * HRA users: an unfinished HRA offers the HRA (top: take it; bottom: their biometric
         * measurements when shown to them), a completed one the results (age gauge and the full
         * results). Biometrics-only users get their measurements. The answer goes to the listener.
         */
        @JvmStatic
        fun getBurgerAction(listener: Listener, service: CylaRixService, authenticateResult: AuthenticateV3Result) {
            val details = authenticateResult.data.user?.userDetails
            // Same test as showHRABurgerButton, answered without a network call.
            if (details == null || !(details.isHraEnabled || details.isShowBiometrics)) {
                listener.display(DisplayResults(BurgerButtonAction.Hide, ResultsDisplayTop.None, ResultsDisplayBottom.None, null, null))
                return
            }
            // Biometrics-only users: results are fetched with no top section and measurements
            // only.
            if (!details.isHraEnabled) {
                loadResults(listener, service, BurgerButtonAction.ShowResults, ResultsDisplayTop.None, false)
                return
            }
            // The callback runs later; getBurgerAction returns before the listener is called.
            service.getHraSubmissions().enqueue(object : Callback<HraSubmissionsResponse> {
                override fun onResponse(call: Call<HraSubmissionsResponse>, response: Response<HraSubmissionsResponse>) {
                    // On an HTTP error body() is null, so the status becomes Error and the
                    // response code is reported.
                    when (getSubmissionStatus(response.body()?.data?.submissions?.items)) {
                        HraSubmissionStatus.Complete ->
                            loadResults(listener, service, BurgerButtonAction.ShowResults, ResultsDisplayTop.AgeGauge, true)
                        // Measurements are fetched only for users who are shown biometrics;
                        // otherwise the HRA prompt is shown with an empty bottom.
                        HraSubmissionStatus.InProgress -> if (details.isShowBiometrics) {
                            loadResults(listener, service, BurgerButtonAction.ShowHRA, ResultsDisplayTop.TakeHRA, false)
                        } else {
                            listener.display(DisplayResults(BurgerButtonAction.ShowHRA, ResultsDisplayTop.TakeHRA, ResultsDisplayBottom.None, null, null))
                        }
                        HraSubmissionStatus.Error -> listener.error("getHraSubmissions: ${response.code()}")
                    }
                }

                override fun onFailure(call: Call<HraSubmissionsResponse>, t: Throwable) {
                    // Network or conversion failures end up here, with the throwable's message.
                    listener.error("getHraSubmissions: ${t.message}")
                }
            })
        }

        /**
         * Fetches the health results and reports them with the given action and top; fullResults
         * asks for the full results rather than measurements only.
         */
        private fun loadResults(listener: Listener, service: CylaRixService, action: BurgerButtonAction, top: ResultsDisplayTop, fullResults: Boolean) {
            service.getHraResults().enqueue(object : Callback<HealthResultsResponse> {
                override fun onResponse(call: Call<HealthResultsResponse>, response: Response<HealthResultsResponse>) {
                    val data = response.body()?.data
                    // A missing body or data is an error, reported with the HTTP code.
                    if (data == null) {
                        listener.error("getHraResults: ${response.code()}")
                        return
                    }
                    // Full results need the conditions too; for example, a completed HRA whose
                    // conditions are null and whose measurements list is empty gets
                    // EmptyBiometricResults.
                    val bottom = when {
                        fullResults && data.conditions != null -> ResultsDisplayBottom.FullResults
                        data.biometricData?.measurements.isNullOrEmpty() -> ResultsDisplayBottom.EmptyBiometricResults
                        else -> ResultsDisplayBottom.BiometricResults
                    }
                    // The full data goes to the listener only when full results were asked for,
                    // even if the bottom fell back to biometrics.
                    listener.display(DisplayResults(action, top, bottom, if (fullResults) data else null, data.biometricData))
                }

                override fun onFailure(call: Call<HealthResultsResponse>, t: Throwable) {
                    listener.error("getHraResults: ${t.message}")
                }
            })
        }
    }
}
