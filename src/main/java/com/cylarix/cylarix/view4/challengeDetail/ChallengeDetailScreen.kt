/*
 * Renders a challenge's detail page in Compose from the state held in
 * ChallengeDetailViewModel.uiState. ChallengeDetailScreenWithModal asks the view model for initial
 * data and shows a loading screen until challengeDetail arrives. It then wraps
 * ChallengeDetailScreen in a modal bottom sheet, and two local flags decide whether the sheet
 * holds the self-report form or the team picker. ChallengeDetailScreen draws the header, the
 * banner and a body chosen by program status; current and completed programs get a
 * Progress/Details tab pair. User actions (bookmarking, joining or creating a team, leaving) go
 * back as view model calls, and the resulting uiState changes recompose the tree. When a
 * StubProgram is passed, its name and banner fill the page before the full detail has loaded.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.Manifest
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import coil.compose.AsyncImage
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.Action
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.repositories.programs.StubBannerType
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.view3.home.QuickTrackCongratulationsHelper
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.activities.hexToColor
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.QuickTrackFitnessHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.QuickTrackerHelper
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.TrackerHelperFactory
import com.cylarix.cylarix.view4.challengeDetail.team.TeamPickerBottomSheet
import com.cylarix.cylarix.view4.filePicker.CameraFilePickerResult
import com.cylarix.cylarix.view4.selfReport.SelfReportBottomSheet
import com.cylarix.cylarix.view4.selfReport.SelfReportDataModel
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.GenericHeaderWithBookmark
import com.cylarix.cylarix.view4.GenericSnackBar
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.noRippleClickable
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch

/**
 * Calls Tab with the Progress side selected, a green underline and a toggle that does nothing, as
 * a fixed sample of its arguments.
 */
@Composable
fun TabPreview() {
    Tab(
        progressTabSelected = true,
        tabColor = Color.Green,
        toggle = { },
        programSubTypeEnum = V3Program.TypeEnum.Challenge_SelfReport
    )
}

/**
 * Draws two equal-width headers, Progress and Details, where progressTabSelected decides which one
 * is active. The active label is black with a 4dp bar in tabColor beneath it, and the other label
 * is light gray. The caller owns the boolean and flips it in toggle. Tapping either side reports a
 * type-specific event, but toggle runs only when the tapped side is not already active, so
 * repeated taps on the active tab never change the state.
 */
@Composable
fun Tab(
    progressTabSelected: Boolean,
    tabColor: Color,
    toggle: () -> Unit,
    programSubTypeEnum: V3Program.TypeEnum
) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 10.dp)) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 4.dp)
                .noRippleClickable {
                    // The event depends on the challenge type: only the YesNo, SelfReport, Fitness
                    // and Count types have events, and any other type records nothing.
                    when (programSubTypeEnum) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.Progress_Tab_YesNoChallenge)
                        }
                        V3Program.TypeEnum.Challenge_SelfReport -> {
                            PendoHelper.trackEvent(PendoEvent.Progress_Tab_SelfReportChallenge)
                        }
                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.Progress_Tab_FitnessChallenge)
                        }
                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.Progress_Tab_CountChallenge)
                        }
                        else -> Unit
                    }
                    // For example, while Details is showing (false), a tap here flips the state to
                    // Progress. While Progress is already showing, the tap still reports the event
                    // but leaves the state alone.
                    if (!progressTabSelected)
                        toggle()
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(com.ixreria.cylarix.R.string.general_progress),
                modifier = Modifier.padding(bottom = 8.dp),
                color = if (progressTabSelected) Color.Black else Color.LightGray,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif,
                fontSize = 18.sp
            )
            // The Surface has no content and is used only as a solid 4dp bar, the full width of
            // the column, under the active label.
            if (progressTabSelected)
                Surface(modifier = Modifier
                    .height(4.dp)
                    .fillMaxWidth(),
                    color = tabColor) {}
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 4.dp)
                .clickable {
                    // Mirrors the Progress column, but reports the Details_Tab events instead.
                    when (programSubTypeEnum) {
                        V3Program.TypeEnum.Challenge_YesNo -> {
                            PendoHelper.trackEvent(PendoEvent.Details_Tab_YesNoChallenge)
                        }
                        V3Program.TypeEnum.Challenge_SelfReport -> {
                            PendoHelper.trackEvent(PendoEvent.Details_Tab_SelfReportChallenge)
                        }
                        V3Program.TypeEnum.Challenge_Fitness -> {
                            PendoHelper.trackEvent(PendoEvent.Details_Tab_FitnessChallenge)
                        }
                        V3Program.TypeEnum.Challenge_Count -> {
                            PendoHelper.trackEvent(PendoEvent.Details_Tab_CountChallenge)
                        }
                        else -> Unit
                    }
                    // The check is the reverse of the Progress column's: toggle runs only when
                    // Progress is currently active, which switches the view to Details.
                    if (progressTabSelected)
                        toggle()
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(com.ixreria.cylarix.R.string.general_details),
                modifier = Modifier.padding(bottom = 8.dp),
                color = if (!progressTabSelected) Color.Black else Color.LightGray,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif,
                fontSize = 18.sp
            )
            // The underline appears under Details only while Progress is not selected, so exactly
            // one of the two bars is drawn.
            if (!progressTabSelected)
                Surface(modifier = Modifier
                    .height(4.dp)
                    .fillMaxWidth(),
                    color = tabColor) {}
        }
    }
}

