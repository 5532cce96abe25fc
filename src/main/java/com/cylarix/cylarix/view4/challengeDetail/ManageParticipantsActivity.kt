/*
 * Shows the participants of a peer-to-peer challenge, lists the users still waiting to respond,
 * and lets the user invite or remove people. The activity reads a challenge id and an owner id
 * from its intent. It keeps two pieces of UI state: the user picked for removal and whether the
 * removal dialog is open. It hands setters for both down to ManageParticipantsScreen, the two list
 * sections and SearchBottomSheet, so each place where users appear can start the same removal
 * flow. All list data comes from ManageParticipantsViewModel.uiState, and the initial load is
 * requested from composition until that state reports it is initialized.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.userSearchItemInterface
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.cylarix.cylarix.view4.challengeDetail.ManageParticipantsViewModel
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.outlined.Group
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.WideBrandingColorButton
import java.util.ArrayList

class ManageParticipantsActivity : AppCompatActivity() {
    companion object {
        /**
         * These are horizontal paddings in dp shared by every section. The title row uses
         * LEFT_BORDER minus 10, so its 48dp icon sits 20dp in while the list sections start at
         * 30dp.
         */
        val LEFT_BORDER = 30
        val RIGHT_BORDER = 8

        /**
         * Intent extra keys. The screen renders only when both extras are present.
         */
        val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        val EXTRA_OWNER_ID = "EXTRA_OWNER_ID"
    }

    /**
     * The Koin viewModel delegate resolves the view model lazily. It is scoped to the activity, so
     * uiState survives configuration changes.
     */
    val viewModel: ManageParticipantsViewModel by viewModel()

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If either extra is missing, the setContent block below emits nothing and the activity
        // shows a blank window.
        val challengeId = intent.getStringExtra(EXTRA_CHALLENGE_ID)
        val ownerId = intent.getStringExtra(EXTRA_OWNER_ID)

        setContent {
            if (challengeId != null && ownerId != null) {
                // confirmValueChange always returns true, so the sheet never vetoes a state
                // change, including dismissal by swipe or scrim tap.
                val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, confirmValueChange = { true })
                val coroutineScope = rememberCoroutineScope()
                // A single callback toggles the sheet: it shows the sheet when hidden and hides it
                // otherwise. show and hide are suspending animations, so they run in the
                // composition-scoped coroutine scope. The add button opens the sheet with this
                // callback, and the send-invite button closes it.
                val onSheetClick: () -> Unit = {
                    coroutineScope.launch {
                        if (!bottomSheetState.isVisible) {
                            bottomSheetState.show()
                        } else {
                            bottomSheetState.hide()
                        }
                    }
                }

                // Held with remember rather than rememberSaveable. It survives recomposition, but
                // it is reset to null when the activity is recreated.
                var deleteUser: userSearchItemInterface? by remember { mutableStateOf(null) }
                // Wrapping the lambda in remember keeps one instance across recompositions. Each
                // call logs the removal analytics event before storing the user, so the event
                // fires whenever a removal is started, not when it is confirmed.
                val setDeleteUser: (userSearchItemInterface) -> Unit = remember {
                    { newUser: userSearchItemInterface ->
                        PendoHelper.trackEvent(PendoEvent.Remove_Peer_Participant_YesNoChallenge)
                        deleteUser = newUser
                    }
                }

                // One toggle both opens and closes the dialog. Callers must pair an opening call
                // with a closing one, or the flag stays inverted.
                var showPeerP2PDeleteDialog by remember { mutableStateOf(false) }
                val togglePeerP2PDeleteDialog: () -> Unit = remember {
                    {
                        showPeerP2PDeleteDialog = !showPeerP2PDeleteDialog
                    }
                }

                // The sheet content and the main screen receive the same setDeleteUser and toggle
                // lambdas. A removal started inside the search sheet therefore drives the dialog
                // drawn by ManageParticipantsScreen.
                ModalBottomSheetLayout(
                    sheetContent = {
                        SearchBottomSheet(
                            viewModel = viewModel,
                            uiState = viewModel.uiState,
                            onSheetClick = onSheetClick,
                            sendInvite = viewModel::inviteUsers,
                            togglePeerP2PDeleteDialog = togglePeerP2PDeleteDialog,
                            setDeleteUser = setDeleteUser
                        )
                    },
                    sheetState = bottomSheetState,
                    sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                ) {

                    // This runs during composition, so getInitialData is called again on every
                    // recomposition until uiState.initialized turns true.
                    if (!viewModel.uiState.initialized) {
                        viewModel.getInitialData(challengeId, ownerId)
                    }

                    ManageParticipantsScreen(
                        viewModel = viewModel,
                        onSheetClick = onSheetClick,
                        showPeerP2PDeleteDialog = showPeerP2PDeleteDialog,
                        togglePeerP2PDeleteDialog = togglePeerP2PDeleteDialog,
                        setDeleteUser = setDeleteUser,
                        deleteUser = deleteUser
                    )
                }
            }
        }
    }
}

