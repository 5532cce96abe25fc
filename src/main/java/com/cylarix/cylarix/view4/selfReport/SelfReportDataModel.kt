package com.cylarix.cylarix.view4.selfReport

import com.cylarix.cylarix.network1.v3Challenges.SelfReportStats
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.SelfReportDetailsResponseData

/**
 * A self-report challenge with the user's submissions, for the self-report views, the submission
 * sheet and the Progress tab's Submit button: the program's counts (selfReportStats), the form and
 * the submissions (details) and the program.
 */
data class SelfReportDataModel(
    val selfReportStats: SelfReportStats,
    val details: SelfReportDetailsResponseData,
    val program: V3Program
)