/**
 * Picks between a header with a bookmark icon and a plain title header. The bookmark version needs
 * a stub program and a loaded program that is bookmarkable and whose status is not Available. The
 * title in both cases comes from getProgramName, so the stub's name wins over the loaded one.
 */
@Composable
fun ChallengeDetailHeader(
    viewModel: ChallengeDetailViewModel,
    stubProgram: StubProgram?,
    showSnackBar: (String) -> Unit
) {
    val challengeDetail = viewModel.uiState.challengeDetail
    val program = challengeDetail?.program
    val bookmarked = viewModel.uiState.isBookmarked

    // stringResource is a composable call and cannot be made inside the effect or the click lambda
    // below, so both snackbar texts are resolved here first.
    val addedBookmarkString = stringResource(com.ixreria.cylarix.R.string.bookmarks_added)
    val removedBookmarkString = stringResource(com.ixreria.cylarix.R.string.bookmarks_removed)

    if (stubProgram != null && program != null && program.isBookmarkable && program.status != V3Program.StatusEnum.Available) {
        // Restarts whenever the view model changes snackBarValue, and also runs once when this
        // branch enters composition, acting on whatever value is current then. Add increments the
        // completed or current bookmark count to match the program status, and Remove decrements
        // it. Any other status changes no count but still shows the snackbar.
        LaunchedEffect(viewModel.uiState.snackBarValue) {
            if (viewModel.uiState.snackBarValue == BookmarkSnackBarValue.Add) {
                if (program.status == V3Program.StatusEnum.Completed) {
                    BookmarkHelperKotlin.incrementCompletedBookmarkCount()
                } else if (program.status == V3Program.StatusEnum.Current) {
                    BookmarkHelperKotlin.incrementCurrentBookmarkCount()
                }

                showSnackBar(addedBookmarkString)
            } else if (viewModel.uiState.snackBarValue == BookmarkSnackBarValue.Remove) {
                if (program.status == V3Program.StatusEnum.Completed) {
                    BookmarkHelperKotlin.decrementCompletedBookmarkCount()
                } else if (program.status == V3Program.StatusEnum.Current) {
                    BookmarkHelperKotlin.decrementCurrentBookmarkCount()
                }

                showSnackBar(removedBookmarkString)
            }
        }

        // Remembered locally, this flag is set when a bookmark would pass the limit and cleared by
        // the dialog's OK button.
        var isDialogVisible by remember { mutableStateOf(false) }
        if (isDialogVisible) {
            CommonDialog(
                title = stringResource(com.ixreria.cylarix.R.string.bookmarks_error_title),
                message = stringResource(
                    com.ixreria.cylarix.R.string.bookmarks_error_message,
                    BookmarkHelperKotlin.BOOKMARK_LIMIT
                ),
                button1 = CommonDialogButton(
                    text = stringResource(com.ixreria.cylarix.R.string.general_ok),
                    textColor = colorResource(com.ixreria.cylarix.R.color.accept_reject_blue),
                    onClick = { isDialogVisible = false },
                    imageId = null
                )
            )
        }

        GenericHeaderWithBookmark(
            title = getProgramName(stubProgram, viewModel.uiState.challengeDetail),
            bookmarked = bookmarked,
            bookmarkOnClick = {
                PendoHelper.trackEvent(PendoEvent.Bookmark_Icon_Challenge_Detail)
                if (bookmarked) {
                    // Removing a bookmark is never checked against the limit. The count itself is
                    // adjusted by the effect above once the view model reports the change, not
                    // here.
                    viewModel.unbookmarkChallenge(stubProgram)
                } else {
                    // For example, with BOOKMARK_LIMIT bookmarks already counted, a new bookmark
                    // opens the limit dialog and bookmarkChallenge is not called. With one fewer,
                    // the bookmark goes through.
                    if (BookmarkHelperKotlin.bookmarkCount >= BookmarkHelperKotlin.BOOKMARK_LIMIT) {
                        isDialogVisible = true
                    } else {
                        viewModel.bookmarkChallenge(stubProgram)
                    }
                }
            }
        )
    } else {
        // Used when there is no stub, no loaded program, the program is not bookmarkable, or its
        // status is Available.
        GenericHeader(text = getProgramName(stubProgram, viewModel.uiState.challengeDetail))
    }
}

