/*
 * Holds the composable entry points and helpers for a self-report challenge's views. The progress
 * and submissions views hand the same SelfReportDataModel to ChallengeDetailSelfReportComponents,
 * and this file draws the date banner and the progress ring itself. A tapped submission row opens
 * SelfReportSubmissionActivity, packing the submission, the program and three display flags into
 * the Intent under keys the activity reads back. The submission travels as a Serializable and the
 * program is wrapped by Parceler, so each side must use the matching getter and unwrap.
 */
package com.cylarix.cylarix.view4.selfReport

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.UserSelfReport
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.GenericHeader
import org.parceler.Parcels

/** The self-report progress view: the date banner, what is still needed, the time left and points. */
@Composable
fun initProgressViewContent(data: SelfReportDataModel) {
    ChallengeDetailSelfReportComponents.ProgressArea(data)
}

/** The self-report submissions view: the header and the submissions, newest first. */
@Composable
fun initSubmissionViewContent(data: SelfReportDataModel) {
    Column {
        ChallengeDetailSelfReportComponents.SelfReportComponent(data)
        ChallengeDetailSelfReportComponents.MessageList(data)
    }
}

/** The challenge's dates, centred in a 50 dp bar. */
@Composable
fun ChallengeDateBannerContent(data: SelfReportDataModel) {
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The program detail's date text wins. Without a detail or its text, the program's own
        // dateDisplayText is used, and with neither the bar shows an empty line rather than
        // failing.
        Text(data.program.detail?.programDateDisplay ?: data.program.dateDisplayText ?: "", style = CommonTextStyles.large)
    }
}

/** The ring around the count of submissions still needed, inset by half the stroke so it stays inside. */
fun DrawScope.drawProgressRing(strokeWidth: Float, branding: Color) {
    drawArc(
        color = branding,
        startAngle = 0f,
        sweepAngle = 360f,
        useCenter = false,
        topLeft = Offset(strokeWidth / 2, strokeWidth / 2),
        size = Size(size.width - strokeWidth, size.height - strokeWidth),
        style = Stroke(width = strokeWidth)
    )
}

/** Opens one of the user's submissions (a row of the submissions list). */
fun onSelfReportRowClick(
    context: Context,
    program: V3Program,
    requiresApproval: Boolean,
    checkboxText: String?,
    hasComment: Boolean,
    submission: UserSelfReport
) {
    // These keys must match those read in SelfReportSubmissionActivity.onCreate. The program goes
    // in wrapped by Parcels because it is read back with Parcels.unwrap.
    val intent = Intent(context, SelfReportSubmissionActivity::class.java)
        .putExtra(EXTRA_SELF_REPORT_SUBMISSION, submission)
        .putExtra(EXTRA_SELF_REPORT_PROGRAM, Parcels.wrap(program))
        .putExtra(SelfReportSubmissionActivity.EXTRA_REQUIRES_APPROVAL, requiresApproval)
        .putExtra(SelfReportSubmissionActivity.EXTRA_CHECKBOX_TEXT, checkboxText)
        .putExtra(SelfReportSubmissionActivity.EXTRA_HAS_COMMENT, hasComment)
    context.startActivity(intent)
}

/**
 * One submission to a self-report challenge: when it was sent, its review (when approval is
 * required), the file, the comment and the box the user ticked.
 */
class SelfReportSubmissionActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_REQUIRES_APPROVAL = "EXTRA_REQUIRES_APPROVAL"
        const val EXTRA_CHECKBOX_TEXT = "EXTRA_CHECKBOX_TEXT"
        const val EXTRA_HAS_COMMENT = "EXTRA_HAS_COMMENT"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // IntentCompat uses the typed getter on newer platform levels and the untyped one before.
        // A missing extra gives null, which leaves only the header on screen.
        val submission = IntentCompat.getSerializableExtra(intent, EXTRA_SELF_REPORT_SUBMISSION, UserSelfReport::class.java)
        // A null program falls through to the empty title in the ?: below.
        val program = Parcels.unwrap<V3Program>(IntentCompat.getParcelableExtra(intent, EXTRA_SELF_REPORT_PROGRAM, android.os.Parcelable::class.java))
        val requiresApproval = intent.getBooleanExtra(EXTRA_REQUIRES_APPROVAL, false)
        val checkboxText = intent.getStringExtra(EXTRA_CHECKBOX_TEXT)
        val hasComment = intent.getBooleanExtra(EXTRA_HAS_COMMENT, false)
        setContent {
            // The column scrolls so that a long comment or reviewer note stays reachable.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                GenericHeader(program?.name ?: "")
                submission?.let { SelfReportSubmission(it, requiresApproval, checkboxText, hasComment) }
            }
        }
    }
}

/**
 * Lays out one submission as spaced text lines. The date always shows; the review lines need
 * approval and a status; the file needs a non-empty name. The comment shows whenever hasComment is
 * set, an absent one becoming an empty line. The checkbox text appears with a check mark when
 * given.
 */
@Composable
private fun SelfReportSubmission(submission: UserSelfReport, requiresApproval: Boolean, checkboxText: String?, hasComment: Boolean) {
    Column(modifier = Modifier.padding(horizontal = 25.dp, vertical = 15.dp)) {
        val line = Modifier.padding(bottom = 12.dp)
        Text(stringResource(R.string.self_report_submission_date, submission.submittedDateForSubmissionRows), style = CommonTextStyles.large, modifier = line)
        // With requiresApproval false, neither the status nor the reviewer note appears, even when
        // the submission carries them.
        if (requiresApproval && submission.statusDisplay != null) {
            Text(getStatusDisplayText(submission), style = CommonTextStyles.medium, modifier = line)
            submission.reviewerComment?.takeIf { it.isNotEmpty() }?.let { Text(it, style = CommonTextStyles.medium, modifier = line) }
        }
        submission.fileName?.takeIf { it.isNotEmpty() }?.let {
            Text(stringResource(R.string.self_report_submission_file, it), style = CommonTextStyles.medium, modifier = line)
        }
        if (hasComment) Text(submission.comment ?: "", style = CommonTextStyles.medium, modifier = line)
        checkboxText?.let { Text("✓ $it", style = CommonTextStyles.medium, modifier = line) }
    }
}