@Composable
fun ManageParticipantsScreen(
    viewModel: ManageParticipantsViewModel,
    onSheetClick: () -> Unit,
    showPeerP2PDeleteDialog: Boolean,
    togglePeerP2PDeleteDialog: () -> Unit,
    setDeleteUser: (userSearchItemInterface) -> Unit,
    deleteUser: userSearchItemInterface?
) {
    Box {
        Column(modifier = Modifier.fillMaxSize()) {
            // The dialog is drawn only when the flag is set and a user has been chosen. With the
            // flag on but deleteUser null, nothing shows. Its confirm action is removeUser.
            if (showPeerP2PDeleteDialog && deleteUser != null) {
                PeerP2PDeleteDialog(togglePeerP2PDeleteDialog, viewModel::removeUser, deleteUser)
            }
            GenericHeader(stringResource(R.string.general_peer_to_peer))
            // A null challengeDetail means loading is still in progress, so only the header and a
            // spinner are drawn.
            if (viewModel.uiState.challengeDetail == null) {
                SpinningProgressBar2()
            } else {
                // The null check just above is what guards this !!. uiState is read a second time
                // here rather than captured once.
                val program = viewModel.uiState.challengeDetail!!.program
                Spacer(modifier = Modifier.height(30.dp))
                TitleComponent(program.name)
                // Both sections share removeUser and the dialog callbacks. Only this participants
                // section receives captainUserId.
                ParticipantsComponent(
                    isCaptain = viewModel.uiState.isCaptain,
                    captainUserId = viewModel.uiState.captainUserId,
                    participatingUsers = viewModel.uiState.participatingUsers,
                    onSheetClick = onSheetClick,
                    removeSelectedUser = viewModel::removeUser,
                    togglePeerP2PDeleteDialog = togglePeerP2PDeleteDialog,
                    setDeleteUser = setDeleteUser
                )
                WaitingOnResponseComponent(
                    isCaptain = viewModel.uiState.isCaptain,
                    invitedUsers = viewModel.uiState.invitedUsers,
                    removeSelectedUser = viewModel::removeUser,
                    togglePeerP2PDeleteDialog = togglePeerP2PDeleteDialog,
                    setDeleteUser = setDeleteUser
                )
            }
        }
    }
}

@Composable
fun TitleComponent(challengeName: String) {
    val brandingColor = ComposeBrandHelper.composeBrandingColor
    // The start padding works out to 30 - 10 = 20dp. The end padding is 8dp, and 20dp of bottom
    // padding separates the title from the grey participants block.
    Row(
        modifier = Modifier
            .padding(
                start = (ManageParticipantsActivity.LEFT_BORDER - 10).dp,
                end = ManageParticipantsActivity.RIGHT_BORDER.dp,
                bottom = 20.dp
            )
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Outlined.Group,
            contentDescription = "Group Icon",
            modifier = Modifier.size(48.dp),
            tint = brandingColor
        )
        Text(
            text = challengeName,
            modifier = Modifier.padding(start = 18.dp),
            style = TextStyle(
                color = Color(0xFF000000),
                fontSize = 14.sp,
                fontWeight = FontWeight(400)
            )
        )
    }
}