/**
 * Root composable of the page. It turns view model operations into plain lambdas for the sheet
 * content. It shows LoadingScreen until uiState.challengeDetail is set, and after that it shows
 * the sheet layout with the main screen as its body.
 */
@ExperimentalMaterialApi
@Composable
fun ChallengeDetailScreenWithModal(
    viewModel: ChallengeDetailViewModel,
    stubProgram: StubProgram?,
    cameraFilePickerResult: CameraFilePickerResult?,
    cameraVisible: Boolean,
    closeActivity: () -> Unit,
    setCameraVisibleFalse: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val uiState = viewModel.uiState
    // These lambdas only forward to the view model. The team picker reads the results back from
    // uiState (createGroupUIState, joinGroupMembers) on the next recomposition.
    val onTeamJoinSwitchGroup: (ProgramGroup) -> Unit = { group ->
        viewModel.joinGroup(group)
    }
    val createTeam: (String) -> Unit = { teamName: String ->
        viewModel.createGroup(teamName)
    }
    val getTeamMembers: (String) -> Unit = { groupId: String ->
        viewModel.getGroupMembers(groupId)
    }
    val refresh: () -> Unit = {
        viewModel.refreshData()
    }

    // Runs during composition, so the request is repeated on each recomposition until the view
    // model sets initialized. Without a stub, no request is made here.
    if (!uiState.initialized && stubProgram != null) {
        viewModel.getInitialData(stubProgram.id, stubProgram.ownerId)
    }

    uiState.challengeDetail?.let { challengeDetail ->
        var isSelfReportModalOpen by remember { mutableStateOf(false) }
        // This flag and the self-report flag above choose what
        // ChallengeDetailScreenBottomSheetContent draws. Both are remembered inside the let block,
        // so they reset if challengeDetail becomes null.
        var isTeamModalOpen by remember { mutableStateOf(false) }
        // Returning true accepts every requested sheet state change. Each request (a swipe or a tap
        // outside the sheet) also clears both sheet flags. skipHalfExpanded makes the sheet move
        // straight between Hidden and Expanded.
        val bottomSheetState =
            rememberModalBottomSheetState(
                initialValue = ModalBottomSheetValue.Hidden,
                confirmValueChange = {
                    isSelfReportModalOpen = false
                    isTeamModalOpen = false
                    true
                },
                skipHalfExpanded = true
            )
        // The flag is set before the sheet opens, so the content exists while the sheet animates
        // in. show() is a suspend call, which is why it runs in the remembered coroutine scope.
        val onSelfReportClick: () -> Unit = {
            isSelfReportModalOpen = true
            coroutineScope.launch {
                bottomSheetState.show()
            }
        }
        // Clears the view model's create-group status before opening, then opens the sheet in the
        // same way as the self-report path.
        val onTeamClick: () -> Unit = {
            viewModel.resetCreateGroupStatus()
            isTeamModalOpen = true
            coroutineScope.launch {
                bottomSheetState.show()
            }
        }
        // A one-shot request from the view model. Because it is handled during composition,
        // clearing the trigger right after opening keeps the sheet from reopening on every later
        // recomposition.
        if (uiState.showChangeGroupModalTrigger) {
            onTeamClick()
            viewModel.clearShowChangeGroupModalTrigger()
        }

        // Passed to both sheets as their close action. It clears both flags and the create-group
        // status, then animates the sheet down.
        val onSheetClick: () -> Unit = {
            isSelfReportModalOpen = false
            isTeamModalOpen = false
            viewModel.resetCreateGroupStatus()
            coroutineScope.launch {
                bottomSheetState.hide()
            }
        }

        // Only the top corners are rounded, since the sheet rises from the bottom edge.
        val sheetShape = RoundedCornerShape(
            topStart = 16.dp,
            topEnd = 16.dp,
        )
        // The sheet content is always composed, but it draws nothing until one of the flags is set
        // and the sheet is shown.
        ModalBottomSheetLayout(
            sheetContent = {
                ChallengeDetailScreenBottomSheetContent(
                    uiState = uiState,
                    cameraFilePickerResult = cameraFilePickerResult,
                    cameraVisible = cameraVisible,
                    setCameraVisibleFalse = setCameraVisibleFalse,
                    onSheetClick = onSheetClick,
                    isSelfReportModalOpen = isSelfReportModalOpen,
                    isTeamModalOpen = isTeamModalOpen,
                    program = uiState.challengeDetail?.program,
                    joinSwitchGroup = onTeamJoinSwitchGroup,
                    refresh = refresh,
                    createTeam = createTeam,
                    resetCreateGroupStatus = { viewModel.resetCreateGroupStatus() },
                    getTeamMembers = getTeamMembers
                )
            },
            sheetState = bottomSheetState,
            sheetShape = sheetShape
        ) {
            ChallengeDetailScreen(
                viewModel = viewModel,
                stubProgram = stubProgram,
                closeActivity = closeActivity,
                showSelfReportModal = onSelfReportClick,
                showTeamModal = onTeamClick
            )
        }
    }?: run {
        // This branch runs only while challengeDetail is null, so the visibility condition is true
        // whenever it is evaluated here.
        AnimatedVisibility(
            visible = uiState.challengeDetail == null,
            exit = fadeOut(animationSpec = tween(durationMillis = 1000))
        ) {
            LoadingScreen()
        }
    }
}

