/*
 * Shows the detail screen for a challenge the user has not joined yet, and the flow for joining
 * it. The detail content sits inside a modal bottom sheet layout. The join button either calls
 * ChallengeDetailViewModel directly or, for personal challenges, opens the sheet to pick a start
 * date. Inside the sheet, BottomSheetContainer holds the state both pages share (selected date,
 * peer-to-peer checkbox, current page) and slides between a date-picking page and a peer-to-peer
 * invite page. The date page pushes the picker's selection into that shared date; the invite page
 * reads it to show the range and to send invites. Join calls are gated by remembered clickEnabled
 * flags, so each fires at most once while its composable stays composed.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Activity
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.userSearchItemInterface
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericRowWithChevronSVG
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.WideBrandingColorButtonDisabled
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Wraps the detail content in a ModalBottomSheetLayout whose sheet holds the start-date and
 * peer-to-peer join flow; the content opens the sheet through onSheetClick.
 */
@Composable
fun AvailableChallengeDetailScreen(viewModel: ChallengeDetailViewModel, program: V3Program, closeActivity: () -> Unit, allowPeerToPeer: Boolean, showTeamModal: () -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    var isJoinModalOpen by remember { mutableStateOf(false) }
    // Remembered but never reassigned, so the sheet is always created with skipHalfExpanded true
    // and moves only between hidden and fully expanded.
    val skipHalfExpanded by remember { mutableStateOf(true) }

    // confirmValueChange clears isJoinModalOpen and returns true, so no state change of the sheet
    // is ever vetoed.
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = skipHalfExpanded,
        confirmValueChange = { isJoinModalOpen = false; true }
    )
    // show() suspends while the sheet animates, so it is launched in the composition's coroutine
    // scope rather than called from the click handler directly.
    val onSheetClick: () -> Unit = { isJoinModalOpen = true; coroutineScope.launch { bottomSheetState.show() } }
    // Handed down into the sheet so its Cancel action can close it; like show(), hide() suspends
    // and needs the scope.
    val hideBottomSheet: (() -> Unit) = { coroutineScope.launch { bottomSheetState.hide() } }

    val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    // With sheetGesturesEnabled false the sheet cannot be dragged open or closed, so opening and
    // closing go through onSheetClick and hideBottomSheet.
    ModalBottomSheetLayout(
        sheetContent = { BottomSheetContainer(viewModel, program, closeActivity, hideBottomSheet, allowPeerToPeer)},
        sheetState = bottomSheetState,
        sheetGesturesEnabled = false,
        sheetShape = shape)
    {
        // Receives onSheetClick so that only the personal-challenge join path opens the sheet;
        // other join paths never touch it.
        AvailableChallengeDetailComponent(viewModel, program, onSheetClick, showTeamModal)
    }
}

/**
 * Owns the state both sheet pages need. AnimatedContent disposes the page that leaves, so anything
 * remembered inside a page is lost on a switch; keeping the date, checkbox and page flag here lets
 * them survive going back and forth.
 */
