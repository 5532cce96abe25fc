/*
 * Builds the You tab in Compose. While the view model's data is not initialized, it asks for that
 * data, and until a profile image arrives it shows a spinner. After that it shows a
 * pull-to-refresh list: a header, a grid of square buttons, the mission statements and the profile
 * rows. The list sits inside a modal bottom sheet used to edit the personal mission statement.
 * YouScreen remembers the saved mission text, an edit buffer, a sheet-open flag and a snapshot
 * list of statements, and it reads and writes them through the small state helpers at the end. The
 * sheet callback, the Update action and the back handler keep that flag, the bottom navigation and
 * the buffer in step. Most buttons start activities directly, but the HRA button may first run a
 * password or biometric check, and a pass comes back over EventBus to HraCheckSubscriber, which
 * calls getHraAction.
 */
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
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CrisisAlert
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.FolderSpecial
import androidx.compose.material.icons.outlined.Today
import androidx.compose.material.icons.outlined.Wysiwyg
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.BelnovelUser
import com.cylarix.cylarix.util2.AppModeUtil
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.util2.Environment
import com.cylarix.cylarix.util2.SecurePreferencesKotlin
import com.cylarix.cylarix.view1.hraV3.HraV3Activity
import com.cylarix.cylarix.view1.hraV3.HraV3Helper2
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3
import com.cylarix.cylarix.view3.calendar.CalendarActivity
import com.cylarix.cylarix.view3.calendar.CalendarChallengeDropDownHelper
import com.cylarix.cylarix.view3.devices.DevicesActivity
import com.cylarix.cylarix.view3.devices.DevicesRegisterActivity
import com.cylarix.cylarix.view3.hra.BiometricHelper
import com.cylarix.cylarix.view3.hra.HraV3PasswordCheckDialog
import com.cylarix.cylarix.view3.quickLinks.QuickLinksActivity
import com.cylarix.cylarix.view4.logging.LoggingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import timber.log.Timber
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.cylarix.cylarix.view3.account.AccountProfileActivity
import com.cylarix.cylarix.view4.ComposeBrandHelper
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.res.colorResource
import com.cylarix.cylarix.view3.account.AccountActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Person
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextAlign
import com.cylarix.cylarix.view3.account.AccountCommunicationsActivity
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material.icons.sharp.Apartment
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.tooling.preview.Preview
import com.cylarix.cylarix.view4.WideBrandingColorButton