/**
 * Prefers the stub's name, then the loaded program's name, and falls back to the literal "Error".
 * For example, with no stub and a loaded response, the result is v3DetailResponse.program.name.
 */
fun getProgramName(stubProgram: StubProgram?, v3DetailResponse: V3DetailResponse?) : String {
    return if (stubProgram != null) {
        stubProgram.name
    } else if (v3DetailResponse != null) {
        v3DetailResponse.program.name
    } else {
        "Error"
    }
}

/**
 * Chooses the sheet's body from the two flags, which are checked independently. The self-report
 * form needs both challengeDetail and selfReportDataModel in uiState, and the team picker needs a
 * non-null program. When a requirement is missing, that part draws nothing.
 */
@Composable
fun ChallengeDetailScreenBottomSheetContent(
    uiState: UIState,
    cameraFilePickerResult: CameraFilePickerResult?,
    cameraVisible: Boolean,
    setCameraVisibleFalse: () -> Unit,
    onSheetClick: () -> Unit,
    isSelfReportModalOpen: Boolean,
    isTeamModalOpen: Boolean,
    program: V3Program?,
    joinSwitchGroup: (ProgramGroup) -> Unit,
    refresh: () -> Unit,
    createTeam: (String) -> Unit,
    resetCreateGroupStatus: () -> Unit,
    getTeamMembers: (String) -> Unit
) {
    if (isSelfReportModalOpen) {
        // shouldShowRequestPermissionRationale takes an Activity, so the composition's context is
        // cast to one.
        val activity = LocalContext.current as Activity
        val challengeDetail = uiState.challengeDetail
        val selfReportDataModel = uiState.selfReportDataModel

        if (challengeDetail != null && selfReportDataModel != null) {
            // Builds a fresh model that combines the loaded program's selfReportStats with the
            // details from uiState's self-report model.
            val sr = SelfReportDataModel(
                selfReportStats = challengeDetail.program.selfReportStats,
                details = selfReportDataModel.details,
                program = challengeDetail.program
            )
            // Hide the camera when the camera permission rationale should be shown
            val shouldShowRequestPermissionRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.CAMERA
                )
            // Runs during composition, so the callback fires on every recomposition of the open
            // sheet while the rationale condition holds.
            if (shouldShowRequestPermissionRationale) {
                setCameraVisibleFalse()
            }

            // cameraFilePickerResult and cameraVisible come from the caller, so a camera or file
            // result reaches the form through recomposition.
            SelfReportBottomSheet(
                sr,
                cameraFilePickerResult,
                cameraVisible,
                onSheetClick = onSheetClick
            )
        }
    }

    // The picker gets uiState.createGroupUIState and joinGroupMembers, so the results of
    // createTeam and getTeamMembers show up here after the view model updates them.
    if (isTeamModalOpen && program != null) {
        TeamPickerBottomSheet(
            program = program,
            onSheetClick = onSheetClick,
            joinSwitchGroup = joinSwitchGroup,
            refresh = refresh,
            createTeam = createTeam,
            createGroupUIState = uiState.createGroupUIState,
            resetCreateGroupStatus = resetCreateGroupStatus,
            getTeamMembers = getTeamMembers,
            joinGroupMembers = uiState.joinGroupMembers
        )
    }
}

