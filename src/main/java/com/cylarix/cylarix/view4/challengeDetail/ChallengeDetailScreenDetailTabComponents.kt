/*
 * Builds the detail tab of a challenge screen in Compose: an optional video, an HTML description,
 * then a column of rows that appear only when the program supports that feature, followed by a
 * share card and a leave link. Each row click first records an analytics event chosen by the
 * program's type, then calls one of the click helpers further down. Those helpers pack ids or the
 * whole program into Intent extras and start another activity. DetailTab holds the only local
 * state, a flag that shows QuitChallengeDialog. Description links go through openLink, which tries
 * one browser package first and then any handler.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Alarm
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.Leaderboard
import androidx.compose.material.icons.outlined.LiveHelp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.ExoPlayer
import com.ireward.htmlcompose.HtmlText
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.Action
import com.cylarix.cylarix.network1.v3Challenges.Faq
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDetail
import com.cylarix.cylarix.network1.v3Challenges.V3ProgramDocument
import com.cylarix.cylarix.network1.v3Challenges.Video
import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeBanner
import com.cylarix.cylarix.view1.program.helpers.ShareButtonHelperV3
import com.cylarix.cylarix.view1.reminders.RemindersActivityV3
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.GenericRowWithChevron
import com.cylarix.cylarix.view4.GenericRowWithChevronSVG
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.VideoPlayerHelper
import com.cylarix.cylarix.view4.VideoPlayerThumbnail
import com.cylarix.cylarix.view4.getExoPlayer
import com.cylarix.cylarix.view4.leaderboard.LeaderboardScreenActivity
import java.net.URLEncoder
import org.parceler.Parcels
import timber.log.Timber

/**
 * Builds an in-memory V3Program with detail, action, banner and an FAQ list filled in, so
 * DetailTabPreview can render without network data. With hasFaqs true the list gets one entry, so
 * DetailTab shows the FAQ row. With false the list stays empty and the row is hidden by the
 * isNullOrEmpty check.
 */
fun getV3Program(hasFaqs: Boolean): V3Program {
    val v3Program = V3Program()
    v3Program.detail = V3ProgramDetail()
    v3Program.action = Action()
    v3Program.action.getAction() == Action.ActionEnum.Track
    v3Program.totalPossibleCurrency = 100.0f
    v3Program.pointsDisplayText = "30 points"
    v3Program.startDate = "2023-08-24T05:00:00"
    v3Program.endDate = "2023-09-24T05:00:00"
    // The banner type string is later read back through getType(), which DetailTab compares with
    // BannerType.Custom to decide whether the share card is drawn.
    v3Program.banner = v3ChallengeBanner()
    v3Program.banner.type = "Custom"
    // The list is created before the optional add, so both this function and DetailTab work on a
    // non-null list whatever hasFaqs is.
    v3Program.detail.faqs = ArrayList()
    if (hasFaqs) {
        val faq = Faq()
        faq.question = ""
        faq.answer = "Somettimes"
        v3Program.detail.faqs.add(faq)
    }
    return v3Program
}

/**
 * Renders DetailTab with the sample program and no-op callbacks, so tapping leave or confirm in
 * the preview changes nothing outside the dialog flag.
 */
@Preview
@Composable
fun DetailTabPreview() {
    DetailTab(
        program = getV3Program(true),
        leaveChallenge = {},
        closeActivity = {}
    )
}

/**
 * Shows only the first entry of program.detail.videos and draws nothing when that list is null or
 * empty. The player is created on first composition and released when this composable leaves
 * composition.
 */
