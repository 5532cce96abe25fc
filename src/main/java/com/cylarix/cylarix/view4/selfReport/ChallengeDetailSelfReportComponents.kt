/*
 * Builds the Compose UI for a challenge's self-reporting feature: a progress area, a list of the
 * user's submissions, and a sample data set for previews. Every entry point takes a
 * SelfReportDataModel, which bundles the stats, the optional submission details and the program.
 * The remaining-count calculation reads the details' reports and the stats' required number. That
 * count picks which progress block is shown and which remaining-text wording is used. Each
 * submission row gets its icon, label and status text from the report's statusDisplay string,
 * matched without regard to case. Tapping a row hands the row's data to onSelfReportRowClick.
 */
package com.cylarix.cylarix.view4.selfReport

import android.graphics.Color
import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.UserSelfReport
import com.cylarix.cylarix.view4.ComposeBrandHelper
import java.util.Locale
import androidx.compose.material.Divider
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.Preview
import com.cylarix.cylarix.network1.v3Challenges.SelfReportStats
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDetail
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument
import com.cylarix.cylarix.network2.SelfReportDetailsResponseData

/**
 * Compose UI builder functions for Self-Reporting components.
 */
object ChallengeDetailSelfReportComponents {
    // ========== Main Flow Functions ==========

    /**
     * Initializes the self-reporting submission view with the provided data.
     * @param data The SelfReportDataModel containing all necessary data
     */
    fun initSubmissionView(view: ComposeView, data: SelfReportDataModel) {
        // The content lambda runs when the view composes, so data is read at composition time and
        // not when this method is called.
        view.setContent {
            initSubmissionViewContent(data)
        }
        // The view is made visible only after its content is set.
        view.visibility = View.VISIBLE
    }