/**
 * Lays out the page inside a Scaffold that hosts the snackbar. It shows the header, then either
 * the full banner plus a body chosen by status (once detail, reward system and program are all
 * loaded) or the stub's banner with a spinner. A loading overlay sits on top while uiState.loading
 * is true.
 */
@Composable
fun ChallengeDetailScreen(
    viewModel: ChallengeDetailViewModel,
    stubProgram: StubProgram?,
    closeActivity: () -> Unit,
    showSelfReportModal: () -> Unit,
    showTeamModal: () -> Unit
) {
    val uiState = viewModel.uiState
    // showSnackbar suspends until the snackbar is dismissed, so each message is launched in its
    // own coroutine rather than blocking the caller.
    val snackBarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()
    val showSnackBar: (String) -> Unit = {message ->
        coroutineScope.launch {
            snackBarHostState.showSnackbar(message)
        }
    }

    // The same guard as in ChallengeDetailScreenWithModal. Either composable may start the
    // request, and the initialized flag stops further calls.
    if (!uiState.initialized && stubProgram != null) {
        viewModel.getInitialData(stubProgram.id, stubProgram.ownerId)
    }

    // Keyed on showCompletedDialog, so it acts only when that value changes to true, or when it is
    // already true on entry. It posts the stub's name, or an empty string when there is no stub,
    // over EventBus.
    LaunchedEffect(uiState.showCompletedDialog) {
        if (uiState.showCompletedDialog) {
            // Clear the last QuickTrack challenge and report the completed program to the bottom navigation
            QuickTrackCongratulationsHelper.lastQTChallenge = null

            EventBus.getDefault().post(BottomNavActivity.QuickTrackCompletedProgramFromDetail(stubProgram?.name ?: ""))
        }
    }

    Scaffold (
        snackbarHost = { GenericSnackBar(snackBarHostState = snackBarHostState) },
        content = { _ ->
            Box(modifier = Modifier) {
                Column(modifier = Modifier.fillMaxSize()) {
                    ChallengeDetailHeader(viewModel, stubProgram, showSnackBar)

                    val challengeDetail = uiState.challengeDetail
                    val rewardSystem = uiState.rewardSystem
                    // All three values must be present. Otherwise the stub fallback below is
                    // shown, even if the detail alone has loaded.
                    if (challengeDetail != null && rewardSystem != null && challengeDetail.program != null) {
                        val program = uiState.challengeDetail!!.program
                        val sr = uiState.selfReportDataModel
                        // Team options are offered only when the reward system allows peer-to-peer
                        // play.
                        val shouldShowTeam = !rewardSystem.dontAllowPeerToPeer

                        ProgramBanner(
                            bannerType = program.banner.type,
                            programName = program.name,
                            bannerUri = program.banner.url,
                            iconUri = program.banner.iconUrl,
                            bannerBackgroundColor = program.banner.backgroundColor,
                        )

                        // Invited and Available have their own screens. Every other status,
                        // including Current and Completed, goes to the tabbed screen.
                        when (program.status) {
                            V3Program.StatusEnum.Invited -> {
                                InvitedChallengeDetailScreen(viewModel, program, closeActivity)
                            }
                            V3Program.StatusEnum.Available -> {
                                AvailableChallengeDetailScreen(
                                    viewModel,
                                    program,
                                    closeActivity,
                                    shouldShowTeam,
                                    showTeamModal
                                )
                            }
                            else -> {
                                CurrentOrCompleteChallengeDetailScreen(
                                    viewModel,
                                    program,
                                    closeActivity,
                                    sr,
                                    showSelfReportModal,
                                    showTeamModal
                                )
                            }
                        }
                    } else {
                        if (stubProgram != null) {
                            // Maps the stub's banner type onto the strings ProgramBanner expects:
                            // Text becomes "Custom" (icon plus name) and any other type becomes
                            // "Standard" (full image).
                            ProgramBanner(
                                bannerType = if (stubProgram.bannerInfo.bannerType == StubBannerType.Text) "Custom" else "Standard" ,
                                programName = stubProgram.name,
                                bannerUri = stubProgram.bannerInfo.bannerImage,
                                iconUri = stubProgram.bannerInfo.thumbnailImage,
                                bannerBackgroundColor = stubProgram.bannerInfo.backgroundColor
                            )

                            // Stays until the view model supplies the detail and reward system, at
                            // which point the branch above takes over.
                            SpinningProgressBar2()
                        } else {
                            // Shown only when there is neither a complete loaded state nor a stub.
                            Text("Error: viewModel & stubProgram are null")
                        }
                    }
                }
                // Declared after the Column, so it draws above the page content in the Box. When
                // loading turns false it fades out over 1000 ms.
                AnimatedVisibility(
                    visible = uiState.loading,
                    exit = fadeOut(animationSpec = tween(durationMillis = 1000))
                ) {
                    LoadingScreen()
                }
            }
        }
    )
}

