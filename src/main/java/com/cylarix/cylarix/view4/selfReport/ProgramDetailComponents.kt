/*
 * Fills two ComposeViews of the program screen with self-report parts built from one
 * SelfReportDataModel, then makes each view visible. setContent replaces whatever a view showed,
 * so calling again with new data redraws it.
 */
package com.cylarix.cylarix.view4.selfReport

import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.platform.ComposeView

/**
 * The self-report views of the program screen before the user joins: what the challenge asks for
 * (its dates and the submissions it needs) and, at the bottom, the time left with the points.
 */
object ProgramDetailComponents {

    fun initProgramDetailProgressView(view: ComposeView, data: SelfReportDataModel) {
        view.setContent {
            Column {
                // The banner comes first, then the submissions still needed, stacked top to
                // bottom.
                ChallengeDetailSelfReportComponents.ChallengeDateBanner(data)
                ChallengeDetailSelfReportComponents.ProgressSubmissionsNeeded(data)
            }
        }
        view.visibility = View.VISIBLE
    }

    fun initProgramDetailProgressViewBottom(view: ComposeView, data: SelfReportDataModel) {
        view.setContent { ChallengeDetailSelfReportComponents.ChallengeStatusBar(data) }
        view.visibility = View.VISIBLE
    }
}
