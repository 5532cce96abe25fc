package com.cylarix.cylarix.view4.challengeDetail.team

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroupStatus
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.ProgramGroupData
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.WideBrandingColorButtonDisabled
import com.cylarix.cylarix.view4.challengeDetail.CreateGroupStatus
import com.cylarix.cylarix.view4.challengeDetail.CreateGroupUIState
import com.cylarix.cylarix.view4.challengeDetail.getV3Program

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Preview that renders the sheet with a default V3Program and no-op callbacks; the null
 * createGroupUIState and joinGroupMembers mean no name error is shown and no member list is drawn.
 */
@Preview
@Composable
fun TeamPickerScreenPreview() {
    TeamPickerBottomSheet(
        program = V3Program(),
        onSheetClick = {},
        joinSwitchGroup = {},
        refresh = {},
        createTeam = {},
        createGroupUIState = null,
        resetCreateGroupStatus = {},
        getTeamMembers = {},
        joinGroupMembers = null
    )
}

/**
 * Shows either the team picker or the team creation form, chosen by a local flag. Both views
 * receive the same onSheetClick, so either one can close the sheet; the data and actions come from
 * the caller.
 */
@Composable
fun TeamPickerBottomSheet(
    program: V3Program,
    onSheetClick: () -> Unit,
    joinSwitchGroup: (ProgramGroup) -> Unit,
    refresh: () -> Unit,
    createTeam: (String) -> Unit,
    createGroupUIState: CreateGroupUIState?,
    resetCreateGroupStatus: () -> Unit,
    getTeamMembers: (groupId: String) -> Unit,
    joinGroupMembers: ProgramGroupData?,
) {
    // Remembered in this composition and starting false, so the sheet always opens on the picker;
    // if the sheet leaves composition the flag starts over at false.
    var isShowCreateTeamScreen by remember {
        mutableStateOf(false)
    }

    // One toggle is passed to both children: the picker's create entry flips it to true and the
    // creation screen's Back flips it back to false.
    val showCreateTeamScreen: () -> Unit = {
        isShowCreateTeamScreen = !isShowCreateTeamScreen
    }

    if (!isShowCreateTeamScreen) {
        TeamPickerComponent(
            program = program,
            onSheetClick = onSheetClick,
            joinSwitchGroup = joinSwitchGroup,
            refresh = refresh,
            showCreateTeamScreen = showCreateTeamScreen,
            getTeamMembers = getTeamMembers,
            joinGroupMembers = joinGroupMembers
        )
    } else {
        // resetCreateGroupStatus is not passed down, so this component only reads
        // createGroupUIState and never clears it.
        TeamCreateComponent(
            program = program,
            createTeam = createTeam,
            createGroupUIState = createGroupUIState,
            onSheetClick = onSheetClick,
            toggleShowCreateTeamScreen = showCreateTeamScreen
        )
    }
}

@Preview
@Composable
fun TeamCreateComponentPreview() {
    TeamCreateComponent(
        program = getV3Program(true),
        createTeam = {},
        createGroupUIState = null,
        onSheetClick = {},
        toggleShowCreateTeamScreen = {}
    )
}