/**
 * Entry composable for the You tab. It takes a callback that shows or hides the host's bottom
 * navigation and another that handles back when no sheet is open. All the screen state below is
 * remembered in this composition, so it starts over each time the tab re-enters composition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun YouScreen(viewModel: YouScreenViewModel,
              triggerBottomNavVisibility: (Boolean) -> Unit,
              onHardwareBackClick: () -> Unit)
{
    // This check runs during composition, so getInitialData is called again on every recomposition
    // until the view model reports initialized as true.
    if (!viewModel.data.value.initialized)
    {
        viewModel.getInitialData()
    }//end if

    // The same owner serves both effects below: the destroy observer and the RESUMED check in the
    // HRA subscriber.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, so the observer is added once when the screen enters composition and removed
    // in onDispose. This stops it outliving the screen or being added twice. ON_DESTROY clears the
    // youScreenFromAnnouncement flag, and every other event is ignored.
    DisposableEffect(Unit) {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        YouScreenHelper.youScreenFromAnnouncement = false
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

    // The HRA button's password or biometric check reports back on EventBus: a pass opens the HRA
    // (only while this screen is in front, so a check started elsewhere opens nothing here).
    val hraCheckContext = LocalContext.current
    DisposableEffect(Unit) {
        val subscriber = HraCheckSubscriber {
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                // hraAction is read when the event arrives, not when the subscriber is made, so a
                // value loaded or refreshed since then is used.
                getHraAction(context = hraCheckContext, hraAction = viewModel.data.value.hraAction)
            }
        }
        // Registering in the effect and unregistering in onDispose pairs each subscriber with one
        // composition. Without the unregister, a later visit would add a second subscriber, and
        // one check could open the HRA twice.
        EventBus.getDefault().register(subscriber)
        onDispose { EventBus.getDefault().unregister(subscriber) }
    }


    // The whole screen waits for the profile image. A null image keeps the spinner up even after
    // data has loaded.
    if (viewModel.data.value.profileImage != null)
    {
        // This was checked just above and is read from the same state value.
        val profileImage = viewModel.data.value.profileImage!!
        // Any missing link in the user chain gives an empty first name, which the header shows as
        // blank text.
        val fname = viewModel.data.value.authResult?.data?.user?.userDetails?.firstName ?: ""

        // The button list is rebuilt on every recomposition, so device, quick-link and HRA changes
        // after a refresh show up without extra state.
        val squareButtonsToShow = squareButtonsToShow(viewModel.data.value)
        val scope = rememberCoroutineScope()

        // This is null when there is no mission response, and empty when the response has no
        // Personal entry. Both cases give the empty-string start values below.
        val personalStatement = viewModel.data.value.missionStatementResponse?.data?.filter { it.type == MissionStatementType.Personal }

        // This holds the last saved personal text. remember has no key, so it keeps the value from
        // the first composition in this branch. Later responses do not reset it. Only the Update
        // action changes it. Example: if the response has Personal "Be well", both this and the
        // buffer start as "Be well".
        val currentMissionText = remember {
            mutableStateOf(
                if (!personalStatement.isNullOrEmpty()) {
                    personalStatement[0].text
                } else
                    ""
            )
        }
        // This is the edit buffer. The sheet's text field shows it, and each keystroke writes it
        // through updatePersonalMissionText.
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
        // This flag tells the back handler whether back should close the sheet or go to the host.
        val isMissionModalOpen = remember { mutableStateOf(false) }
        // MissionColumn reads this snapshot list. Replacing an element recomposes the rows without
        // reloading from the view model.
        val missionStatements = remember {
            mutableStateListOf<MissionStatement>()
        }

        // Add data from your source (the first response only: later edits patch the list in place)
        if (viewModel.data.value.missionStatementResponse?.data.isNullOrEmpty() || missionStatements.isNotEmpty()) {
        } else {
            // This runs only while the list is still empty. Without the isNotEmpty guard, every
            // recomposition would append the whole response again and duplicate the rows.
            viewModel.data.value.missionStatementResponse?.data?.forEach { missionStatement ->
                missionStatements.add(missionStatement)
            }
        }

        // Each sheet state change marks the modal open unless it goes to Hidden. On Hidden the edit
        // buffer is reset to the saved text, so edits dismissed without Update are dropped.
        // Returning true lets every transition proceed.
        val modalState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = { modalBottomSheetValue ->
                setMissionModalOpen(isMissionModalOpen, modalBottomSheetValue != ModalBottomSheetValue.Hidden)
                when (modalBottomSheetValue) {
                    // The sheet was closed by a swipe, a scrim tap or a hide. The bottom
                    // navigation that showMissionSheet hid comes back, and focus leaves the text
                    // field. The buffer is then reset from the saved text.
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

        // Tapping an editable mission row tracks the event and marks the sheet open before the
        // show animation starts. A back press during that animation therefore takes the close
        // path.
        val sheetClick: () -> Unit = {
            PendoHelper.trackEvent(PendoEvent.Edit_Mission_Statement_Modal)
            setMissionModalOpen(isMissionModalOpen, value = true)
            scope.launch { showMissionSheet(modalState, triggerBottomNavVisibility) }
        }

        // Update sends the buffer to the view model and asks for a refresh. It then patches the
        // first Personal entry in the local list, the same entry MissionColumn shows. The saved
        // text is set before the hide, so the reset on Hidden keeps the new text. Example: saved
        // "A", typed "B", Update, then the list entry, the saved text and the buffer all read "B".
        // If the list has no Personal entry, the saved text stays "A" and the buffer can fall back
        // to it.
        val updateMissionStatement: () -> Unit = {
            PendoHelper.trackEvent(PendoEvent.Update_Button_Edit_Mission_Statement_Modal)
            viewModel.updateMissionStatement(personalMissionText(personalMissionText))
            viewModel.refreshData()
            val index = missionStatements.withIndex()
                .filter { it.value.type == MissionStatementType.Personal }
                .map { it.index }
            if (index.isNotEmpty()) {
                // The element is swapped for a copy with the new text instead of being changed in
                // place, so the snapshot list records a change and the row redraws.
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

        // Back closes the open mission sheet; otherwise it goes to the host's back handling.
        BackHandler(true) {
            // enabled is always true, so every back press in this composition lands here. The
            // bottom navigation is made visible first, whichever branch follows.
            triggerBottomNavVisibility(true)
            // With the sheet open, back only closes it and clears the flag. The host's back
            // handling is not called.
            if (isMissionModalOpen(isMissionModalOpen)) {
                setMissionModalOpen(isMissionModalOpen,value = false)
                scope.launch { hideMissionSheetOnBack(modalState) }
            } else {
                onHardwareBackClick()
            }
        }

        // This separate scope runs the refresh job. It is tied to this composition and is
        // cancelled when the screen leaves.
        val scope2 = rememberCoroutineScope()
        val refreshing = remember { mutableStateOf(false) }
        // The same refreshing state feeds both the pull gesture state and the indicator, so the
        // spinner shows exactly while the refresh job holds the value true.
        val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing(refreshing), onRefresh = { refresh(scope2,viewModel,refreshing) })

        // The sheet's content gets the current buffer on each recomposition, so the text field
        // always shows what updatePersonalMissionText last stored.
        ModalBottomSheetLayout(
            sheetContent = {
                EditMissionStatementModal(missionStatement = personalMissionText(personalMissionText),
                    onUpdateMissionStatement = updateMissionStatement,
                    updateMissionText = updatePersonalMissionText)
            },
            sheetState = modalState,
            sheetShape = RoundedCornerShape(
                topStart = 16.dp,
                topEnd = 16.dp
            )
        ) {
            // The pull gesture is attached to the Box around the list. The indicator is drawn
            // after the Column, so it sits on top and is centred at the top edge.
            Box(Modifier.pullRefresh(pullRefreshState), Alignment.TopStart) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                // Only the settings icon is in this row, and Arrangement.End keeps it at the right
                // with 20 dp top and end padding.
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
                PullRefreshIndicator(isRefreshing(refreshing), pullRefreshState, Modifier.align(
                    Alignment.TopCenter))
            }
        }
    }
    else
    {
        // Shown until profileImage is non-null, including while initial data is still loading.
        SpinningProgressBar2()
    }
}

// The refresh job for the YouScreen, and the builders for the square buttons
// and the HRA button text.
private fun refresh(
    scope: CoroutineScope,
    youViewModel: YouScreenViewModel,
    isRefreshing: MutableState<Boolean>
) = scope.launch {
    // The flag goes true first so the indicator appears at once. The 1500 ms delay keeps it
    // visible for at least that long. It is cleared as soon as refreshData returns, whether or not
    // the view model has finished loading by then.
    isRefreshing.value = true
    delay(1500)
    youViewModel.refreshData()
    isRefreshing.value = false
}


/**
 * Builds the grid's buttons in a fixed order. Devices and Calendar are always added. Resources is
 * added when quick links exist, and HRA when HraV3Helper2 allows it. The crash and re-auth buttons
 * appear in QA and PreProd, and the logs button in god mode. data.authResult must be set, because
 * the HRA check unwraps it with !!. Example: a QA build with quick links and HRA gives six
 * buttons, which is three grid rows.
 */
