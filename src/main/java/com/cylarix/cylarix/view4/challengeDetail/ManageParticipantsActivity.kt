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
import unnamed.ManageParticipantsViewModel

class ManageParticipantsActivity : AppCompatActivity() {
    companion object {
        val LEFT_BORDER = 30
        val RIGHT_BORDER = 8

        val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        val EXTRA_OWNER_ID = "EXTRA_OWNER_ID"
    }

    val viewModel: ManageParticipantsViewModel by viewModel()

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val challengeId = intent.getStringExtra(EXTRA_CHALLENGE_ID)
        val ownerId = intent.getStringExtra(EXTRA_OWNER_ID)

        setContent {
            // If either extra is missing, setContent gets an empty body and the screen stays
            // blank; nothing is loaded or shown.
            if (challengeId != null && ownerId != null) {
                // Returning true accepts every state change, so swipes can also dismiss the sheet.
                val bottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden) { true }
                val coroutineScope = rememberCoroutineScope()
                // show() and hide() suspend, so they run in the composition's scope; one callback
                // both opens and closes the sheet.
                val onSheetClick: () -> Unit = {
                    coroutineScope.launch {
                        if (!bottomSheetState.isVisible) {
                            bottomSheetState.show()
                        } else {
                            bottomSheetState.hide()
                        }
                    }
                }

                // Stays null until a user is chosen for removal.
                var deleteUser: userSearchItemInterface? by remember { mutableStateOf(null) }
                // Remembered so recompositions reuse the same lambda. The event is tracked before
                // the user is stored.
                val setDeleteUser: (userSearchItemInterface) -> Unit = remember {
                    { newUser: userSearchItemInterface ->
                        PendoHelper.trackEvent(PendoEvent.Remove_Peer_Participant_YesNoChallenge)
                        deleteUser = newUser
                    }
                }

                var showPeerP2PDeleteDialog by remember { mutableStateOf(false) }
                // The sheet (as isPeerChallenge) and the screen share this toggle, so both flip
                // the same dialog flag.
                val togglePeerP2PDeleteDialog: () -> Unit = remember {
                    {
                        showPeerP2PDeleteDialog = !showPeerP2PDeleteDialog
                    }
                }

                ModalBottomSheetLayout(
                    sheetContent = {
                        SearchBottomSheet(
                            viewModel = viewModel,
                            uiState = viewModel.uiState,
                            onSheetClick = onSheetClick,
                            addUser = viewModel::inviteUsers,
                            isPeerChallenge = togglePeerP2PDeleteDialog,
                            removeUser = setDeleteUser
                        )
                    },
                    sheetState = bottomSheetState,
                    sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                ) {

                    // This runs inside composition, so the initialized check is the only thing
                    // that keeps each recomposition from requesting the data again.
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