@Composable
fun TeamCreateComponent(
    program: V3Program,
    createTeam: (String) -> Unit,
    createGroupUIState: CreateGroupUIState?,
    onSheetClick: () -> Unit,
    toggleShowCreateTeamScreen: () -> Unit,
) {
    // Logs the status and group name on every recomposition where a state exists, which helps
    // trace the create flow.
    createGroupUIState?.let {
        Timber.d("createGroupUIState = (${it.status.name}, ${it.groupName})")
    }
    // A Created status closes the sheet by calling onSheetClick while composing, not from a click
    // handler, and nothing of the form is drawn in this case.
    if (createGroupUIState?.status == CreateGroupStatus.Created) {
        onSheetClick()
    } else {
        // Holds the typed name only while this branch is composed. Going Back removes the branch,
        // so the text is lost. The empty start value keeps Create disabled.
        var teamName by remember { mutableStateOf("") }
        // The error shows only when the last API failure was for exactly the name in the field.
        // For example, an ApiError for "Runners" shows red while the field reads "Runners", and
        // clears once it is edited to "Runners2".
        val showNameError =
            createGroupUIState?.status == CreateGroupStatus.ApiError && createGroupUIState.groupName == teamName
        // Uses the same 517dp fixed height as the picker column, so switching screens does not
        // resize the sheet.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .height(517.dp)) {
            // The fixed 150dp row gives the label, field and error text a set height, so the error
            // appearing does not move the content below it.
            Row(modifier = Modifier.height(150.dp)) {
                Column {
                    Text(
                        stringResource(R.string.team_create_name),
                        modifier = Modifier.padding(bottom = 16.dp),
                        style = CommonTextStyles.medium
                    )
                    // When showNameError is true, both the focused and unfocused border colours
                    // become red, so the error is visible whether or not the field has focus.
                    OutlinedTextField(
                        value = teamName,
                        onValueChange = { teamName = it },
                        modifier = Modifier
                            .padding(bottom = 4.dp)
                            .fillMaxWidth(),
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            textColor = colorResource(R.color.primary_text_color),
                            cursorColor = colorResource(R.color.primary_text_color),
                            focusedBorderColor = if (showNameError) Color.Red else colorResource(
                                R.color.tracker_button_disabled
                            ),
                            unfocusedBorderColor = if (showNameError) Color.Red else colorResource(
                                R.color.tracker_button_disabled
                            ),
                            focusedLabelColor = colorResource(R.color.tracker_button_disabled)
                        ),
                        textStyle = TextStyle(
                            color = colorResource(R.color.primary_text_color),
                            fontSize = 12.sp,
                            fontFamily = FontFamily.SansSerif
                        ),
                    )
                    AnimatedVisibility(visible = showNameError) {
                        TeamNameErrorText()
                    }
                }
            }
            // weight(1f) makes this column fill the space between the name row and the button row,
            // which keeps the buttons at the bottom of the 517dp column.
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 10.dp)
                .weight(1f)
            ) {
                // The limits line appears only when both values are positive. For example,
                // groupMin 2 and groupMax 10 are formatted into team_min_max, and if either is 0
                // the line is hidden.
                program.detail?.apply {
                    if (groupMin > 0 && groupMax > 0) {
                        Text(
                            text = stringResource(
                                R.string.team_min_max,
                                groupMin,
                                groupMax
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                // The size hint appears under the same condition as the name error, so an API
                // failure for the current name shows both.
                AnimatedVisibility(visible = showNameError) {
                    TeamSizeHintText()
                }
            }
            // Two columns of equal weight split the bottom row evenly between Back and Create.
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 4.dp)
                ) {
                    Text(
                        stringResource(R.string.general_back), modifier = Modifier.clickable {
                            // Returns to the picker. This removes this composable, and the typed
                            // name goes with it.
                            toggleShowCreateTeamScreen()
                        },
                        style = CommonTextStyles.medium
                    )
                }
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 4.dp)
                ) {
                    // An empty name shows the disabled button. Any non-empty text, even spaces
                    // alone, enables Create.
                    if (teamName.isEmpty()) {
                        WideBrandingColorButtonDisabled(stringResource(R.string.general_create))
                    } else {
                        WideBrandingColorButton(
                            stringResource(R.string.general_create),
                            true
                        ) {
                            // Records an analytics event for fitness and count challenges only.
                            // The when is used as a statement, so the null branch just means no
                            // event for other types.
                            when (program.typeEnum) {
                                V3Program.TypeEnum.Challenge_Fitness -> PendoHelper.trackEvent(
                                    PendoEvent.Createbutton_CreateTeamFlow_FitnessChallenge
                                )
                                V3Program.TypeEnum.Challenge_Count -> PendoHelper.trackEvent(
                                    PendoEvent.Createbutton_CreateTeamFlow_CountChallenge
                                )
                                else -> null
                            }
                            // Passes the raw typed text on. The outcome comes back through
                            // createGroupUIState, which drives the close path or the error path
                            // above.
                            createTeam(teamName)
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun TeamPickerComponent(
    program: V3Program,
    onSheetClick: () -> Unit,
    joinSwitchGroup: (ProgramGroup) -> Unit,
    refresh: () -> Unit,
    showCreateTeamScreen: () -> Unit,
    getTeamMembers: (groupId: String) -> Unit,
    joinGroupMembers: ProgramGroupData?) {

    // Reads programGroups and currentGroup from program.detail without a null check.
    val teams = program.detail.programGroups
    val currentGroup: ProgramGroup? = program.detail.currentGroup
    // Removes the team the user is already in, so it cannot be picked again, then sorts the rest
    // by name in natural String order. In that order uppercase comes first, for example "Zebra"
    // before "apple".
    val sortedTeams = (if (currentGroup == null) teams else teams.filter {
        it.id != currentGroup.id
    }).sortedBy {
        it.name
    }
    // Tapping the field toggles the dropdown, and so does tapping anywhere on the open menu's
    // surface.
    var isShowMenu by remember { mutableStateOf(false) }
    val showMenu: () -> Unit = {
        isShowMenu = !isShowMenu
    }
    // Stays null until a team is picked, and while it is null the Join button is disabled.
    var selectedTeam: ProgramGroup? by remember { mutableStateOf(null) }
    // Asks for the picked group's members, which arrive later as joinGroupMembers. It then closes
    // the menu and stores the selection.
    val pickTeam: (ProgramGroup) -> Unit = {
        getTeamMembers(it.id)
        isShowMenu = false
        selectedTeam = it
    }
    // Does nothing when no team is selected. Otherwise it records analytics, joins the team,
    // closes the sheet, refreshes, and finally posts the selected ProgramGroup on the default
    // EventBus for any subscribers.
    val joinTeam: () -> Unit = {
        selectedTeam?.let {
            when (program.typeEnum) {
                V3Program.TypeEnum.Challenge_Fitness -> PendoHelper.trackEvent(
                    PendoEvent.JoinButton_JoinFlow_FitnessChallenge
                )
                V3Program.TypeEnum.Challenge_Count -> PendoHelper.trackEvent(
                    PendoEvent.JoinButton_JoinFlow_CountChallenge
                )
                else -> null
            }
            joinSwitchGroup(it)
            onSheetClick()
            refresh()
            EventBus.getDefault()
                .post(it)
        }
    }
    // Computed on each recomposition and handed to the menu content together with the toggle that
    // opens the creation screen.
    val canCreateGroup = program.canCreateGroup()
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp)
        .height(517.dp)
    ) {
        Row{
            Column {
                Text(
                    stringResource(R.string.general_select_team),
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = CommonTextStyles.medium
                )
                val borderShape : Shape = RoundedCornerShape(5.dp)
                val borderStroke = BorderStroke(1.dp, CommonColors.secondaryGray)
                // Because clickable comes after the padding, the horizontal padding is not part of
                // the tap target.
                Surface(modifier = Modifier
                        .height(42.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .clickable(onClick = showMenu),
                    shape = borderShape,
                    color = Color.White,
                    border = borderStroke) {

                    Box(contentAlignment = Alignment.TopStart) {
                        // Shows the selected team's name. Before a pick, only the chevron icon is
                        // drawn in the field.
                        selectedTeam?.apply {
                            Text(
                                name,
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(horizontal = 12.dp),
                                style = CommonTextStyles.medium
                            )
                        }
                        Icon(
                            Icons.Filled.ExpandMore,
                            contentDescription = "Expand",
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .size(28.dp)
                                .align(Alignment.CenterEnd),
                        )
                    }
                }
            }
        }
        // The menu expands inside the column below the field, so it pushes the content below it
        // down instead of overlaying it.
        AnimatedVisibility(visible = isShowMenu) {
            val menuShape: Shape = RoundedCornerShape(5.dp)
            // The surface's own click handler toggles the menu, so a tap inside the menu that
            // misses a team row closes it. Picking a row closes it through pickTeam.
            Surface(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clickable(onClick = showMenu),
                shape = menuShape,
                color = Color.White,
                border = BorderStroke(0.5.dp, CommonColors.secondaryGray)) {
                TeamPickerMenuContent(
                    teams = sortedTeams,
                    currentGroup = currentGroup,
                    pickTeam = pickTeam,
                    canCreateGroup = canCreateGroup,
                    showCreateTeamScreen = showCreateTeamScreen,
                    program = program
                )
            }
        }
        // Drawn whenever the caller supplies member data. It depends on joinGroupMembers, not
        // directly on selectedTeam.
        if (joinGroupMembers != null) TeamMembers(joinGroupMembers)
        // A weighted spacer takes the leftover height, which pins the Cancel and Join row to the
        // bottom.
        Spacer(modifier = Modifier.weight(1f))
        Row(modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 4.dp)
            ) {
                Text(
                    stringResource(R.string.general_cancel),
                    modifier = Modifier.clickable {
                        // Closes the sheet without joining a team or recording analytics.
                        onSheetClick()
                    },
                    style = CommonTextStyles.medium,
                )
            }
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 4.dp)
            ) {
                // The disabled variant takes no click handler, so joinTeam can only run after a
                // selection.
                if (selectedTeam == null) {
                    WideBrandingColorButtonDisabled(
                        text = stringResource(R.string.general_join)
                    )
                } else {
                    WideBrandingColorButton(
                        text = stringResource(R.string.general_join),
                        enabled = true,
                        onClick = joinTeam
                    )
                }
            }
        }
    }
}