@Composable
fun VideoComponent(program: V3Program) {
    val context = LocalContext.current
    if (program.detail.videos != null && program.detail.videos.size > 0) {
        val video: Video = program.detail.videos.get(0)
        // Both URLs are built as the cdnHost result, then "challenges/", then the URL-encoded file
        // name. Encoding turns spaces into "+", so a file "my clip.mp4" is requested as
        // "challenges/my+clip.mp4".
        val thumbnailUrl =
            cdnHost("https://d3by3jmrrkdot1.cloudfront.net/") + "challenges/" + URLEncoder.encode(video.Thumbnail, "UTF-8")
        val videoURL = cdnHost("https://d3by3jmrrkdot1.cloudfront.net/") + "challenges/" + URLEncoder.encode(video.name)
        // remember has no key, so the player is built once from the first videoURL and reused
        // across recompositions; a later change of video does not rebuild it.
        val exoPlayer: ExoPlayer = remember { getExoPlayer(context, videoURL) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on Unit, so the observer is added once when the video enters composition. It is
        // removed in onDispose, so the lifecycle no longer holds this player, and the player is
        // released.
        DisposableEffect(Unit) {
            // On resume the player seeks to VideoPlayerHelper.lastPlayedTime, a position shared
            // through that helper rather than held here. On pause it pauses, so playback stops
            // when the screen goes to the background. Every other lifecycle event is ignored.
            val observer = LifecycleEventObserver { _, event ->
                when(event){
                    Lifecycle.Event.ON_RESUME -> {
                        exoPlayer.seekTo(VideoPlayerHelper.lastPlayedTime)

                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        exoPlayer.pause()
                    }
                    else ->{}
                }

            }
           // The observer is added inside the effect and not in the composable body, so
           // recomposition does not register it a second time.
           lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
                exoPlayer.release()
            }
        }
        // The fixed 250dp height gives the player its size; the call below adds 20dp padding on
        // every side, inside that height.
        val modifier =
            Modifier
                .height(250.dp)
                .fillMaxWidth()

            VideoPlayerThumbnail(
                exoPlayer = exoPlayer,
                thumbnailUrl = thumbnailUrl,
                videoURL = videoURL,
                lifecycle = false,
                modifier = modifier.padding(horizontal = 20.dp, vertical = 20.dp)
            )


    }
}

/**
 * Lays out the tab as one vertically scrolling column, so a long description and every optional
 * row fit on small screens. From top to bottom the order is fixed: video, description,
 * peer-to-peer, message board, leaderboard, downloads, FAQ, reminders, share, leave.
 * leaveChallenge and closeActivity are not called here; they are passed on to the quit dialog.
 */