    /**
     * Initializes the self-reporting progress view with the provided data.
     * @param data The SelfReportDataModel containing all necessary data
     */
    fun initProgressView(view: ComposeView, data: SelfReportDataModel) {
        view.setContent {
            initProgressViewContent(data)
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Stacks three blocks in order: the date banner, one of the two progress blocks, and the
     * status bar. A remaining count of exactly 0 selects the requirements-met block.
     */
    @Composable
    fun ProgressArea(data: SelfReportDataModel) {
        Column(modifier = Modifier.padding(bottom = 10.dp)) {
            // Progress sections
            ChallengeDateBanner(data)

            if (getSubmissionsRemainingCount(data) == 0) {
                ProgressRequirementsMet()
            } else {
                ProgressSubmissionsNeeded(data)
            }

            ChallengeStatusBar(data)
        }
    }

    /**
     * Same progress choice as ProgressArea, but without the date banner and the status bar.
     */
    @Composable
    fun ProgressAreaChallengeDetail(data: SelfReportDataModel) {
        Column(modifier = Modifier.padding(bottom = 10.dp)) {
            // Progress sections
            if (getSubmissionsRemainingCount(data) == 0) {
                ProgressRequirementsMet()
            } else {
                ProgressSubmissionsNeeded(data)
            }
        }
    }

    // ========== Progress Area Components ==========

    @Composable
    fun ChallengeDateBanner(data: SelfReportDataModel) {
        // The elevation gives the banner a shadow over the content below it.
        Surface(
            elevation = 8.dp
        ) {
            ChallengeDateBannerContent(data)
        }
    }

    @Composable
    fun ProgressRequirementsMet() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The animation sits above the message, and the text's top padding separates the two.
            CheckMarkAnimation()
            Text(
                text = stringResource(R.string.self_report_requirements_met),
                modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = 16.sp
                )
            )
        }
    }

    @Composable
    fun CheckMarkAnimation() {
        // The composition loads asynchronously from the app's assets and is null until parsed, so
        // nothing is drawn until it is ready.
        val composition by rememberLottieComposition(
            LottieCompositionSpec.Asset("self_report_checkmark.json")
        )

        // The "**" key path matches every layer, so every color property in the animation is
        // replaced with white.
        val dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                property = LottieProperty.COLOR,
                keyPath = *arrayOf("**")
            ) { Color.WHITE }
        )

        // Playback starts at composition, at normal speed. Because restartOnPlay is false, a
        // change in isPlaying does not restart the animation from the beginning.
        val progress by animateLottieCompositionAsState(
            composition = composition,
            isPlaying = true,
            restartOnPlay = false,
            speed = 1f
        )

        LottieAnimation(
            composition = composition,
            progress = progress,
            modifier = Modifier
                .padding(top = 20.dp)
                .size(100.dp),
            dynamicProperties = dynamicProperties
        )
    }

    /**
     * Shows a 75 dp ring with either a number or an hourglass in its center, then a line of text
     * below it. Both choices depend on whether the program has started.
     */
    @Composable
    fun ProgressSubmissionsNeeded(data: SelfReportDataModel) {
        // The branding color is read once here and shared by the ring, the number and the
        // hourglass tint, so all three match.
        val brandingColor = ComposeBrandHelper.getComposeBrandingColor()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 25.dp, bottom = 25.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                contentAlignment = Alignment.Center
            ) {
                // Circular progress
                Canvas(
                    modifier = Modifier
                        .height(75.dp)
                        .width(75.dp)
                ) {
                    // The stroke width is in pixels, not dp, because it is a plain float passed to
                    // a DrawScope helper.
                    drawProgressRing(strokeWidth = 7f, branding = brandingColor)
                }

                // Before the start, a remaining count would mean nothing, so an hourglass takes
                // the number's place.
                if (data.program.hasStarted()) { // Challenge has started
                    // Number in center
                    Text(
                        text = getSubmissionsRemainingCount(data).toString(),
                        modifier = Modifier.align(Alignment.Center),
                        style = TextStyle(
                            color = brandingColor,
                            fontFamily = FontFamily.SansSerif,
                            fontSize = 30.sp
                        )
                    )
                } else {
                    // Hourglass icon
                    Image(
                        painter = painterResource(R.drawable.svg_hourglass),
                        contentDescription = "Hourglass Icon",
                        modifier = Modifier.align(Alignment.Center),
                        colorFilter = ColorFilter.tint(brandingColor, BlendMode.SrcIn)
                    )
                }
            }

            // Submission remaining text
            val submissionRemainingText = if (data.program.hasStarted()) {
                // This branch is used only once the program has started. Before that, the
                // not-started string is shown instead.
                getSubmissionRemainingText(data)
            } else {
                stringResource(R.string.self_report_challenge_not_started)
            }
            Text(
                text = submissionRemainingText,
                modifier = Modifier.padding(top = 20.dp),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = 16.sp
                )
            )
        }
    }

    /**
     * Joins an optional "approved" prefix with the singular or plural "remaining" wording. The
     * prefix is empty unless details exist and requiresApproval is true.
     */
    @Composable
    fun getSubmissionRemainingText(data: SelfReportDataModel): String {
        val approvedText = if (data.details?.requiresApproval == true) {
            stringResource(R.string.self_report_approved)
        } else {
            ""
        }

        // Only counts above 1 use the plural. For example, 4 remaining gives the plural and 1
        // gives the singular. A count of 0 also gives the singular.
        val remainingText = if (getSubmissionsRemainingCount(data) > 1) {
            stringResource(R.string.self_report_submission_remaining_plural)
        } else {
            stringResource(R.string.self_report_submission_remaining_singular)
        }

        // Both parts are plain concatenated strings, so any spacing between them must come from
        // the string resources.
        return "$approvedText$remainingText"
    }

    /**
     * Computes required submissions minus approved ones, never below zero. With required = 5 and
     * one "Approved" report, the result is 5 − 1 = 4. With required = 2 and three approved, 2 − 3
     * = −1 is clamped to 0. When details or the report list is null, the approved count is 0 and
     * the result is the full required number.
     */
    fun getSubmissionsRemainingCount(data: SelfReportDataModel): Int {
        // A report counts only when its statusDisplay, lowercased with Locale.ROOT, equals
        // "approved". A null status or any other status, such as pending or denied, is not
        // counted.
        val approvedCount = data.details?.userSelfReports?.count { report ->
            report.statusDisplay?.lowercase(Locale.ROOT) == "approved"
        } ?: 0
        return (data.selfReportStats.required - approvedCount).coerceAtLeast(0)
    }

    @Composable
    fun ChallengeStatusBar(data: SelfReportDataModel) {
        // The points text decides both the layout and whether a second Text is added.
        val pointsText = data.program.pointsDisplayText
        // With only the date text, SpaceEvenly centers it. With points present, SpaceBetween
        // pushes the date to the start and the points to the end.
        val horizontalArrangement = if (pointsText.isNullOrEmpty()) {
            Arrangement.SpaceEvenly
        } else {
            Arrangement.SpaceBetween
        }

        Row(
            modifier = Modifier
                .background(colorResource(R.color.homepage_section_title).copy(alpha = 0.1f))
                .height(45.dp)
                .fillMaxWidth()
                .padding(start = 25.dp, end = 25.dp),
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Date/status text
            val dateText = if (data.program.hasStarted() &&
                data.program.getProgramDateStatus() != V3Program.ProgramDateStatusEnum.Ended) {
                "${data.program.detail.statusTopText} ${data.program.detail.statusBottomText}"
            } else {
                // This branch is used before the start or after the end. It requires
                // dateDisplayText to be non-null, because the `!!` below throws otherwise.
                data.program.dateDisplayText
            }

            // In the started branch the text is built by interpolation, so a null top or bottom
            // text appears as the word "null". An example is "171 days remaining".
            Text(
                text = dateText!!,
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = 16.sp
                )
            )

            // Points text
            if (!pointsText.isNullOrEmpty()) {
                // The points text appears only when it is non-empty, which matches the arrangement
                // chosen above.
                Text(
                    text = pointsText,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontFamily = FontFamily.SansSerif,
                        fontSize = 16.sp
                    )
                )
            }
        }
    }

    // ========== SelfReportComponent Components ==========

    @Composable
    fun SelfReportComponent(data: SelfReportDataModel) {
        // Only show if there are user self reports
        if (!data.details?.userSelfReports.isNullOrEmpty()) {
            // The header appears only when details exist and hold at least one report. Otherwise
            // this composable emits nothing.
            Text(
                text = AnnotatedString(stringResource(R.string.self_report_your_submissions)),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, top = 20.dp, bottom = 10.dp)
                    .wrapContentWidth(Alignment.Start),
                style = TextStyle(
                    fontFamily = FontFamily.SansSerif,
                    fontSize = 16.sp
                )
            )
        }
    }

    /**
     * Shows one SelfReportRow per report, newest createdDate first. If details or the report list
     * is null, the column is empty.
     */
    @Composable
    fun MessageList(data: SelfReportDataModel) {
        Column {
            // The sort returns a new list, so the order of the original report list is left
            // unchanged.
            val sortedReports = data.details?.userSelfReports?.sortedByDescending { report ->
                report.createdDate
            }

            // Every row gets the same approval flag, checkbox text and comment flag from details.
            // Only the submission differs from row to row.
            sortedReports?.forEach { submission ->
                SelfReportRow(
                    submission = submission,
                    program = data.program,
                    requiresApproval = data.details.requiresApproval,
                    checkBoxText = data.details.checkboxText,
                    hasComment = data.details.hasComment()
                )
            }
        }
    }

    /**
     * Lays out a bordered row of a status icon, the status text taking the leftover width, and a
     * "view" button. Tapping anywhere in the row forwards its inputs to onSelfReportRowClick.
     */
    @Composable
    fun SelfReportRow(
        submission: UserSelfReport,
        program: V3Program,
        requiresApproval: Boolean,
        checkBoxText: String?,
        hasComment: Boolean
    ) {
        // The context is read here because composition locals cannot be read inside the
        // non-composable click lambda.
        val context = LocalContext.current

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(start = 15.dp, top = 10.dp, end = 15.dp)
                .defaultMinSize(minHeight = 65.dp)
                .clip(RoundedCornerShape(5.dp))
                .border(BorderStroke(1.5.dp, colorResource(R.color.read_only_grey)))
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable {
                    // The click passes the row's own submission together with the shared program
                    // and detail flags.
                    onSelfReportRowClick(
                        context = context,
                        program = program,
                        requiresApproval = requiresApproval,
                        checkboxText = checkBoxText,
                        hasComment = hasComment,
                        submission = submission
                    )
                }
        ) {
            // A "pending approval" status becomes the localized pending string here, and any other
            // status is passed through unchanged.
            val imageDrawableName = getIconStatusText(submission)

            // Status icon
            imageDrawableName?.let {
                // A null name is replaced with an empty string, which SelfReportRowImage's
                // fallback branch draws as a plain white circle.
                SelfReportRowImage(status = it)
            } ?: SelfReportRowImage(status = "")

            // Status text
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 65.dp)
                    .padding(horizontal = 20.dp, vertical = 10.dp)
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // The status text has weight 1f, so it takes all width left between the icon and
                // the button.
                Text(
                    text = AnnotatedString(getStatusDisplayText(submission)),
                    style = TextStyle(
                        fontFamily = FontFamily.SansSerif,
                        fontSize = 14.sp
                    )
                )
            }

            // The button has no click handler of its own, so taps on it reach the row's clickable.
            SelfReportViewButton()
        }
    }
}