@Composable
fun BottomSheetContainer(viewModel: ChallengeDetailViewModel, program: V3Program, closeActivity: () -> Unit, hideBottomSheet: () -> Unit, allowPeerToPeer: Boolean) {
    // true shows the date page, false the peer-to-peer page; both pages flip it through
    // toggleOnFirstScreen.
    var onFirstScreen by remember { mutableStateOf(true) }
    val toggleOnFirstScreen: () -> Unit = { onFirstScreen = !onFirstScreen }

    // This is today's local date as UTC start-of-day millis, as the picker expects. It seeds the
    // picker's initial selection and the initial selectedDate. It is recomputed on every recomposition.
    val time = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    // Midnight-UTC epoch millis are whole multiples of 86,400,000, so converting back and
    // attaching ZoneOffset.UTC yields an OffsetDateTime at 00:00 of that day, the same form the
    // picker's selections take below.
    val nowInstant = Instant.ofEpochMilli(time)
    // Starts as today at UTC, so a join still has a date before the picker reports a selection.
    var selectedDate by remember { mutableStateOf(nowInstant.atOffset(ZoneOffset.UTC)) }

    // Peer-to-peer checkbox state. When true, the date page's primary button reads Next and moves
    // to the invite page instead of joining.
    var checkedState by remember { mutableStateOf(false) }
    val toggleCheckedState: () -> Unit = { checkedState = !checkedState }

    // transitionSpec runs after onFirstScreen has already changed, so it reads the new target.
    // Returning to the date page slides it in from the left while the invite page leaves to the
    // right; going forward does the reverse. Only the incoming slide gets the 600 ms linear tween;
    // the outgoing slide uses the default spec.
    AnimatedContent(
        targetState = onFirstScreen,
        transitionSpec = {
            if (onFirstScreen) {
                slideInHorizontally(
                    animationSpec = tween(600, easing = LinearEasing),
                    initialOffsetX = { fullWidth -> -fullWidth }) togetherWith slideOutHorizontally(
                    targetOffsetX = { fullWidth -> fullWidth })
            } else {
                // Forward direction: the invite page enters from the right edge (offset
                // +fullWidth) and the date page exits to the left.
                slideInHorizontally(
                    animationSpec = tween(600, easing = LinearEasing),
                    initialOffsetX = { fullWidth -> fullWidth }) togetherWith slideOutHorizontally(
                    targetOffsetX = { fullWidth -> -fullWidth })
            }
        }
    ) { firstScreen ->
            if (firstScreen) {
                // time is passed as the picker's initial selection. The setter lambda writes back
                // into this container's selectedDate, which the invite page also reads.
                AvailableChallengeSelectDateComponent(viewModel, hideBottomSheet, toggleOnFirstScreen, selectedDate, setSelectedDate = {selectedDate = it}, allowPeerToPeer, checkedState, toggleCheckedState, time)
            } else {
                // Gets selectedDate read-only; its only way to change the date is to go back to
                // the first page with toggleOnFirstScreen.
                AvailableChallengeSelectPeerToPeerComponent(viewModel, toggleOnFirstScreen, selectedDate)
            }
    }

}

/**
 * One-button dialog explaining peer-to-peer challenges, used by both sheet pages. Its Close button
 * calls the caller's toggle, which flips that caller's showInfoDialog flag back to false.
 */
@Composable
fun PeerToPeerInfoDialog(toggleShowInfoDialog: () -> Unit) {
    CommonDialog(
        title = stringResource(R.string.available_program_p2p_title),
        message = stringResource(R.string.available_program_p2p_text),
        button1 = CommonDialogButton(stringResource(R.string.general_close), CommonColors.secondaryGray, { toggleShowInfoDialog() }, null)
    )
}