@Composable
fun squareButtonsToShow(data: YouViewModelData): ArrayList<SquareButton> {

    // Every click lambda below captures this context to start its activity. The HRA path also
    // casts it to Activity.
    val context = LocalContext.current

    val buttons = arrayListOf<SquareButton>()

    // The devices button title depends on whether a device is connected
    val deviceButtonTitle =
        stringResource(if (data.devicesConnected) R.string.my_device else R.string.connect_a_device)
    buttons.add(
        SquareButton(
            icon = painterResource(R.drawable.svg_burger_devices3),
            vector = null,
            title = deviceButtonTitle,
            onClick = {
                PendoHelper.trackEvent(PendoEvent.Devices_Button)

                val belnovelUser: BelnovelUser? = data.authResult?.data?.user?.belnovelUser

                if (belnovelUser == null) {
                    // Only a null Belnovel user leads to registration. Any non-null user opens the
                    // device list.
                    val launchRegisterSuccessfulView =
                        Intent(context, DevicesRegisterActivity::class.java)
                    context.startActivity(launchRegisterSuccessfulView)
                } else {
                    val launchMyDevicesView = Intent(context, DevicesActivity::class.java)
                    context.startActivity(launchMyDevicesView)
                }
            }
        )
    )

    // The calendar's challenge filter and tracker list are cleared before launch, so the calendar
    // always opens unfiltered, whatever was chosen last time.
    buttons.add(
        SquareButton(
            icon = null,
            vector = Icons.Outlined.Today,
            title = stringResource(R.string.general_calendar),
            onClick = {
                PendoHelper.trackEvent(PendoEvent.Calendar_Button)
                //Reset the filter
                CalendarChallengeDropDownHelper.setChallengeFilter(null)
                CalendarChallengeDropDownHelper.setTrackerList(null)
                val launchCalendarView = Intent(context, CalendarActivity::class.java)
                context.startActivity(launchCalendarView)
            }
        )
    )

    // A missing response or missing data counts as size 0, so the Resources button appears only
    // with at least one quick link.
    if ((data.quickLinksResponse?.data?.size ?: 0) > 0) {
        buttons.add(
            SquareButton(
                icon = null,
                vector = Icons.Outlined.FolderSpecial,
                title = stringResource(R.string.general_resources),
                onClick = {
                    PendoHelper.trackEvent(PendoEvent.Quick_Links_Button)

                    val launchQuickLinksActivity = Intent(context, QuickLinksActivity::class.java)
                    context.startActivity(launchQuickLinksActivity)
                }
            )
        )
    }

    // The label comes from getHraButtonText, and the tap either opens the HRA at once or runs a
    // check first.
    if (HraV3Helper2.showHRABurgerButton(data.authResult!!)) {
        buttons.add(
            SquareButton(
                icon = painterResource(R.drawable.svg_burger_hra2),
                vector = null,
                title = getHraButtonText(data),
                onClick = onclick@{
                    // Any exception from tracking, the checks or the Activity casts is logged with
                    // Timber and swallowed. If the context is not an Activity, the cast fails here
                    // and the tap just does nothing.
                    try {
                        PendoHelper.trackEvent(PendoEvent.HRA_Button)

                        // When a password is required, biometrics are tried first if this user
                        // enabled them and the device supports them. Otherwise the password popup
                        // is shown. A passed check posts OnHraCheckSuccess on EventBus, and
                        // YouScreen's subscriber then calls getHraAction. With no password
                        // required, the HRA opens directly.
                        if (HraV3PasswordCheckDialog.requirePassword()) {
                            if (SecurePreferencesKotlin.getBiometricsEnabled(AuthTokenHelper.getUserId())) {

                                if (BiometricHelper.isBiometricsAvailable(context as Activity)) {

                                    BiometricHelper.showBiometricDialog(
                                        context as Activity,
                                        true
                                    )
                                    // Returning here skips the password popup, so only one of the
                                    // two checks is shown per tap.
                                    return@onclick
                                }
                            }

                            // This is reached when biometrics are turned off for the user or are
                            // not available on the device.
                            HraV3PasswordCheckDialog()
                                .showPopUp(context as Activity)
                        } else {
                            getHraAction(
                                context = context,
                                hraAction = data.hraAction
                            )
                        }
                    } catch (e: Exception) {
                        Timber.d("Error opening HRA pop up: " + e.message)
                    }
                }
            )
        )
    }

    // Debug buttons, only shown in the QA and PreProd environments
    if (
        (AppModeUtil.getEnvironment() == Environment.QA) ||
        (AppModeUtil.getEnvironment() == Environment.PreProd)
    ) {

        // Both developer buttons call functions on the YouScreen object through method references.
        // They take vector icons and no painter.
        buttons.add(
            SquareButton(
                icon = null,
                vector = Icons.Outlined.CrisisAlert,
                title = "CRASH ME!!",
                onClick = YouScreen::crashApp
            )
        )

        buttons.add(
            SquareButton(
                icon = null,
                vector = Icons.Outlined.Delete,
                title = "Force re-auth",
                onClick = YouScreen::forceReauth
            )
        )
    }

    // This is checked separately from the environment test, so the logs button can appear in any
    // environment where god mode is on. When shown, it comes last.
    if (AppModeUtil.isGodMode()) {
        buttons.add(
            SquareButton(
                icon = null,
                vector = Icons.Outlined.Wysiwyg,
                title = "Secret Logs!!",
                onClick = {
                    val launchLoggingActivity = Intent(context, LoggingActivity::class.java)
                    context.startActivity(launchLoggingActivity)
                }
            )
        )
    }

    // The caller gets a fresh list on each call. SquareButtonGrid lays it out two per row in this
    // order.
    return buttons
}