@Composable
fun DetailTab(
    program: V3Program,
    leaveChallenge: () -> Unit,
    closeActivity: () -> Unit
) {
    // Uses remember and not rememberSaveable, so an open dialog closes again if the activity is
    // recreated, for example on rotation.
    var showQuitDialog by remember { mutableStateOf(false) }
    // One toggle serves both directions. The leave link flips the flag from false to true, and the
    // dialog's cancel button flips it back.
    val toggleShowQuitDialog: () -> Unit = { showQuitDialog = !showQuitDialog }
    val context = LocalContext.current
    // The list is read once, so the FAQ row's visibility check and its click handler use the same
    // list.
    val faqs = program.detail.faqs
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        Spacer(modifier = Modifier.height(30.dp))
        VideoComponent(program = program)
        // A null description skips the block and an empty one draws nothing, so no padded empty
        // column appears.
        program.detail.description?.apply {
            if (this.isNotEmpty()) {
                ChallengeDescriptionComponent(this)
            }
        }
        // Peer-to-peer clicks are tracked only for the YesNo, Fitness and Count types; other
        // types, SelfReport included, navigate without an event.
        if (program.isPeerToPeer()) {
            GenericRowWithChevron(
                rowIcon = Icons.Outlined.Group,
                setText = stringResource(R.string.general_peer_to_peer),
                rowClicked = {
                    when (program.getTypeEnum()) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.PeertoPeer_YesNoChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.PeertoPeer_FitnessChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.PeertoPeer_CountChallenge)
                        }

                        else -> {}
                    }
                    onClickPeerToPeer(
                        challengeId = program.challengeId,
                        ownerId = program.ownerId,
                        context = context
                    )
                })
        }
        // Unlike the peer-to-peer row, this row also sends an event for the SelfReport type.
        if (program.isMessageBoardEnabled()) {
            GenericRowWithChevron(
                rowIcon = Icons.Outlined.Forum,
                setText = stringResource(R.string.message_board_title),
                rowClicked = {
                    when (program.getTypeEnum()) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.Message_Board_YesNoChallenge)
                        }

                        V3Program.TypeEnum.Challenge_SelfReport -> {
                            PendoHelper.trackEvent(PendoEvent.Message_Board_SelfReportChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.Message_Board_FitnessChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.Message_Board_CountChallenge)
                        }

                        else -> {}
                    }
                    onClickMessageBoard(
                        challengeId = program.challengeId,
                        programName = program.name,
                        programSubType = program.programSubType,
                        context = context
                    )
                })
        }
        // features is nullable, so the safe call gives null when it is missing; comparing with
        // true hides the row for null and for a list without "Leaderboard".
        if (program.features?.contains("Leaderboard") == true) {
            GenericRowWithChevron(
                rowIcon = Icons.Outlined.Leaderboard,
                setText = stringResource(R.string.leaderboard_screen_title),
                rowClicked = {
                    when (program.getTypeEnum()) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.Leaderboard_YesNoChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.Leaderboard_FitnessChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.Leaderboard_CountChallenge)
                        }

                        else -> {}
                    }
                    onClickLeaderboard(program, context = context)
                })
        }
        // Shown only when the detail reports documents. The click hands the whole program to
        // onDocumentsClicked, which reads the list and text itself.
        if (program.detail.hasChallengeDocuments()) {
            GenericRowWithChevronSVG(
                rowIcon = painterResource(id = R.drawable.svg_download_document),
                setText = stringResource(id = R.string.program_detail_downloads),
                rowClicked = {
                    when (program.getTypeEnum()) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.Downloads_YesNoChallenge)
                        }

                        V3Program.TypeEnum.Challenge_SelfReport -> {
                            PendoHelper.trackEvent(PendoEvent.Downloads_SelfReportChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.Downloads_FitnessChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.Downloads_CountChallenge)
                        }

                        else -> {}
                    }
                    onDocumentsClicked(context, program = program)
                })
        }
        // Hidden for a null or empty list; when shown, the same list is converted and passed on by
        // onClickFaqs.
        if (!faqs.isNullOrEmpty()) {
            GenericRowWithChevron(
                rowIcon = Icons.Outlined.LiveHelp,
                setText = stringResource(R.string.program_detail_faq),
                rowClicked = {
                    when (program.getTypeEnum()) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.FAQ_YesNoChallenge)
                        }

                        V3Program.TypeEnum.Challenge_SelfReport -> {
                            PendoHelper.trackEvent(PendoEvent.FAQ_SelfReportChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.FAQ_FitnessChallenge)
                        }

                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.FAQ_CountChallenge)
                        }

                        else -> {}
                    }

                    onClickFaqs(faqs, context = context)
                })
        }
        // Needs all three: an action of Track, a program that is not web-only, and exactly one
        // tracker id. A program with two tracker ids, or with none, gets no reminders row.
        if ((program.action.getAction() == Action.ActionEnum.Track) && !program.isWebOnly()) {
            if (!program.trackerIds.isNullOrEmpty()) {
                if ((1 == program.trackerIds.size)) {
                    GenericRowWithChevron(
                        rowIcon = Icons.Outlined.Alarm,
                        setText = stringResource(R.string.reminders_screen_title),
                        rowClicked = {
                            when (program.getTypeEnum()) {
                                V3Program.TypeEnum.Challenge_YesNo -> {
                                    PendoHelper.trackEvent(PendoEvent.Reminders_YesNoChallenge)
                                }

                                V3Program.TypeEnum.Challenge_Fitness -> {
                                    PendoHelper.trackEvent(PendoEvent.Reminders_FitnessChallenge)
                                }

                                V3Program.TypeEnum.Challenge_Count -> {
                                    PendoHelper.trackEvent(PendoEvent.Reminders_CountChallenge)
                                }

                                else -> {}
                            }

                            onClickReminders(program, context = context)
                        })
                }
            }

        }
        // The share card is drawn for every banner type except Custom, so the sample program from
        // getV3Program shows no share card.
        if (program.banner.getType() != v3ChallengeBanner.BannerType.Custom) {
            val modifier =
                Modifier
                    .padding(top = 20.dp)
                    .align(alignment = Alignment.CenterHorizontally)
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = modifier
            ) {
                val stroke = BorderStroke(
                    width = 1.dp,
                    color = CommonColors.primaryBlue
                )


                // clickable sits on the Card's own modifier, so the whole 130 by 45dp card reacts
                // to taps, not just the text.
                Card(
                    border = stroke,
                    modifier = Modifier
                        .width(130.dp)
                        .height(45.dp)
                        .clickable {
                            when (program.getTypeEnum()) {
                                V3Program.TypeEnum.Challenge_YesNo -> {
                                    PendoHelper.trackEvent(PendoEvent.Share_Button_YesNoChallenge)
                                }

                                V3Program.TypeEnum.Challenge_SelfReport -> {
                                    PendoHelper.trackEvent(PendoEvent.Share_Button_SelfReportChallenge)
                                }

                                V3Program.TypeEnum.Challenge_Fitness -> {
                                    PendoHelper.trackEvent(PendoEvent.Share_Button_FitnessChallenge)
                                }

                                V3Program.TypeEnum.Challenge_Count -> {
                                    PendoHelper.trackEvent(PendoEvent.Share_Button_CountChallenge)
                                }

                                else -> {}
                            }
                            // The analytics event is sent before the share helper runs.
                            onShareClicked(context, program = program)
                        },
                ) {

                    Text(
                        text = "Share",
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(
                            top = 10.dp,
                            bottom = 10.dp,
                            start = 10.dp,
                            end = 10.dp
                        ),
                        style = TextStyle(
                            fontWeight = FontWeight.W600,
                            fontFamily = FontFamily.SansSerif,
                            fontSize = 16.sp,
                            color = CommonColors.primaryBlue
                        )
                    )
                }
            }
        }
        // Programs that prevent quitting show no leave link, so the dialog below can never be
        // opened for them.
        if (!program.isPreventUserQuit()) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.leave_challenge),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif,
                        fontSize = 18.sp,
                        color = CommonColors.primaryBlue
                    ),
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp)
                        .clickable {
                            when (program.getTypeEnum()) {
                                V3Program.TypeEnum.Challenge_YesNo -> {
                                    PendoHelper.trackEvent(PendoEvent.Leave_Challenge_YesNoChallenge)
                                }

                                V3Program.TypeEnum.Challenge_SelfReport -> {
                                    PendoHelper.trackEvent(PendoEvent.Leave_Challenge_SelfReportChallenge)
                                }

                                V3Program.TypeEnum.Challenge_Fitness -> {
                                    PendoHelper.trackEvent(PendoEvent.Leave_Challenge_FitnessChallenge)
                                }

                                V3Program.TypeEnum.Challenge_Count -> {
                                    PendoHelper.trackEvent(PendoEvent.Leave_Challenge_CountChallenge)
                                }

                                else -> {}
                            }
                            // This only opens the confirmation dialog; nothing is left until the
                            // user confirms there.
                            toggleShowQuitDialog()
                        }


                )
            }
        }
        // Drawn from inside the column while the flag is true; turning the flag off removes the
        // dialog on the next composition.
        if (showQuitDialog) {
            QuitChallengeDialog(leaveChallenge, toggleShowQuitDialog, closeActivity)
        }
        Spacer(modifier = Modifier.height(30.dp))
    }

}

