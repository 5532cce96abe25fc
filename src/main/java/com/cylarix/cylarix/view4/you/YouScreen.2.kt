package com.cylarix.cylarix.view4.you

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CrisisAlert
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.FolderSpecial
import androidx.compose.material.icons.outlined.Today
import androidx.compose.material.icons.outlined.Wysiwyg
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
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
import kotlinx.coroutines.launch
import timber.log.Timber

// The refresh job for the YouScreen, and the builders for the square buttons
// and the HRA button text.
private fun refresh(
    scope: CoroutineScope,
    youViewModel: YouScreenViewModel,
    isRefreshing: MutableState<Boolean>
) = scope.launch {
    // The flag goes up before the 1500 ms delay, so the refresh indicator stays visible for at
    // least 1.5 s plus however long refreshData takes.
    isRefreshing.value = true
    delay(1500)
    youViewModel.refreshData()
    isRefreshing.value = false
}


/**
 * This is composable because titles and icons come from stringResource and painterResource, which
 * only work during composition. The list is rebuilt on each recomposition.
 */
@Composable
fun squareButtonsToShow(data: YouViewModelData): ArrayList<SquareButton> {

    // The context is read here because click lambdas run outside composition, where LocalContext
    // cannot be read.
    val context = LocalContext.current

    val buttons = arrayListOf<SquareButton>()

    // The devices button title depends on whether a device is connected
    val deviceButtonTitle =
        stringResource(if (data.devicesConnected) R.string.my_device else R.string.connect_a_device)
    // Buttons appear in the order they are added: devices, calendar, resources, HRA, then the
    // debug buttons.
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

    // A null quick-links response counts as zero, so the resources button only shows for a
    // non-empty list.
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

    // authResult must be non-null when this composes, or the !! throws.
    if (HraV3Helper2.showHRABurgerButton(data.authResult!!)) {
        buttons.add(
            SquareButton(
                icon = painterResource(R.drawable.svg_burger_hra2),
                vector = null,
                title = getHraButtonText(data),
                onClick = onclick@{
                    try {
                        PendoHelper.trackEvent(PendoEvent.HRA_Button)

                        // The password gate runs first. The HRA action is only reached directly
                        // when no password is required.
                        if (HraV3PasswordCheckDialog.requirePassword()) {
                            if (SecurePreferencesKotlin.getBiometricsEnabled(AuthTokenHelper.getUserId())) {

                                // This cast needs the local context to be an Activity. If it is
                                // not, the ClassCastException is caught below and the click does
                                // nothing.
                                if (BiometricHelper.isBiometricsAvailable(context as Activity)) {

                                    BiometricHelper.showBiometricDialog(
                                        context as Activity,
                                        true
                                    )
                                    // Returning here skips the password dialog. It only happens
                                    // when biometrics are enabled for this user and available on
                                    // the device. Otherwise the password dialog is shown.
                                    return@onclick
                                }
                            }

                            HraV3PasswordCheckDialog()
                                .showPopUp(context as Activity)
                        } else {
                            getHraAction(
                                context = context,
                                hraAction = data.hraAction
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure, including a failed cast, is only logged at debug level.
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

    // This check is separate from the environment check, so the logs button depends only on god
    // mode.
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

    return buttons
}

@Composable
fun getHraButtonText(data: YouViewModelData): String {

    // For example, with ShowResults and an assessment name of "Check", the text becomes the
    // general_my string followed by " Check".
    var text = if (data.hraAction == HraV3Helper2.BurgerButtonAction.ShowResults) {
        //My Health Assessment
        stringResource(R.string.general_my)
    } else {
        //Take Health Assessment
        stringResource(R.string.general_take)
    }

    // The whole chain must be non-null, or the !! throws during composition.
    if (data.authResult?.data?.user?.userDetails?.isHraEnabled!!) {

        val assessmentName = data.authResult?.data!!.entity?.assessmentName!!

        // An empty name leaves just the prefix, with no trailing space.
        if (assessmentName.isNotEmpty()) {
            text += " $assessmentName"
        }
    } else {
        text += " ${stringResource(R.string.general_health_profile)}"
    }

    return text
}

fun getHraAction(context: Context, hraAction: HraV3Helper2.BurgerButtonAction?) {
    try {
        when (hraAction) {
            HraV3Helper2.BurgerButtonAction.ShowResults -> {
                Timber.d("Show Results")
                context.startActivity(Intent(context, HraResultActivityV3::class.java))
            }

            // A null action only logs. Every other value that is not ShowResults opens
            // HraV3Activity.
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
