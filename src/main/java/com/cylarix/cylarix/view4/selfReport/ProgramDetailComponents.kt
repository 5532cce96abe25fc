package com.cylarix.cylarix.view4.selfReport

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.CommonTextStyles

/**
 * What the program detail screen shows of a self-report challenge before the user joins it: how
 * many submissions it takes (and whether a reviewer approves them), and a bottom row with its
 * dates and points.
 */
object ProgramDetailComponents {

    fun initProgramDetailProgressView(view: ComposeView, data: SelfReportDataModel) {
        view.setContent { ProgressBeforeJoin(data) }
        view.visibility = View.VISIBLE
    }

    fun initProgramDetailProgressViewBottom(view: ComposeView, data: SelfReportDataModel) {
        view.setContent { BottomRowBeforeJoin(data) }
        view.visibility = View.VISIBLE
    }

    @Composable
    fun ProgressBeforeJoin(data: SelfReportDataModel) {
        val required = data.selfReportStats?.required ?: 0
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 25.dp, vertical = 10.dp)) {
            Text(
                text = stringResource(R.string.self_report_submissions_required, required),
                style = CommonTextStyles.medium
            )
            if (data.details?.requiresApproval == true) {
                Text(text = stringResource(R.string.self_report_requires_approval), style = CommonTextStyles.small)
            }
        }
    }

    @Composable
    fun BottomRowBeforeJoin(data: SelfReportDataModel) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 25.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(text = data.program?.dateDisplayText ?: "", style = CommonTextStyles.smallerMedium)
            Text(text = data.program?.pointsDisplayText ?: "", style = CommonTextStyles.smallerMedium)
        }
    }
}