@Composable
fun TeamMembers(group: ProgramGroupData) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(
            stringResource(R.string.team_members),
            fontWeight = FontWeight.Bold,
            style = CommonTextStyles.medium
        )
        // Groups with a max of 200 or more show a message instead of a list. For example, max 250
        // shows team_members_too_many, while max 50 shows the members.
        if (group.max >= 200) {
            Text(
                text = stringResource(R.string.team_members_too_many),
                style = CommonTextStyles.medium
            )
        } else {
            val teamMembers = group.groupUsers
            // A null list and an empty list both show the no-members text.
            if (teamMembers.isNullOrEmpty()) {
                Text(
                    text = stringResource(R.string.team_no_members),
                    modifier = Modifier.padding(40.dp),
                    style = CommonTextStyles.medium
                )
            } else {
                // The list height is capped at 200dp, and members past that height are scrolled
                // inside the list.
                LazyColumn(
                    Modifier
                        .verticalScroll(rememberScrollState())
                        .heightIn(min = 0.dp, max = 200.dp)
                        .padding(8.dp)
                ) {
                    // Each row receives the whole list plus its index, and TeamMemberItem reads
                    // the entry it needs.
                    items(teamMembers.size) { i ->
                        TeamMemberItem(teamMembers, i)
                    }
                }
            }
        }
    }
}

