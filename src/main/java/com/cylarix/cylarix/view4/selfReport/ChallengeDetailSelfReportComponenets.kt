package com.cylarix.cylarix.view4.selfReport

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.SelfReportStats
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDetail
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument
import com.cylarix.cylarix.network2.SelfReportDetailsResponseData
import com.cylarix.cylarix.network2.UserSelfReport

val EXTRA_SELF_REPORT_SUBMISSION = "EXTRA_SELF_REPORT_SUBMISSION"
val EXTRA_SELF_REPORT_PROGRAM = "EXTRA_SELF_REPORT_PROGRAM"

@Composable
fun getStatusDisplayText(submission: UserSelfReport): String {
    // The non-null assertion throws if statusDisplay is null. The match ignores case, so "Pending
    // Approval" and "pending approval" both show only the submitted date. Any other status shows
    // the status text with the reviewed date.
    return if (submission.statusDisplay!!.lowercase() == "pending approval") {
        stringResource(
            id = R.string.self_report_submission_date,
            submission.submittedDateForSubmissionRows
        )
    } else {
        stringResource(
            id = R.string.self_report_submission_status_date,
            submission.statusDisplay,
            submission.reviewedDateForDisplay
        )
    }
}

@Composable
fun getIconStatusText(submission: UserSelfReport): String? {
    // Only "pending approval" (any case) is swapped for the shorter localized pending label. Other
    // statuses are returned unchanged, so "Approved" stays "Approved".
    return if (submission.statusDisplay!!.lowercase() == "pending approval") {
        stringResource(id = R.string.self_report_pending)
    } else {
        submission.statusDisplay
    }
}

@Composable
fun SelfReportRowImage(status: String) {
    var image: Painter
    // The status is matched ignoring case. Any value outside approved, pending and denied gets the
    // plain white circle, so a new status still draws an icon rather than failing.
    when (status.lowercase()) {
        "approved" -> image = painterResource(id = R.drawable.svg_submission_approved)
        "pending" -> image = painterResource(id = R.drawable.svg_submission_pending)
        "denied" -> image = painterResource(id = R.drawable.svg_submission_denied)
        else -> image = painterResource(id = R.drawable.circle_white)
    }
    // The 65.dp minimum height matches the divider and button box in SelfReportViewButton, so the
    // icon column and the button line up when placed in one row.
    Column(modifier = Modifier
        .defaultMinSize(minHeight = 65.dp)
        .padding(start = 15.dp, top = 10.dp, bottom = 10.dp)
        .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
        )
    {
        Image(
            painter = image,
            contentDescription = "Status Icon",
            modifier = Modifier.wrapContentWidth(Alignment.CenterHorizontally))
        Text(
            text = status,
            modifier = Modifier.padding(top = 5.dp),
            fontSize = 8.sp
        )
    }
}

@Composable
fun SelfReportViewButton() {
    Row(modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A 1.dp wide divider with a 65.dp minimum height draws a vertical rule to the left of the
        // button.
        Divider(
            color = colorResource(id = R.color.read_only_grey),
            modifier = Modifier
                .defaultMinSize(minHeight = 65.dp)
                .width(1.dp)
        )
        // Clip comes before background so the rectangular blue fill is cut to the 5.dp rounded
        // corners. Swapping the two would paint square corners.
        Box(
            contentAlignment = Alignment.CenterEnd,
            modifier = Modifier
                .clip(RoundedCornerShape(5.dp))
                .defaultMinSize(minWidth = 70.dp, minHeight = 65.dp)
                .background(
                    color = colorResource(
                        id = R.color.submission_background_button_blue
                    ),
                    RectangleShape

                )
        ) {
            Text(
                text = AnnotatedString(stringResource(id = R.string.view_challenge_view)),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = colorResource(id = R.color.accept_reject_blue),
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif
                ),
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }

}

/**
 * Sample data for the previews below. The three rows cover each status branch above: approved,
 * pending approval and denied.
 */
fun getSampleData2(): SelfReportDataModel {
    val myStats = SelfReportStats()
    // Sample counts: 1 pending, 5 required and 6 in total.
    myStats.pending = 1
    myStats.required = 5
    myStats.total = 6
    val list = arrayListOf(
        UserSelfReport(
            "",
            "",
            "",
            "Approved",
            "2022-06-11T11:54:19.569",
            "",
            "2022-06-09T11:54:19.569"
        ),
        UserSelfReport(
            "",
            "",
            "",
            "Pending Approval",
            "0001-01-01T00:00:00",
            "",
            "2022-06-12T11:54:19.569"
        ),
        UserSelfReport(
            "",
            "",
            "",
            "Denied",
            "0001-01-01T00:00:00",
            "",
            "2022-06-11T11:54:19.569"
        )
    )
    val data = SelfReportDetailsResponseData(
        id = "val ",
        submissionType = "CheckboxAttachmentComment",
        "Make sure to fill everything out!!",
        "CheckboxText",
        false,
        V3ProgramDocument(
            "SelfReport",
            "ID-xcxc",
            "www.someplace.com/image1.jpg",
            "A pretty pictuer",
            "A pretty pictuer"
        ),
        list
    )

    val myProgram = V3Program()
    myProgram.detail = V3ProgramDetail()
    myProgram.startDate = "2022-01-01T00:00:00"
    // The end date runs to the last millisecond of the day, so the whole final day falls inside
    // the range.
    myProgram.endDate = "2022-12-31T23:59:59.999"
    myProgram.detail.statusTopText = "171"
    myProgram.detail.statusBottomText = "days remaining"
    myProgram.pointsDisplayText = "250/250 points"
    return SelfReportDataModel(myStats, data, myProgram)
}
@Preview
@Composable
fun DefaultPreview4() {
    val spacer16 = 16.dp
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each call builds a separate sample object, so the two components get their own copies.
        ChallengeDetailSelfReportComponents.SelfReportComponent(myData = getSampleData2())
        ChallengeDetailSelfReportComponents.MessageList(myData = getSampleData2())
    }
}

@Preview
@Composable
fun DefaultPreview5() {
    val spacer16 = 16.dp
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ChallengeDetailSelfReportComponents.SelfReportComponent(myData = getSampleData2())
        ChallengeDetailSelfReportComponents.MessageList(myData = getSampleData2())
    }
}