/**
 * The first word depends on hraAction: ShowResults gives the "my" string, and any other value,
 * null included, gives the "take" string. If HRA is enabled, a non-empty assessment name is
 * appended after a space. If not, the health-profile string is appended. Example: ShowResults with
 * HRA enabled and name "Check" gives the "my" string, a space and then "Check".
 */
@Composable
fun getHraButtonText(data: YouViewModelData): String {

    var text = if (data.hraAction == HraV3Helper2.BurgerButtonAction.ShowResults) {
        //My Health Assessment
        stringResource(R.string.general_my)
    } else {
        //Take Health Assessment
        stringResource(R.string.general_take)
    }

    // The user details chain and isHraEnabled are unwrapped with !!, so they must be present
    // whenever the HRA button is built.
    if (data.authResult?.data?.user?.userDetails?.isHraEnabled!!) {

        // When HRA is enabled, the entity and its assessmentName must both be non-null.
        val assessmentName = data.authResult?.data!!.entity?.assessmentName!!

        if (assessmentName.isNotEmpty()) {
            text += " $assessmentName"
        }
    } else {
        text += " ${stringResource(R.string.general_health_profile)}"
    }

    return text
}

/**
 * Turns the HRA action into an activity launch. ShowResults opens the results screen, null only
 * logs, and every other action opens the HRA itself. The HRA button calls it directly, and
 * HraCheckSubscriber calls it after a passed check. A failed startActivity is logged and
 * swallowed.
 */
fun getHraAction(context: Context, hraAction: HraV3Helper2.BurgerButtonAction?) {
    try {
        when (hraAction) {
            HraV3Helper2.BurgerButtonAction.ShowResults -> {
                Timber.d("Show Results")
                context.startActivity(Intent(context, HraResultActivityV3::class.java))
            }

            null -> {
                Timber.d("Unexpected State")
            }

            else -> {
                Timber.d("Show HRA")
                context.startActivity(Intent(context, HraV3Activity::class.java))
            }
        }
    } catch (e: Exception) {
        Timber.d("Error displaying HRA: " + e.message)
    }
}

// Top header of the You screen: the profile image and the first-name text side by side.
@Composable
fun YouScreenTopHeader(profileImage: String, firstName: String) {
    // The image and the name column sit side by side on the same top line, with no top padding and
    // 20 dp at the sides and bottom.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        ProfileImage(profileImage)
        TopHeaderText(firstName)
    }
}

/**
 * ProfileImage works like this:
 *
 * 1. The image url is loaded with an async painter.
 * 2. The custom image is shown unless the url is empty or points to the default user_avatar_hollow.
 * 3. A person icon is shown whenever the image has not loaded successfully.
 */
