package com.cylarix.cylarix.view4.you

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.MissionStatement
import com.cylarix.cylarix.network2.MissionStatementType
import com.cylarix.cylarix.view4.SpinningProgressBar2
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun YouScreen(viewModel: YouScreenViewModel,
              triggerBottomNavVisibility: (Boolean) -> Unit,
              onHardwareBackClick: () -> Unit)
{
    // Runs during composition, so the request is issued on every recomposition until the
    // initialized flag is set.
    if (!viewModel.data.value.initialized)
    {
        viewModel.getInitialData()
    }//end if

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is registered once per entry into composition and removed on
    // dispose, which keeps it from outliving the screen.
    DisposableEffect(Unit) {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        // When the owner is destroyed, the announcement flag is cleared so a later
                        // visit does not start from an announcement.
                        YouScreenHelper.setYouScreenFromAnnouncement(false)
                    }
                    else -> {}
                }
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }


    // The spinner is shown until a profile image is present; the whole screen depends on it.
    if (viewModel.data.value.profileImage != null)
    {
        val profileImage = viewModel.data.value.profileImage!!
        // Falls back to an empty name when any part of the user chain is null.
        val fname = viewModel.data.value.authResult?.data?.user?.userDetails?.firstName ?: ""

        val squareButtonsToShow = squareButtonsToShow(viewModel.data.value)
        val scope = rememberCoroutineScope()

        val personalStatement = viewModel.data.value.missionStatementResponse?.data?.filter { it.type == MissionStatementType.Personal }

        // Holds the last saved personal text. remember has no key, so only the first composition's
        // response sets it; later responses do not reset it.
        val currentMissionText = remember {
            mutableStateOf(
                if (!personalStatement.isNullOrEmpty()) {
                    personalStatement[0].text
                } else
                    ""
            )
        }
        // Edit buffer bound to the sheet's text field. It starts from the same text as
        // currentMissionText.
        val personalMissionText = remember {
            mutableStateOf(
                if (!personalStatement.isNullOrEmpty())
                personalStatement[0].text
            else
                ""
            )
        }

        val updatePersonalMissionText: (String) -> Unit = {
            setPersonalMissionText(content = it, personalMissionText = personalMissionText)
        }
        val focusManager = LocalFocusManager.current
        val isMissionModalOpen = remember { mutableStateOf(false) }
        val missionStatements = remember {
            mutableStateListOf<MissionStatement>()
        }

        // Add data from your source
        if (viewModel.data.value.missionStatementResponse?.data.isNullOrEmpty()) {
        } else {
            viewModel.data.value.missionStatementResponse?.data?.forEach { missionStatement ->
                missionStatements.add(missionStatement)
            }
        }

        // Any sheet state change marks the modal closed. On Hidden the edit buffer is reset to the
        // saved text, so edits dismissed without Update are dropped. Returning true lets every
        // transition proceed.
        val modalState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmStateChange = { modalBottomSheetValue ->
                setMissionModalOpen(isMissionModalOpen, false)
                when (modalBottomSheetValue) {
                    ModalBottomSheetValue.Hidden -> {
                        triggerBottomNavVisibility(true)
                        focusManager.clearFocus()
                        setPersonalMissionText(currentMissionText(currentMissionText), personalMissionText = personalMissionText)
                        true
                    }
                    else -> {
                        true
                    }
                }
            }
        )

        val sheetClick: () -> Unit = {
            PendoHelper.trackEvent(PendoEvent.Edit_Mission_Statement_Modal)
            setMissionModalOpen(isMissionModalOpen, value = true)
            scope.launch { showMissionSheet(modalState, triggerBottomNavVisibility) }
        }

        // Patches the first Personal entry in the local list and the saved text, so the screen
        // shows the new text without waiting for the refresh. A later sheet dismissal then
        // restores this new text, not the old one.
        val updateMissionStatement: () -> Unit = {
            PendoHelper.trackEvent(PendoEvent.Update_Button_Edit_Mission_Statement_Modal)
            viewModel.updateMissionStatement(personalMissionText(personalMissionText))
            viewModel.refreshData()
            val index = missionStatements.withIndex()
                .filter { it.value.type == MissionStatementType.Personal }
                .map { it.index }
            if (index.isNotEmpty()) {
                missionStatements[index[0]] =
                    missionStatements[index[0]].copy(text = personalMissionText(personalMissionText))
                setCurrentMissionText(
                    currentText = currentMissionText,
                    missionText = personalMissionText(personalMissionText)
                )
            }
            triggerBottomNavVisibility(true)
            setMissionModalOpen(isMissionModalOpen, value = false)
            scope.launch { hideMissionSheet(modalState) }
        }

        // With enabled set to false this handler never intercepts back presses, so the block below
        // does not run.
        BackHandler(false) {
            triggerBottomNavVisibility(true)
            if (isMissionModalOpen(isMissionModalOpen)) {
                setMissionModalOpen(isMissionModalOpen,value = false)
                scope.launch { hideMissionSheetOnBack(modalState) }
            } else {
                onHardwareBackClick()
            }
        }

        val scope2 = rememberCoroutineScope()
        val refreshing = remember { mutableStateOf(false) }
        // The refreshing state drives both the pull gesture and the indicator below.
        val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing(refreshing), onRefresh = { refresh(scope2,viewModel,refreshing) })

        ModalBottomSheetLayout(
            sheetContent = {
                EditMissionStatementModal(missionText = personalMissionText(personalMissionText),
                    onUpdateClick = updateMissionStatement,
                    updateText = updatePersonalMissionText)
            },
            sheetState = modalState,
            sheetShape = RoundedCornerShape(
                topStart = 16.dp,
                topEnd = 16.dp
            )
        ) {
            Box(Modifier.pullRefresh(pullRefreshState), Alignment.TopStart) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp, end = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    SettingsIcon()
                    }

                LazyColumn(modifier = Modifier.fillMaxHeight(),
                    content = youScreenLazyContent(profileImage,fname,squareButtonsToShow,missionStatements,sheetClick)
                )
                }
                // Declared after the Column inside the Box, so it draws on top of the list,
                // centered at the top.
                PullRefreshIndicator(isRefreshing(refreshing), pullRefreshState, Modifier.align(
                    Alignment.TopCenter))
            }
        }
    }
    else
    {
        SpinningProgressBar2()
    }
}