val EXTRA_SELF_REPORT_SUBMISSION = "EXTRA_SELF_REPORT_SUBMISSION"
val EXTRA_SELF_REPORT_PROGRAM = "EXTRA_SELF_REPORT_PROGRAM"

/**
 * Throws if statusDisplay is null. "pending approval", matched without regard to case, formats
 * only the submitted date. Every other status formats the status together with the reviewed date.
 */
@Composable
fun getStatusDisplayText(submission: UserSelfReport): String {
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

/**
 * Throws if statusDisplay is null. "pending approval" is replaced with a localized string. That
 * string selects the pending icon only if it lowercases to "pending".
 */
@Composable
fun getIconStatusText(submission: UserSelfReport): String? {
    return if (submission.statusDisplay!!.lowercase() == "pending approval") {
        stringResource(id = R.string.self_report_pending)
    } else {
        submission.statusDisplay
    }
}

/**
 * Picks an icon by the status lowercased: "approved", "pending" and "denied" each have an icon,
 * and any other value, including "", falls back to a white circle. The status text itself is drawn
 * in small type under the icon.
 */
@Composable
fun SelfReportRowImage(status: String) {
    var image: Painter
    // The comparison is exact after lowercasing, so a status such as "Pending Approval" reaches
    // the fallback branch.
    when (status.lowercase()) {
        "approved" -> image = painterResource(id = R.drawable.svg_submission_approved)
        "pending" -> image = painterResource(id = R.drawable.svg_submission_pending)
        "denied" -> image = painterResource(id = R.drawable.svg_submission_denied)
        else -> image = painterResource(id = R.drawable.circle_white)
    }
    // The 65 dp minimum height matches the row's and the button's, so the icon column lines up
    // with them.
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
    // Draws a vertical divider followed by a labelled box. Its 65 dp minimum height matches the
    // row's.
    Row(modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The divider is 1 dp wide and at least 65 dp tall, so it acts as a vertical line
        // separating the status text from the button.
        Divider(
            color = colorResource(id = R.color.read_only_grey),
            modifier = Modifier
                .defaultMinSize(minHeight = 65.dp)
                .width(1.dp)
        )
        // The clip rounds the corners of the box, while the rectangular background inside it fills
        // that clipped shape.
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
 * Builds fixed data for the preview: required 5, pending 1, total 6, and three reports. With one
 * "Approved" report, the remaining count is 5 − 1 = 4.
 */
fun getSampleData2(): SelfReportDataModel {
    val myStats = SelfReportStats()
    myStats.pending = 1
    myStats.required = 5
    myStats.total = 6
    // The three reports carry "Approved", "Pending Approval" and "Denied", so every status branch
    // of the row helpers is exercised.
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
    // requiresApproval is passed as false, so the remaining text would carry no "approved" prefix.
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

    // The detail object is created before its status texts are set. The status bar's started
    // branch would show "171 days remaining".
    val myProgram = V3Program()
    myProgram.detail = V3ProgramDetail()
    myProgram.startDate = "2022-01-01T00:00:00"
    myProgram.endDate = "2022-12-31T23:59:59.999"
    myProgram.detail.statusTopText = "171"
    myProgram.detail.statusBottomText = "days remaining"
    // A non-empty points text makes the status bar use SpaceBetween and show a second Text.
    myProgram.pointsDisplayText = "250/250 points"
    return SelfReportDataModel(myStats, data, myProgram)
}
/**
 * Shows the submissions header above the sorted message list in the IDE preview.
 */
@Preview
@Composable
fun DefaultPreview4() {
    val spacer16 = 16.dp
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each call to getSampleData2 builds a new, separate data object, so the header and the
        // list do not share one instance.
        ChallengeDetailSelfReportComponents.SelfReportComponent(data = getSampleData2())
        ChallengeDetailSelfReportComponents.MessageList(data = getSampleData2())
    }
}