/**
 * First sheet page: optional peer-to-peer checkbox, a calendar picker, and a Cancel/primary row.
 * It reports the picked day to the parent on each recomposition, and the primary button either
 * advances to the invite page or joins the personal challenge with that date.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvailableChallengeSelectDateComponent(viewModel: ChallengeDetailViewModel, hideBottomSheet: () -> Unit, toggleOnFirstScreen: () -> Unit, selectedDate: OffsetDateTime?, setSelectedDate: (OffsetDateTime) -> Unit, allowPeerToPeer: Boolean, checkedState: Boolean, toggleCheckedState: () -> Unit, initialSelectedDate: Long) {
    val coroutineScope = rememberCoroutineScope()
    var showInfoDialog by remember { mutableStateOf(false) }
    val toggleShowInfoDialog: () -> Unit = { showInfoDialog = !showInfoDialog }

    // Set false on the first join tap and never reset here, so repeated taps send one join
    // request. It lives only while this page is composed; leaving for the invite page and
    // returning starts it at true again.
    var clickEnabled by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The dialog is emitted only while the flag is true; closing it flips the flag and removes
        // it on the next recomposition.
        if (showInfoDialog) {
            PeerToPeerInfoDialog(toggleShowInfoDialog)
        }

        Text(
            modifier = Modifier.padding(start = 25.dp, top = 8.dp),
            text = stringResource(R.string.available_program_select_start_date),
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif,
            ),
        )

        // When peer-to-peer is not allowed this row is absent, checkedState can never be toggled
        // and stays false, and the primary button always joins directly.
        if(allowPeerToPeer) {
            // Make a p2p challenge
            Row(
                modifier = Modifier
                    .height(65.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 25.dp)
                    .clickable(onClick = { }),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically

            ) {
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Shows the parent's checkedState. onCheckedChange ignores the new value it is
                    // given and flips the state through the parent's toggle.
                    Checkbox(
                        checked = checkedState,
                        onCheckedChange = { toggleCheckedState() },
                        colors = CheckboxDefaults.colors(checkedColor = ComposeBrandHelper.composeBrandingColor)
                    )

                    Text(
                        text = stringResource(R.string.available_program_make_peer_to_peer),
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily.SansSerif,
                        ),
                    )
                }

                // Tapping the info icon flips showInfoDialog, which shows PeerToPeerInfoDialog
                // above.
                Icon(imageVector = Icons.Outlined.Info, "Info",
                    modifier = Modifier
                        .size(32.dp)  // Optional: Set the size of the icon
                        .clickable(onClick = toggleShowInfoDialog),  // Specify the click action here
                    tint = colorResource(R.color.tracker_button_disabled)  // Specify the tint color here
                )

            }
        }

        // Seeded with today's UTC start-of-day millis. Because the state is remembered, later
        // values of initialSelectedDate do not reset the picker once it exists.
        // AvailableChallengeSelectableDates limits which days the user can pick.
        val datePickerState: DatePickerState = rememberDatePickerState(
            initialSelectedDateMillis = initialSelectedDate,
            initialDisplayMode = DisplayMode.Picker,
            selectableDates = AvailableChallengeSelectableDates
        )

        // showModeToggle false keeps the calendar grid and hides the switch to text input.
        DatePicker(
            state = datePickerState,
            showModeToggle = false,
            colors = DatePickerDefaults.colors(selectedDayContainerColor = ComposeBrandHelper.composeBrandingColor, selectedDayContentColor = Color.White)
        )
        // A Long of the picked day's UTC start-of-day millis, or null when nothing is selected.
        val dateString = datePickerState.selectedDateMillis
        if (dateString != null) {
            val nowInstant = Instant.ofEpochMilli(dateString)
            // This writes parent state during composition. mutableStateOf compares by equality and
            // OffsetDateTime equality covers instant and offset, so rewriting the same day does
            // not trigger another recomposition. When the selection is null, the parent keeps its
            // last date.
            setSelectedDate(nowInstant.atOffset(ZoneOffset.UTC))
        }

        // Bottom action row; each column takes weight 1f, so Cancel and the primary button split
        // the width evenly.
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Cancel only hides the sheet. The page flag, checkbox and date stay in
                // BottomSheetContainer's state.
                Text(
                    modifier = Modifier.clickable(onClick = { coroutineScope.launch { hideBottomSheet() } }),
                    text = stringResource(R.string.general_cancel)
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Label follows checkedState: Next when peer-to-peer is chosen, Join otherwise.
                // The selectedDate?.let makes a tap do nothing if no date is present.
                WideBrandingColorButton(
                    text = (if (checkedState) stringResource(R.string.general_next) else stringResource(
                        R.string.general_join
                    )),
                    enabled = true,
                    onClick = {
                        selectedDate?.let {
                            if (checkedState) {
                                // Advances to the invite page without joining; the join happens
                                // there when invites are sent.
                                toggleOnFirstScreen()
                            } else {
                                if (clickEnabled) {
                                    clickEnabled = false
                                    // Joins with the chosen start day as an OffsetDateTime at
                                    // 00:00 UTC.
                                    viewModel.joinPersonalChallenge(it)
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * The scrollable detail content behind the sheet: dates, join area, description, points, video and
 * rewards. Which join path runs depends on whether the program is a group challenge and whether it
 * is personal.
 */