/**
 * Builds a two-button confirmation dialog. Cancel calls toggleShowPlanYearDialog, which in
 * DetailTab sets the flag back to false and closes the dialog. Confirm does not touch the flag: it
 * calls leaveChallenge and then closeActivity, so the leave callback runs while the activity is
 * still open.
 */
@Composable
fun QuitChallengeDialog(
    leaveChallenge: () -> Unit,
    toggleShowPlanYearDialog: () -> Unit,
    closeActivity:() -> Unit
) {
    val cancelEvent = CommonDialogButton(stringResource(id = R.string.general_cancel),
        textColor = CommonColors.secondaryGray,
        onClick = {
            PendoHelper.trackEvent(PendoEvent.Cancel_Leave_Challenge_YesNoChallenge)
            toggleShowPlanYearDialog()
        })
    val confirmButton = CommonDialogButton(stringResource(id = R.string.general_confirm),
        textColor = Color(0xFFB10C0C),
        onClick = {
            PendoHelper.trackEvent(PendoEvent.Confirm_Leave_Challenge_YesNoChallenge)
            leaveChallenge()
            closeActivity()
        })
    CommonDialog(
        title = stringResource(id = R.string.leave_challenge_dialog_title),
        message = stringResource(id = R.string.leave_challenge_dialog_text),
        button1 = cancelEvent,
        button2 = confirmButton
    )
}