/**
 * Body for programs that are neither Invited nor Available: a date bar, the Tab pair and an
 * animated switch between ProgressTab and DetailTab. The selected tab is remembered here, starts
 * on Progress, and goes back to Progress whenever this composable leaves and re-enters
 * composition.
 */
@Composable
fun CurrentOrCompleteChallengeDetailScreen(
    viewModel: ChallengeDetailViewModel,
    program: V3Program,
    closeActivity: () -> Unit,
    selfReportDataModel: SelfReportDataModel?,
    showSelfReportModal: () -> Unit,
    showTeamModal: () -> Unit
) {
    val uiState = viewModel.uiState
    var progressTabSelected by remember { mutableStateOf(true) }
    ProgramStartEndDate(programStartEndDate = program.detail.programDateDisplay)
    Tab(
        progressTabSelected = progressTabSelected,
        tabColor = ComposeBrandHelper.composeBrandingColor,
        toggle = { progressTabSelected = !progressTabSelected },
        programSubTypeEnum = program.typeEnum
    )
    // The slide direction follows the target. Moving to Progress brings the new content in from
    // the left (offset -fullWidth) while the old content leaves to the right. Moving to Details
    // reverses both directions.
    AnimatedContent(
        targetState = progressTabSelected,
        transitionSpec = {
            if (progressTabSelected) {
                slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth
                }) togetherWith slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth
                })
            } else {
                slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth
                }) togetherWith slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth
                })
            }
        }
    ) { progressSelected ->
        if (progressSelected) {
            // These flags are read from the program each time the Progress content is composed and
            // are passed unchanged to ProgressTab.
            val hasStarted = program.hasStarted()
            val hasEnded = program.hasEnded()
            val isNoGoal = program.isNoGoal()
            val isCoachOnly = program.isCoachOnly()
            val isTrackingDisabled = program.isDisableTracking()
            val isDeviceOnly = program.isDeviceOnly()
            val isSelfReportOutcome = program.action.action == Action.ActionEnum.SelfReportOutcome
            val isProgressTracker = program.typeEnum == V3Program.TypeEnum.Challenge_SelfReport
            // The tracker helper needs a FragmentManager, so the context must be an
            // AppCompatActivity.
            val fragmentManager = (LocalContext.current as? AppCompatActivity)!!.supportFragmentManager

            // A helper is built only when the view model holds a tracker. The entries are copied
            // into a new ArrayList for it, and the uiState list is passed to ProgressTab
            // separately.
            val trackerHelper: QuickTrackerHelper? = if (uiState.tracker != null) {
                TrackerHelperFactory.getTrackerHelper(
                    program.challengeId!!,
                    uiState.tracker!!,
                    ArrayList(uiState.trackerEntries),
                    viewModel,
                    fragmentManager
                )
            } else {
                null
            }

            // Tracker stubs matching the program's tracker ids
            val fitEntryNames =
                QuickTrackFitnessHelper.getTrackerList(uiState.trackerStubList ?: ArrayList(), program.trackerIds)

            // toInt drops any fraction of the percent, so 66.7 would become 66. A missing currency
            // name becomes an empty string.
            ProgressTab(
                programName = program.name,
                awards = program.detail.awards,
                progress = program.progress.percent.toInt(),
                hasStarted = hasStarted,
                hasEnded = hasEnded,
                isNoGoal = isNoGoal,
                showGracePeriodMessage = program.showGracePeriodMessage,
                v3Program = program,
                rewardSystemCurrency = uiState.rewardSystem!!.currencyName ?: "",
                tracker = uiState.tracker,
                trackerHelper = trackerHelper,
                coachOnlyTracker = isCoachOnly,
                disableTracking = isTrackingDisabled,
                deviceOnlyTracking = isDeviceOnly,
                isSelfReportOutcome = isSelfReportOutcome,
                isProgressTracker = isProgressTracker,
                sr = selfReportDataModel,
                selfReportOnClick = showSelfReportModal,
                changeTeamOnClick = showTeamModal,
                trackerList = uiState.trackerEntries,
                fitEntries = fitEntryNames,
                isProgressPartiallyLoaded = uiState.isProgressPartiallyLoaded,
                isFullyLoaded = uiState.isProgressTabFullyLoaded,
                distanceTypeString = uiState.distanceTypeString,
                isDeviceConnected = uiState.isDeviceConnected
            )
        } else {
            // Leaving the challenge is delegated to the view model. closeActivity is passed along,
            // so DetailTab can close the screen.
            DetailTab(
                program = program,
                leaveChallenge = { viewModel.leaveChallenge() },
                closeActivity
            )
        }
    }
}