@Composable
fun AvailableChallengeDetailComponent(viewModel: ChallengeDetailViewModel, program: V3Program, onSheetClick: () -> Unit, showTeamModal: () -> Unit) {
    // Requires the view model to have loaded rewardSystem before this composes; a null value
    // throws here. A missing currencyName becomes an empty string.
    val rewardSystem = viewModel.uiState.rewardSystem!!
    val currencyName = rewardSystem.currencyName ?: ""

    val context = LocalContext.current
    // Requires the composition's context to be an Activity; it is passed to onRewardsClicked.
    val activity = (context as Activity)
    val awards = program.detail.awards
    val faqs = program.detail.faqs

    // Keeps a direct joinChallenge call from this screen to a single request.
    var clickEnabled by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        if(!program.isPersonal) { // Do not show end dates on personal challenges
            ProgramStartEndDate(
                programStartEndDate = program.detail.programDateDisplay
            )
        }

        Spacer(modifier = Modifier.height(30.dp))

        // Join / Participate in Challenge
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Group challenges either show the admin-only-invite banner with no join control, or a
            // team button. All other challenges get the generic join button.
            if (program.isGroup()) {
                if (program.isGroupAdminOnlyInvite()) {
                    GroupAdminInviteOnlyBanner()
                } else {
                    Text(
                        text = stringResource(R.string.group_participate_in_challenge),
                        modifier = Modifier.padding(bottom = 20.dp),
                        style = CommonTextStyles.medium,
                        color = Color.Black
                    )
                    // If there are no groups yet and the user may not create one, there is no team
                    // to choose, so it joins directly. Otherwise it opens the team modal; that
                    // path is not gated by clickEnabled.
                    JoinTeamButton(program, onClick = {
                        if (program.isGroupChallengeAndNoGroupsCreated() && !program.canCreateGroup()) {
                            if (clickEnabled) {
                                clickEnabled = false
                                viewModel.joinChallenge()
                            }
                        } else {
                            showTeamModal()
                        }
                    })
                }
            } else {
                // Records a Pendo event for the challenge type, then either opens the date sheet
                // or joins.
                WideBrandingColorButton(
                    text = stringResource(R.string.general_join_challenge),
                    enabled = true,
                    onClick = {

                        when (program.typeEnum) {
                            // Only these four types send an event; any other typeEnum falls to the
                            // empty else branch and is not tracked.
                            V3Program.TypeEnum.Challenge_YesNo -> {
                                PendoHelper.trackEvent(PendoEvent.Join_Button_YesNoChallenge)
                            }
                            V3Program.TypeEnum.Challenge_SelfReport -> {
                                PendoHelper.trackEvent(PendoEvent.Join_Button_SelfReportChallenge)
                            }
                            V3Program.TypeEnum.Challenge_Fitness -> {
                                PendoHelper.trackEvent(PendoEvent.Join_Button_FitnessChallenge)
                            }
                            V3Program.TypeEnum.Challenge_Count -> {
                                PendoHelper.trackEvent(PendoEvent.Join_Button_CountChallenge)
                            }
                            else -> {

                            }
                        }

                        if (program.isPersonal) {
                            // Personal challenges need a start date, so the tap opens the bottom
                            // sheet instead of joining here.
                            onSheetClick()
                        } else {
                            if (clickEnabled) {
                                clickEnabled = false
                                // Non-personal challenges join at once with no date choice,
                                // guarded against repeated taps.
                                viewModel.joinChallenge()
                            }
                        }
                    }
                )
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // A null or empty description renders nothing.
        program.detail.description.let { // Challenge description
            if ((!it.isNullOrEmpty())) {
                ChallengeDescriptionComponent(description = it)
            }
        }

        // Info points
        PointsAndTimeRemaingingComponent(
            status = V3Program.StatusEnum.Available,
            isPersonal = program.isPersonal,
            currencyName = currencyName,
            isPaused = false,
            progress = false,
            startDate = program.startDate,
            endDate = program.endDate,
            statusTopText = program.detail.statusTopText,
            statusBottomText = program.detail.statusBottomText,
            pointsDisplayText = program.pointsDisplayText ?: "",
            currencyPossible = program.totalPossibleCurrency,
            currencyEarned = program.currencyEarned
        )

        Spacer(modifier = Modifier.height(30.dp))

        // Video link section for the program; it is placed after the points block regardless of
        // program type.
        VideoComponent(program) // Challenge video link

        // Rewards
        if (!awards.isNullOrEmpty()) {
            // Rendered only when the program has at least one award; tapping passes the program
            // name, awards and host Activity to onRewardsClicked.
            GenericRowWithChevronSVG(
                rowIcon = painterResource(R.drawable.svg_bottom_nav_trophy_icon),
                setText = stringResource(R.string.bottom_nav_rewards),
                rowClicked = {onRewardsClicked(program.name, awards, activity)}
            )
        }
    }
}