@Composable
fun ProfileImage(
    profileImage: String,
    size: Dp = 50.dp,
    isClickable: Boolean = true,
) {
    // The context is captured here for the profile-activity launch in both click handlers below.
    val context = LocalContext.current
    val composeBrandingColor = ComposeBrandHelper.getComposeBrandingColor()

    Box(contentAlignment = Alignment.TopStart) {
        // The painter is created whatever the URL is, and its load state alone decides below
        // whether the placeholder icon is drawn.
        val profileImagePainter = rememberAsyncImagePainter(profileImage)

        // Show the custom image only if there is a url and it's not the default placeholder
        if ((!profileImage.contains("user_avatar_hollow")) &&
            (profileImage.isNotEmpty())
        ) {
            // Tapping opens the profile activity only when isClickable is true. Otherwise the tap
            // is taken and nothing happens.
            Image(
                painter = profileImagePainter,
                contentDescription = "Profile Image",
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .clickable {
                        if (isClickable) {
                            context.startActivity(
                                Intent(
                                    context,
                                    AccountProfileActivity::class.java
                                )
                            )
                        }
                    },
                contentScale = ContentScale.Crop
            )
        } // if

        // Show the person icon on top unless the image loaded successfully
        if (profileImagePainter.state !is AsyncImagePainter.State.Success) {
            // The icon is drawn after the Image in the same Box and at the same size. It therefore
            // covers the area while loading, on error and when no custom image is drawn.
            Icon(
                Icons.Outlined.AccountCircle,
                contentDescription = "Account Image Placeholder",
                modifier = Modifier
                    .size(size)
                    .clickable {
                        if (isClickable) {
                            context.startActivity(
                                Intent(
                                    context,
                                    AccountProfileActivity::class.java
                                )
                            )
                        }
                    },
                tint = composeBrandingColor,
            ) // Icon...
        } // if
    } // box
} // ProfileImage

/**
 * The first name goes above a fixed subhead string, with 20 dp of space from the profile image.
 */
@Composable
fun TopHeaderText(firstName: String) {
    // Column 1 - name
    Column(
        modifier = Modifier.padding(start = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = firstName,
            modifier = Modifier.padding(bottom = 5.dp),

            style = TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            )
        )

        // Column 1 - subhead
        Text(
            text = stringResource(id = R.string.resources_for_you),
            style = TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontSize = 14.sp
            )
        )
    } // column

} // TopHeaderText

// The Settings button in the Screen
@Composable
fun SettingsIcon(){
    // Tapping the gear tracks the event and opens AccountActivity. The icon uses the
    // tracker_button_disabled colour.
    val context = LocalContext.current
    Icon(imageVector = Icons.Outlined.Settings, contentDescription = "Settings Icon", modifier = Modifier
        .size(30.dp)
        .clickable {
            // Track event of the settings button being clicked
            PendoHelper.trackEvent(PendoEvent.Settings_Button)
            context.startActivity(Intent(context, AccountActivity::class.java))
        },
        tint = colorResource(id = R.color.tracker_button_disabled)
    )
}

// A container for a grid of Quadrilateral buttons with generic styling applied
@Composable
fun SquareButtonGrid(listOfButtons: ArrayList<SquareButton>){
    // chunked(2) splits the list into pairs, with a shorter last chunk. Example: five buttons give
    // chunks of 2, 2 and 1, and the last row gets a null right button.
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        var buttons = listOfButtons.chunked(2)
        buttons.forEach{
            button ->
            val button2 = if (button.size == 2){
                button[1]
            } else {
                null
            }
            YouSquareRow(leftButton = button[0], rightButton = button2)
        }
    }
}

// A generally styled Row that is dependent upon the inputted SquareButton objects.
// Default styling will be applied to the displayed Quadrilateral objects.
// Minimum number of objects: 1
// Max number of buttons: 2
@Composable
fun YouSquareRow(leftButton:SquareButton?, rightButton:SquareButton?){
    Row (
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 25.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically

    ){
        if (leftButton != null){
            // Each present button gets weight 1f. Two buttons share the width evenly, and a lone
            // button takes the whole row.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart){
                YouSquareButton(squareButton = leftButton)
            }
        }
        if (leftButton != null && rightButton != null){
            // A Spacer with 5 dp padding on every side is 10 dp wide, so a pair of buttons has a
            // 10 dp gap between them.
            Spacer(modifier = Modifier.padding(5.dp))
        }
        if (rightButton != null){
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart){
                YouSquareButton(squareButton = rightButton)
            }
        }
    }
}