/**
 * Draws the light grey participants block: a heading, an add button for the captain, a count line
 * and the participant chips.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ParticipantsComponent(
    isCaptain: Boolean,
    captainUserId: String?,
    participatingUsers: ArrayList<userSearchItemInterface>,
    onSheetClick: () -> Unit,
    removeSelectedUser: (userSearchItemInterface) -> Unit,
    togglePeerP2PDeleteDialog: () -> Unit,
    setDeleteUser: (userSearchItemInterface) -> Unit
) {
    val brandingColor = ComposeBrandHelper.composeBrandingColor
    Column(
        modifier = Modifier
            .background(Color(0xFFF8F8F8))
            .padding(
                start = ManageParticipantsActivity.LEFT_BORDER.dp,
                top = 10.dp,
                end = ManageParticipantsActivity.RIGHT_BORDER.dp
            )
            .fillMaxWidth()
    ) {
        Row {
            Text(
                text = stringResource(R.string.peer_participants),
                style = TextStyle(
                    color = CommonColors.textColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(500)
                )
            )
            // Only the captain may add participants
            if (isCaptain) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End
                ) {
                    // Logs the add-participants event first and then toggles the sheet. Because
                    // the button only appears on the main screen, the toggle opens the sheet here.
                    FloatingActionButton(
                        onClick = {
                            PendoHelper.trackEvent(PendoEvent.Add_Peer_Participants_YesNoChallenge)
                            onSheetClick()
                        },
                        modifier = Modifier.size(38.dp),
                        backgroundColor = brandingColor,
                        contentColor = Color.White
                    ) {
                        Icon(imageVector = Icons.Filled.Add, contentDescription = null)
                    }
                }
            }
        }
        // The format string receives the list size as its argument. With three participants, for
        // example, the number 3 is passed to group_participating.
        Text(
            text = stringResource(R.string.group_participating, participatingUsers.size),
            style = TextStyle(
                color = CommonColors.textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                lineHeight = 50.sp
            )
        )
        // FlowRow wraps the chips onto new lines when they exceed the available width, instead of
        // scrolling.
        FlowRow(modifier = Modifier.padding(8.dp)) {
            for (user in participatingUsers) {
                // The captain flag and captainUserId are passed on to each chip, along with both
                // removeSelectedUser and the dialog callbacks.
                UserChip(
                    user,
                    removeSelectedUser,
                    setDeleteUser,
                    togglePeerP2PDeleteDialog,
                    isCaptain,
                    captainUserId
                )
            }
        }
    }
}

/**
 * Draws the darker grey block of invited users who have not yet responded, as a collapsible list.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun WaitingOnResponseComponent(
    isCaptain: Boolean,
    invitedUsers: ArrayList<userSearchItemInterface>,
    removeSelectedUser: (userSearchItemInterface) -> Unit,
    togglePeerP2PDeleteDialog: () -> Unit,
    setDeleteUser: (userSearchItemInterface) -> Unit
) {
    Column(
        modifier = Modifier
            .background(Color(0xFFE8E8E8))
            .padding(
                start = ManageParticipantsActivity.LEFT_BORDER.dp,
                top = 10.dp,
                end = ManageParticipantsActivity.RIGHT_BORDER.dp
            )
            .fillMaxWidth()
    ) {
        // Expansion state lives only in this composable and starts expanded. It resets whenever
        // this section leaves composition.
        var expanded by remember { mutableStateOf(true) }
        val toggleExpanded = remember { { expanded = !expanded } }
        // The whole header row is the click target. Tapping it logs an analytics event and flips
        // expanded even when there are no invitations and no arrow is shown.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    PendoHelper.trackEvent(PendoEvent.Waiting_On_Response_Expand_Collapse_YesNoChallenge)
                    toggleExpanded()
                }
        ) {
            Text(
                text = stringResource(R.string.group_waiting_on_response, invitedUsers.size),
                style = TextStyle(
                    color = CommonColors.textColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight(500)
                )
            )
            // The expand or collapse arrow is shown only when at least one invitation exists. With
            // an empty list, the count text appears alone.
            if (invitedUsers.isNotEmpty()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End
                ) {
                    if (expanded) {
                        Icon(
                            imageVector = Icons.Filled.ExpandLess,
                            contentDescription = "Minimize",
                            modifier = Modifier.size(48.dp)
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Filled.ExpandMore,
                            contentDescription = "Expand",
                            modifier = Modifier.size(48.dp)
                        )
                    }
                }
            }
        }
        // AnimatedVisibility animates the chip row in and out, rather than dropping it from the
        // layout at once.
        AnimatedVisibility(visible = expanded) {
            FlowRow(modifier = Modifier.padding(8.dp)) {
                for (user in invitedUsers) {
                    // No captainUserId argument is passed here, so UserChip falls back to whatever
                    // default it declares for that parameter.
                    UserChip(
                        user,
                        removeSelectedUser,
                        setDeleteUser,
                        togglePeerP2PDeleteDialog,
                        isCaptain
                    )
                }
            }
        }
    }
}

/**
 * Contains the invite search: a title, the autocomplete field and the send button. Search state is
 * read from uiState, while every change goes back through the AbstractSearchViewModel methods.
 */
@Composable
fun SearchBottomSheet(
    viewModel: AbstractSearchViewModel,
    uiState: SearchUIState,
    onSheetClick: () -> Unit,
    sendInvite: () -> Unit,
    togglePeerP2PDeleteDialog: () -> Unit,
    setDeleteUser: (userSearchItemInterface) -> Unit
) {
    Column(modifier = Modifier.padding(12.dp)) {
        Text(
            text = stringResource(R.string.available_program_invite_users),
            style = TextStyle(
                color = CommonColors.textColor,
                fontSize = 18.sp,
                fontWeight = FontWeight(400),
                lineHeight = 50.sp
            )
        )
        // The selection is read once. That single value feeds both the dropdown and the enabled
        // state of the send button, so the two stay consistent within one composition.
        val selectedUsers = uiState.gimmeSelectedUsers()
        // The dropdown receives a new ArrayList copied from the selection, along with the current
        // search term and results. The view model handles term updates, adding and removing
        // selections, and the removal-dialog callbacks.
        AutocompleteDropdownExample(
            ArrayList(selectedUsers),
            uiState.gimmeSearchTerm(),
            uiState.gimmeSearchResults(),
            viewModel::updateSearchTerm,
            viewModel::addSelectedUser,
            viewModel::removeSelectedUser,
            togglePeerP2PDeleteDialog,
            setDeleteUser
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center
        ) {
            // The button is enabled only when at least one user is selected. A null or empty
            // selection disables it.
            WideBrandingColorButton(
                stringResource(R.string.available_program_send_invite),
                !selectedUsers.isNullOrEmpty(),
                {
                    // The invite is sent before the sheet is toggled. The sheet is open while this
                    // button is reachable, so the toggle hides it.
                    sendInvite()
                    onSheetClick()
                }
            )
        }
    }
}