/**
 * Shows the program's date text centered in a raised 50dp bar, with an empty label when the text
 * is null.
 */
@Composable
fun ProgramStartEndDate(programStartEndDate: String?) {
    Surface(
        elevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                programStartEndDate ?: "",
                style = TextStyle(fontFamily = FontFamily.SansSerif,
                    fontSize = 18.sp)
            )
        }
    }
}

/**
 * Draws the program banner as a card. A "Custom" type shows an optional icon next to the program
 * name on a background color, and any other type shows the image at bannerUri. The type is matched
 * by exact string, so only "Custom" gets the text layout.
 */
@Composable
fun ProgramBanner(
    bannerType: String,
    programName: String,
    bannerUri: String?,
    iconUri: String?,
    bannerBackgroundColor: String?
    ) {
    // For example, "Custom" with a non-empty hex string uses the parsed color, "Custom" with a
    // null or empty string falls back to white, and "Standard" is white whatever color is given.
    val backgroundColor = if (bannerType == "Custom" &&
        !bannerBackgroundColor.isNullOrEmpty()) {
        hexToColor(bannerBackgroundColor)
    } else {
        Color.White
    }

    Card(
        modifier = Modifier.padding(top = 12.dp),
        backgroundColor = backgroundColor,
        elevation = 8.dp
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // aspectRatio(3f) keeps the box three times as wide as it is tall, and the same
            // background color is painted inside the card's own background.
            Box(
                modifier = Modifier
                    .background(backgroundColor)
                    .aspectRatio(3f)
                    .defaultMinSize(minWidth = 600.dp, minHeight = 200.dp)
            ) {
                if (bannerType == "Custom") {
                    Row(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 15.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon is skipped when its URI is null or empty. Its 10dp end padding
                        // sits inside the 50dp size, spacing it from the name.
                        if (!iconUri.isNullOrEmpty())
                            AsyncImage(
                                model = iconUri,
                                contentDescription = "This is an example image",
                                modifier = Modifier
                                    .width(50.dp)
                                    .height(50.dp)
                                    .padding(end = 10.dp)
                            )
                        Text(
                            programName,
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                fontWeight = FontWeight.Normal,
                                fontFamily = FontFamily.SansSerif,
                                fontSize = 26.sp
                            )
                        )
                    }
                } else {
                    // matchParentSize makes the image cover the Box without adding to the Box's
                    // measured size, which stays governed by the modifiers above.
                    AsyncImage(
                        model = bannerUri,
                        contentDescription = "This is an example image",
                        modifier = Modifier.matchParentSize()
                    )
                }

            }
        }
    }
}
