package com.cylarix.cylarix.view4.selfReport

import com.cylarix.cylarix.network1.v3Challenges.SelfReportDetailsResponseBody
import com.cylarix.cylarix.network1.v3Challenges.SelfReportStats
import com.cylarix.cylarix.network1.v3Challenges.V3Program

/**
 * A self-report challenge with the user's submissions, for the self-report views and the Progress
 * tab's Submit button. Forward class written by [quick-track] for NewTrackingComponent;
 * [challenge-detail] completes it.
 */
data class SelfReportDataModel(
    val selfReportStats: SelfReportStats?,
    val details: SelfReportDetailsResponseBody?,
    val program: V3Program?
)
