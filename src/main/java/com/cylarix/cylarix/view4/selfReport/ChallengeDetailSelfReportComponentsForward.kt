package com.cylarix.cylarix.view4.selfReport

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.CommonTextStyles

/**
 * Forward class written by [program-detail]: the two entry points of [challenge-detail]'s
 * ChallengeDetailSelfReportComponents (whose file and its piece ChallengeDetailSelfReportComponenets.kt
 * are not in the build yet) that ProgramDetailActivity calls, drawing the submissions still needed
 * and the user's submissions, newest first. Delete this file when ChallengeDetailSelfReportComponents.kt
 * comes into the build.
 */
object ChallengeDetailSelfReportComponents {

    fun initSubmissionView(view: ComposeView, data: SelfReportDataModel) {
        view.setContent { Submissions(data) }
        view.visibility = View.VISIBLE
    }

    fun initProgressView(view: ComposeView, data: SelfReportDataModel) {
        view.setContent { Progress(data) }
        view.visibility = View.VISIBLE
    }

    fun getSubmissionsRemainingCount(data: SelfReportDataModel): Int =
        (data.selfReportStats?.required ?: 0) - (data.details?.acceptedSubmissionCount ?: 0)

    @Composable
    private fun Progress(data: SelfReportDataModel) {
        val remaining = getSubmissionsRemainingCount(data)
        Text(
            text = if (remaining <= 0) stringResource(R.string.self_report_requirements_met)
            else stringResource(R.string.self_report_submissions_remaining, remaining),
            style = CommonTextStyles.medium,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 25.dp, vertical = 10.dp)
        )
    }

    @Composable
    private fun Submissions(data: SelfReportDataModel) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 10.dp)) {
            Text(text = stringResource(R.string.self_report_your_submissions), style = CommonTextStyles.medium)
            data.details?.userSelfReports?.sortedByDescending { it.createdDate }?.forEach { report ->
                Text(
                    text = "${report.createdDate?.take(10) ?: ""}  ${report.statusDisplay ?: ""}",
                    style = CommonTextStyles.smallerMedium,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }
    }
}