/**
 * Second sheet page: the chosen date range, a user search for invitees, and a Send invite button
 * that starts a peer-to-peer personal challenge.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AvailableChallengeSelectPeerToPeerComponent(viewModel: ChallengeDetailViewModel, toggleOnFirstScreen: () -> Unit, selectedDate: OffsetDateTime?) {
    // Always shown checked. Unticking it calls toggleOnFirstScreen to return to the date page,
    // where the container's checkedState is still true, so that page's button still reads Next.
    var checkedState by remember { mutableStateOf(true) }


    var showInfoDialog by remember { mutableStateOf(false) }
    val toggleShowInfoDialog: () -> Unit = { showInfoDialog = !showInfoDialog }

    // The invitee waiting for delete confirmation; the dropdown sets it through setDeleteUser.
    var deleteUser by remember { mutableStateOf<userSearchItemInterface?>(null) }
    var peerP2PDeleteDialog by remember { mutableStateOf(false) }
    // The same toggle both opens the delete dialog (from the dropdown) and closes it (from the
    // dialog).
    val onDeleteCancel: (() -> Unit) = { peerP2PDeleteDialog = !peerP2PDeleteDialog }

    var clickEnabled by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Same info dialog as the date page, with this page's own flag.
        if (showInfoDialog) {
            PeerToPeerInfoDialog(toggleShowInfoDialog)
        }

        // The dialog needs both the flag and a pending user; with either missing nothing is shown.
        if (peerP2PDeleteDialog) deleteUser?.let {
            PeerP2PDeleteDialog(
                togglePeerP2PDeleteDialog = onDeleteCancel,
                removeSelectedUser = viewModel::removeSelectedUser,
                user = it
            )
        }

        Text(
            modifier = Modifier,
            text = stringResource(R.string.available_program_select_start_date),
            style = TextStyle(
                color = CommonColors.textColor,
                fontSize = 18.sp,
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
                lineHeight = 50.sp
            ),
        )

        Row(
            modifier = Modifier
                .height(65.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically

        ) {
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {

                Checkbox(
                    checked = checkedState,
                    onCheckedChange = { toggleOnFirstScreen() },
                    colors = CheckboxDefaults.colors(checkedColor = ComposeBrandHelper.composeBrandingColor)
                )

                Text(
                    text = stringResource(R.string.available_program_make_peer_to_peer),
                    style = TextStyle(
                        color = CommonColors.textColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                        lineHeight = 50.sp,
                    ),
                )
            }

            Icon(imageVector = Icons.Outlined.Info, "Info",
                modifier = Modifier
                    .size(32.dp)  // Optional: Set the size of the icon
                    .clickable(onClick = toggleShowInfoDialog),  // Specify the click action here
                tint = colorResource(R.color.tracker_button_disabled)  // Specify the tint color here
            )
        }

        Divider(
            color = colorResource(R.color.coaching_divider_color),
            thickness = 1.dp
        )



        // The range row appears only when a start date exists. The end is start plus 30 days, so a
        // start on day 5 of a 31-day month shows an end on day 4 of the next month. Month names
        // come from the default locale.
        selectedDate?.let { selected: OffsetDateTime ->
            val formatter = DateTimeFormatter.ofPattern("MMM dd, yyyy")
            // Display only here; the invite call below receives just the start date.
            val endDate = selected.plusDays(30)

            // Tapping the range returns to the date page to pick another start day.
            Row(
                modifier = Modifier
                    .height(65.dp)
                    .fillMaxWidth()
                    .clickable(onClick = { toggleOnFirstScreen() }),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically

            ) {
                Text(
                    modifier = Modifier,
                    text = stringResource(R.string.available_program_date_range),
                    style = TextStyle(
                        color = CommonColors.textColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight(400),
                    ),
                )

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier,
                        text = formatter.format(selected) + " - " + formatter.format(endDate),
                        style = TextStyle(
                            color = CommonColors.textColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(300),
                            textAlign = TextAlign.Center,
                            lineHeight = 50.sp,
                        ),
                    )

                    Icon(
                        imageVector = Icons.Outlined.ChevronRight, "Info",
                        modifier = Modifier
                            .size(32.dp),  // Optional: Set the size of the icon
                        tint = colorResource(R.color.tracker_button_disabled)  // Specify the tint color here
                    )
                }
            }
        }

        Divider(
            color = colorResource(R.color.coaching_divider_color),
            thickness = 1.dp
        )

        Text(
            modifier = Modifier
                .padding(top = 6.dp),
            text = stringResource(R.string.available_program_invite_users),
            style = TextStyle(
                color = CommonColors.textColor,
                fontSize = 18.sp,
                fontWeight = FontWeight(400),
                lineHeight = 50.sp,
            ),
        )

        // Read from view model state on each recomposition, so adding the first invitee or
        // removing the last one switches which button renders below.
        var hasUsersAdded = !viewModel.uiState.selectedUsers.isEmpty()

        // Receives a new ArrayList copy of the selected users plus view model method references
        // for searching, adding and removing. togglePeerP2PDeleteDialog and setDeleteUser let it
        // request a delete confirmation through the dialog above.
        AutocompleteDropdownExample(
            selectedUsers = ArrayList(viewModel.uiState.selectedUsers),
            searchTerm = viewModel.uiState.searchTerm,
            list = viewModel.uiState.searchResults,
            updateSearchTerm = viewModel::updateSearchTerm,
            addSelectedUser = viewModel::addSelectedUser,
            removeSelectedUser = viewModel::removeSelectedUser,
            togglePeerP2PDeleteDialog = onDeleteCancel,
            setDeleteUser = { deleteUser = it }
        )

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top

        ) {
            // With no invitees only a disabled-style button is drawn, so the join call cannot run.
            if (hasUsersAdded) {
                WideBrandingColorButton(
                    text = stringResource(R.string.available_program_send_invite),
                    enabled = hasUsersAdded,
                    onClick = {
                        selectedDate?.let {
                            if (clickEnabled) {
                                clickEnabled = false
                                // Sends the peer-to-peer join with the chosen start date;
                                // clickEnabled keeps repeated taps to one request.
                                viewModel.joinPeerToPeerPersonalChallenge(it)
                            }
                        }
                    }
                )
            } else {
                WideBrandingColorButtonDisabled(
                    text = stringResource(R.string.available_program_send_invite),
                )
            }
        }
    }
}