/**
 * Hands the share helper the name, the banner URL, the progress percent and a completed flag. Enum
 * constants are singletons, so === gives the same result as == here.
 */
fun onShareClicked(context: Context, program: V3Program) {
    ShareButtonHelperV3.share2(
        context, program.name, program.banner.url,
        program.progress.percent,
        program.getStatus() === V3Program.StatusEnum.Completed
    )

}

/**
 * Either the document list or the text may be null; Bundle stores null values, and the downloads
 * activity receives the same null. The sub type goes under a literal key that the receiving side
 * must read with the same spelling.
 */
fun onDocumentsClicked(context: Context, program: V3Program) {
    val arrayList: ArrayList<V3ProgramDocument>? = program.detail.ProgramDocuments
    val alldocText: String? = program.detail.allDocumentText
    val intent = Intent(context, ChallengeDetailDownloadsActivity::class.java)
    val bundle = Bundle()
    bundle.putParcelableArrayList(ChallengeDetailDownloadsActivity.EXTRA_DOCUMENTS, arrayList)
    bundle.putString(ChallengeDetailDownloadsActivity.EXTRA_DOCUMENT_TEXT, alldocText)
    bundle.putString("EXTRA_Program_Sub_Type", program.programSubType)
    intent.putExtras(bundle)
    context.startActivity(intent)
}

/**
 * Copies each Faq into an FAQs object with question, answer and id, keeping the order, and wraps
 * the list in FAQScreenData. The bundle key comes from ChallengeDetailActivity even though
 * ChallengeDetailFAQActivity is started, so both sides must use that constant. An empty input
 * still opens the screen with an empty list, though DetailTab only calls this with a non-empty
 * one.
 */
fun onClickFaqs(faqs: ArrayList<Faq>, context: Context) {
    val faqList = ArrayList<FAQs>()
    faqs.forEach { faq ->
        faqList.add(FAQs(faq.question, faq.answer, faq.id))
    }
    val faqData = FAQScreenData(faqs = faqList)
    val intent = Intent(context, ChallengeDetailFAQActivity::class.java)
    val bundle = Bundle()
    bundle.putParcelable(ChallengeDetailActivity.EXTRA_FAQS_SCREEN_DATA, faqData)
    intent.putExtras(bundle)
    context.startActivity(intent)
}