@Composable
fun TeamRow(
    group: ProgramGroup,
    currentGroup: ProgramGroup?,
    pickTeam: (ProgramGroup) -> Unit,
) {
    // A team whose status is Full gets the label "(Full)" and ignores taps. For example, a full
    // "Runners" reads "Runners (Full)" and cannot be picked.
    val isFull = group.status == ProgramGroupStatus.Full
    val text = if (isFull) "${group.name} (Full)" else group.name
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Full teams are left unselectable, so the user cannot start joining a team with
                // no room.
                if (isFull) {
                    // do nothing
                } else {
                    pickTeam(group)
                }
            },
        style = CommonTextStyles.medium,
        textAlign = TextAlign.Start
    )
}

/**
 * The menu entry that leads to team creation. A tap records analytics for the program type, then
 * calls the shared toggle to switch the sheet to the creation form.
 */
@Composable
fun CreateGroupOption(
    showCreateTeamScreen: () -> Unit,
    programTypeEnum: V3Program.TypeEnum
) {
    val showNewTeamScreen: () -> Unit = {
        when (programTypeEnum) {
            V3Program.TypeEnum.Challenge_Fitness -> PendoHelper.trackEvent(
                PendoEvent.Createbutton_JoinFlow_FitnessChallenge
            )
            V3Program.TypeEnum.Challenge_Count -> PendoHelper.trackEvent(
                PendoEvent.Createbutton_JoinFlow_CountChallenge
            )
            else -> null
        }
        showCreateTeamScreen()
    }
    // Blue text with a click handler works as a link-style action instead of a button.
    Text(
        text = stringResource(R.string.team_create_new),
        modifier = Modifier.clickable { showNewTeamScreen() },
        color = Color.Blue,
        style = CommonTextStyles.medium
    )
}