@Composable
fun YouSquareButton(squareButton: SquareButton) {
    // The brand colour tints both kinds of icon so they match the other branded elements.
    val color = ComposeBrandHelper.composeBrandingColor

    val shape = RoundedCornerShape(5.dp)
    val border = BorderStroke(1.dp, colorResource(id = R.color.read_only_grey))

    // Height is set before padding, so each slot is 150 dp tall. The bordered card and its tap
    // area are the inner 140 dp, with 5 dp of space above and below.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .padding(vertical = 5.dp)
            .clickable { squareButton.onClick() },
        shape = shape,
        border = border
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The vector icon and the painter are each drawn only if set. A button with both would
            // show both icons stacked above the text.
            squareButton.imageVector?.let {
                Icon(
                    it,
                    "Square Button Icon",
                    modifier = Modifier.size(40.dp),
                    tint = color
                )
            }
            squareButton.painter?.let {
                // SrcIn repaints the painter's visible pixels in the brand colour and keeps its
                // shape's alpha.
                Image(
                    it, "Square Button Icon",
                    modifier = Modifier.size(40.dp),
                    colorFilter = ColorFilter.tint(color = color, blendMode = BlendMode.SrcIn)
                )
            }
            Text(
                text = squareButton.text,
                modifier = Modifier.padding(top = 15.dp),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}

/**
 * Lays out the mission statements, a divider, the profile row, a divider and the communications
 * row. Each row tracks its analytics event and then starts its activity.
 */
@Composable
fun YouScreenBottom(listOfMissions: SnapshotStateList<MissionStatement>, onClick: () -> Unit) {

    val context = LocalContext.current

    Column(
        modifier = Modifier.padding(top = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

       MissionColumn(listOfMissions, onClick)

        Divider(
            Modifier.padding(top = 20.dp), color = colorResource(id = R.color.coaching_divider_color)
        )

        YouScreenBottomRow(Icons.Outlined.Person, stringResource(R.string.account_profile_screen_title)) {
            PendoHelper.trackEvent(PendoEvent.Profile_Information_Row)
            val intent = Intent(context, AccountProfileActivity::class.java)
            context.startActivity(intent)
        }
        Divider(color = colorResource(id = R.color.coaching_divider_color))
        YouScreenBottomRow(Icons.Outlined.Chat, stringResource(R.string.account_communication_title)) {
            PendoHelper.trackEvent(PendoEvent.Communication_Preferences_Row)
            val intent = Intent(context, AccountCommunicationsActivity::class.java)
            context.startActivity(intent)
        }
    }

}

// Shows the first enabled personal, company and wellness mission statements, in that order.
@Composable
fun MissionColumn(
    listOfMissions: SnapshotStateList<MissionStatement>,
    onClick: () -> Unit
) {
    // Only the first statement of each type is checked. A disabled first Personal entry hides the
    // type even if a later Personal entry is enabled. Wellness has no spacer after it because it
    // comes last.
    listOfMissions.firstOrNull {
        it.type == MissionStatementType.Personal }?.let {
        if (it.enabled) {
            MissionStatementRow(it, onClick)
            Spacer(Modifier.height(20.dp))
        }
    }
    listOfMissions.firstOrNull {
        it.type == MissionStatementType.Company }?.let {
        if (it.enabled) {
            MissionStatementRow(it, onClick)
            Spacer(Modifier.height(20.dp))
        }
    }
    listOfMissions.firstOrNull {
        it.type == MissionStatementType.Wellness }?.let {
        if (it.enabled) {
            MissionStatementRow(it, onClick)
        }
    }
}

@Composable
fun MissionStatementRow(mission: MissionStatement, onClick: () -> Unit) {
    // The title string depends only on the type. This when has no else branch, so it covers every
    // MissionStatementType value.
    val missionTitle = when (mission.type) {
        MissionStatementType.Personal -> stringResource(R.string.burger_screen_mission_statement)
        MissionStatementType.Company -> stringResource(R.string.mission_statement_screen_company_mission)
        MissionStatementType.Wellness -> stringResource(R.string.mission_statement_screen_wellness_mission)
    }
    // Only editable rows are clickable and show the edit pencil. The onClick passed in is
    // YouScreen's sheetClick, so only those rows open the edit sheet.
    val rowModifier = if (mission.editable) Modifier
        .padding(horizontal = 25.dp)
        .clickable( onClick = onClick ) else Modifier
        .padding(horizontal = 25.dp)
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top,
    ) {
        MissionStatementIcon(mission)
        // The text column has weight 1f, so it takes the width left between the icon and the
        // optional pencil, keeping the pencil at the end.
        Column(
            modifier = Modifier
                .padding(start = 25.dp)
                .weight(1.0f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                missionTitle,
                modifier = Modifier.padding(bottom = 10.dp),
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
            Text(
                text = mission.text,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif
                ),
            )
        }

        if (mission.editable) {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "Edit Personal Mission Icon",
                modifier = Modifier
                    .padding(start = 15.dp, top = 5.dp)
                    .size(25.dp),
                tint = colorResource(R.color.tracker_button_disabled)
            )
        }
    }

}

// Icon for a mission statement, chosen by its type and tinted in the brand colour.
@Composable
fun MissionStatementIcon(mission: MissionStatement) {
    // Personal uses a drawable tinted with SrcIn, while Company and Wellness use vector icons
    // tinted directly. All three are 30 dp with 5 dp top padding so they line up with the row
    // title.
    val brandColor = ComposeBrandHelper.composeBrandingColor
    when (mission.type) {
        MissionStatementType.Personal -> {
            Image(
                painter = painterResource(com.ixreria.cylarix.R.drawable.svg_burger_mission_statement2),
                contentDescription = "My Personal Mission Icon",
                modifier = Modifier
                    .padding(top = 5.dp)
                    .size(30.dp),
                colorFilter = ColorFilter.tint(brandColor, BlendMode.SrcIn)
            )
        }
        MissionStatementType.Company -> {
            Icon(
                imageVector = Icons.Sharp.Apartment,
                contentDescription = "Company Mission Icon",
                modifier = Modifier
                    .padding(top = 5.dp)
                    .size(30.dp),
                tint = brandColor
            )
        }
        MissionStatementType.Wellness -> {
            Icon(
                imageVector = Icons.Outlined.Spa,
                contentDescription = "Wellness Mission Icon",
                modifier = Modifier
                    .padding(top = 5.dp)
                    .size(30.dp),
                tint = brandColor
            )
        }
        else -> {
            // Other types show no icon.
        }
    }
}