fun onClickReminders(program: V3Program, context: Context) {
    val bundle = Bundle()
    // Parcels.wrap from the Parceler library turns the program into a Parcelable, so the reminders
    // screen must unwrap it under the same "EXTRA_PROGRAM" key.
    bundle.putParcelable("EXTRA_PROGRAM", Parcels.wrap(program))
    val intent = Intent(context, RemindersActivityV3::class.java)
    intent.putExtras(bundle)
    context.startActivity(intent)
}

/**
 * Passes the challenge id and name under ChallengeDetailActivity's key constants and the sub type
 * under the same literal key used for the downloads screen.
 */
fun onClickMessageBoard(
    challengeId: String,
    programName: String,
    programSubType: String,
    context: Context
) {
    val intent = Intent(context, MessageBoardActivity::class.java)
    val bundle = Bundle()
    bundle.putString(ChallengeDetailActivity.EXTRA_CHALLENGE_ID, challengeId)
    bundle.putString(ChallengeDetailActivity.EXTRA_PROGRAM_NAME, programName)
    bundle.putString("EXTRA_Program_Sub_Type", programSubType)
    intent.putExtras(bundle)
    context.startActivity(intent)
}

/**
 * Unlike the other helpers, this one writes extras straight onto the Intent without a separate
 * Bundle. The group count is the size of programGroups, or 0 when it is null: a program with 3
 * groups sends 3.
 */
fun onClickLeaderboard(program: V3Program, context: Context) {
    val intent = Intent(context, LeaderboardScreenActivity::class.java)
    intent.putExtra(LeaderboardScreenActivity.EXTRA_CHALLENGE_ID, program.challengeId)
    // The yes/no flag is computed here, so the leaderboard screen does not need the whole program.
    intent.putExtra(LeaderboardScreenActivity.EXTRA_CHALLENGE_IS_YES_NO, program.getTypeEnum() == V3Program.TypeEnum.Challenge_YesNo)
    intent.putExtra(LeaderboardScreenActivity.EXTRA_MAX_GROUP_COUNT, program.detail.programGroups?.size ?: 0)
    context.startActivity(intent)
}

/**
 * Sends only the two ids, under the key constants that ManageParticipantsActivity declares.
 */
fun onClickPeerToPeer(challengeId: String, ownerId: String, context: Context) {
    val intent = Intent(context, ManageParticipantsActivity::class.java)
    val bundle = Bundle()
    bundle.putString(ManageParticipantsActivity.EXTRA_CHALLENGE_ID, challengeId)
    bundle.putString(ManageParticipantsActivity.EXTRA_OWNER_ID, ownerId)
    intent.putExtras(bundle)
    context.startActivity(intent)
}

/**
 * Renders the description as HTML inside 40dp side margins. The spring with damping 0.75, below 1,
 * lets size changes settle with a slight overshoot rather than jumping. Links inside the HTML open
 * through openLink with this composable's context.
 */
@Composable
fun ChallengeDescriptionComponent(description: String) {
    val context = LocalContext.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(start = 40.dp, end = 40.dp, top = 20.dp, bottom = 20.dp)
    ) {
        HtmlText(
            text = description,
            modifier = Modifier
                .animateContentSize(
                    spring(
                        dampingRatio = 0.75f,
                        stiffness = 200f
                    )
                )
                .padding(bottom = 10.dp),
            linkClicked = {
                Timber.d("linkClicked", it)
                openLink(it, context)
            }
        )
    }
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an Activity.
 * Uri.parse does not check the string, so a malformed link only fails when no app accepts it.
 */
fun openLink(uri: String, context: Context) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // Prefer Chrome, fall back to any browser if it is not installed
    intent.setPackage("com.android.chrome")
    // The first attempt is limited to the one package set above; ActivityNotFoundException is what
    // startActivity throws when that package is not installed or cannot handle the URI.
    try {
        context.startActivity(intent)
    } catch (ex: ActivityNotFoundException) {
        // Clearing the package lets any app that handles ACTION_VIEW take the URI. If none does,
        // the link is not opened and the exception is logged.
        intent.setPackage(null)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "No app can open the link")
        }
    }
}