// Clickable row with a leading icon, a label and a trailing chevron.
@Composable
fun YouScreenBottomRow(
    vectorImage: ImageVector,
    rowText: String,
    onClick: () -> Unit
) {
    // Each row is 65 dp tall. SpaceBetween pushes the chevron to the far end, and the whole row is
    // clickable.
    val brandColor = ComposeBrandHelper.composeBrandingColor
    Row(
        modifier = Modifier
            .height(65.dp)
            .fillMaxWidth()
            .padding(horizontal = 25.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = vectorImage,
                contentDescription = "You Screen Bottom Row Icon",
                modifier = Modifier.size(30.dp),
                tint = brandColor
            )
            Text(
                text = rowText,
                modifier = Modifier.padding(start = 25.dp),
                style = TextStyle(
                    fontSize = 18.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
        Icon(
            imageVector = Icons.Outlined.ChevronRight,
            contentDescription = "You Screen Bottom Row Icon",
            modifier = Modifier.size(40.dp),
            tint = colorResource(com.ixreria.cylarix.R.color.tracker_button_disabled)
        )
    }
}

/**
 * The text field is controlled by the missionStatement parameter, which is YouScreen's edit
 * buffer. Each keystroke goes out through updateMissionText, and the new value comes back on
 * recomposition. The Update button only calls onUpdateMissionStatement, and YouScreen then saves,
 * patches the list and hides the sheet.
 */
@Composable
fun EditMissionStatementModal(
    missionStatement: String,
    onUpdateMissionStatement: () -> Unit,
    updateMissionText: (text: String) -> Unit
) {
    var missionText by remember{ mutableStateOf(missionStatement) }

    Column (
        modifier = Modifier.padding(start= 50.dp, top = 30.dp, end = 50.dp, bottom = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Text(
            text = stringResource(R.string.my_mission_statement),
            modifier = Modifier.padding(bottom = 20.dp),
            style = TextStyle(
                fontFamily = FontFamily.SansSerif,
                fontSize = 14.sp
            )
        )

        // value is the parameter, not local state. If updateMissionText did not write the buffer,
        // typed characters would not appear.
        OutlinedTextField(
            value = missionStatement,
            onValueChange = {
                updateMissionText(it)
            },
            modifier = Modifier.padding(bottom = 20.dp).height( 80.dp),
            textStyle = TextStyle(
                color = colorResource(R.color.primary_text_color),
                fontFamily = FontFamily.SansSerif,
                fontSize = 12.sp
            ),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = colorResource(R.color.primary_text_color),
                cursorColor = colorResource(R.color.primary_text_color),
                focusedBorderColor = colorResource(R.color.tracker_button_disabled),
                unfocusedBorderColor = colorResource(R.color.tracker_button_disabled),
                focusedLabelColor = colorResource(R.color.tracker_button_disabled)
            ),
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center
        ) {
            // The second argument passes true to WideBrandingColorButton. The click calls the
            // callback with no argument, because the text is already held in YouScreen's buffer.
            WideBrandingColorButton(stringResource(R.string.general_update), true){
                onUpdateMissionStatement.invoke()
            }
        }
    }
}

@Composable
@Preview
fun YouHeaderPreview(){
    // The empty URL fails the custom-image check in ProfileImage, so this preview shows the
    // placeholder person icon next to the name.
    YouScreenTopHeader(
        "",
        "Alex"
    )
}

/**
 * Five buttons give three grid rows, and the last row has one button across the full width.
 */
@Composable
@Preview
fun YouSquaresPreview(){

    // Each SquareButton sets exactly one of icon or vector and leaves the other null.
    SquareButtonGrid(arrayListOf(
        SquareButton(
            icon = painterResource(id = R.drawable.svg_burger_devices3),
            vector = null,
            title = "Connect a Device",
            onClick = {}
        ),
        SquareButton(
            icon = null,
            vector = Icons.Outlined.Today,
            title = "Calendar",
            onClick = {}
        ),
        SquareButton(
            icon = null,
            vector = Icons.Outlined.FolderSpecial,
            title = "Resources",
            onClick = {}
        ),
        SquareButton(
            icon = painterResource(id = R.drawable.svg_burger_hra2),
            vector = null,
            title = "My Health Profile",
            onClick = {}
        ),
        SquareButton(
            icon = null,
            vector = Icons.Outlined.FolderSpecial,
            title = "Resources",
            onClick = {}
        )))


}

@Preview(showBackground = true)
@Composable
fun YouBottomPreview() {
    // The list is kept in remember so one SnapshotStateList instance is passed to YouScreenBottom
    // across recompositions. What it shows is whatever MissionColumn picks from these three
    // entries.
    val list = remember {
        mutableStateListOf<MissionStatement>(
            MissionStatement(
                0,
                "Help our employees reach their goals!",
                false,
                true
            ),
            MissionStatement(1, "This is our wellness mission - can't edit", false, true),
            MissionStatement(
                2,
                "My mission is to become the best I can be! Blah, blah, blah, blah blah",
                true,
                true
            )
        )
    }
    // The click callback is empty, so tapping an editable row in the preview does nothing.
    YouScreenBottom(list, {})
}

@Preview(showBackground = true)
@Composable
fun YouEditModalPreview() {
    EditMissionStatementModal("Text", {}, {})
}

// Setters for the mission statement text state.
private fun youScreenLambda3(
    state: MutableState<String>,
    value: String
) {
    // Writing the state's value schedules recomposition of every composable that read it. This is
    // how the sheet's text field picks up each keystroke.
    state.value = value
}

private fun editMissionStatementModalLambda36(
    state: MutableState<String>,
    value: String
) {
    state.value = value
}

private fun youScreenLambda6(
    state: MutableState<String>,
    value: String
) {
    // Used by setCurrentMissionText, so after Update the saved text matches the buffer.
    state.value = value
}

// The state helpers YouScreen reads and writes its remembered state through.
fun setPersonalMissionText(content: String, personalMissionText: MutableState<String>) =
    youScreenLambda3(personalMissionText, content)

/**
 * Called from the Update action, before the sheet is hidden.
 */
fun setCurrentMissionText(currentText: MutableState<String>, missionText: String) =
    youScreenLambda6(currentText, missionText)

/**
 * The Hidden branch of the sheet callback reads this to reset the buffer.
 */
fun currentMissionText(currentText: MutableState<String>): String = currentText.value

/**
 * Read when the buffer is sent to the view model, when the list entry is patched and when the text
 * field is filled.
 */
fun personalMissionText(personalMissionText: MutableState<String>): String = personalMissionText.value

/**
 * Read by the back handler to choose between closing the sheet and the host's back handling.
 */
fun isMissionModalOpen(isOpen: MutableState<Boolean>): Boolean = isOpen.value

/**
 * Written by the sheet callback, the row tap, the Update action and the back handler.
 */
fun setMissionModalOpen(isOpen: MutableState<Boolean>, value: Boolean) {
    isOpen.value = value
}

/**
 * This value is given to both rememberPullRefreshState and PullRefreshIndicator.
 */
fun isRefreshing(refreshing: MutableState<Boolean>): Boolean = refreshing.value

/** Opens the mission sheet; the bottom navigation hides while it is open. */
@OptIn(ExperimentalMaterialApi::class)
suspend fun showMissionSheet(state: ModalBottomSheetState, triggerBottomNavVisibility: (Boolean) -> Unit) {
    // The navigation is hidden before show() suspends through the opening animation, so the bar is
    // gone as the sheet starts to rise.
    triggerBottomNavVisibility(false)
    state.show()
}

/**
 * Called from a launched coroutine after Update. The caller has already cleared the open flag and
 * restored the bottom navigation.
 */
@OptIn(ExperimentalMaterialApi::class)
suspend fun hideMissionSheet(state: ModalBottomSheetState) = state.hide()

/**
 * The back handler uses this, after clearing the open flag itself.
 */
@OptIn(ExperimentalMaterialApi::class)
suspend fun hideMissionSheetOnBack(state: ModalBottomSheetState) = state.hide()

/** The You tab's list: the header, the square buttons, then the mission statements and the profile rows. */
fun youScreenLazyContent(
    profileImage: String,
    firstName: String,
    squareButtons: ArrayList<SquareButton>,
    missionStatements: SnapshotStateList<MissionStatement>,
    onMissionClick: () -> Unit
): LazyListScope.() -> Unit = {
    item { YouScreenTopHeader(profileImage, firstName) }
    item { SquareButtonGrid(squareButtons) }
    item { YouScreenBottom(missionStatements, onMissionClick) }
}

/** Hands the result of the HRA's password or biometric check to the You tab. */
internal class HraCheckSubscriber(private val onPassed: () -> Unit) {
    /**
     * MAIN delivery runs onPassed on the main thread, where getHraAction can start an activity.
     * BasicEvents of every other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BasicEvent) {
        if (event.eventType == EventType.OnHraCheckSuccess) onPassed()
    }
}

/** The developer buttons of the QA and pre-production builds. */
object YouScreen {
    /**
     * The exception is thrown from the button's click handler and nothing catches it, so the app
     * process crashes.
     */
    fun crashApp() {
        throw RuntimeException("Test crash from the You tab")
    }

    /** Spoils the session token, so the next request is refused and the app must log in again. */
    fun forceReauth() {
        // The token is replaced through AuthTokenHelper with the SettingsLogout source, and the
        // fixed string becomes the current token.
        AuthTokenHelper.setToken(AuthTokenHelper.Source.SettingsLogout, "expired-token")
    }
}
