/*
 * Builds the account-deletion flow in Compose: a settings row that opens
 * DeleteAccountScreenActivity, and the screen shown there, with a header, explanatory bullets and
 * a tappable confirmation link. DeleteAccountScreen owns two remembered values, a visibility flag
 * and a DeleteDialogStateEnum step. It passes show, dismiss and advance lambdas down to its
 * children, which never change that state directly. Tapping the link opens the dialog at First,
 * and each confirm moves it from First to Second to Third and then closes it. The step out of
 * Second is the only place viewModel.sendAccountDeleteRequest is called, and Cancel resets both
 * values to their closed defaults.
 */
package com.cylarix.cylarix.view4.deleteAccount

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.LiveHelp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton
import com.cylarix.cylarix.view4.CommonDialogButtonForPassword
import com.cylarix.cylarix.view4.CommonDialogWithPasswordField
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.GenericRowWithChevronForSettingsScreen

@Composable
fun DeleteAccountRequestRow() {
    val context = LocalContext.current

    // The tracking event is recorded before the activity is started, using the Context read from
    // LocalContext during composition.
    val onRowClick = {
        PendoHelper.trackEvent(PendoEvent.Delete_Account_Request_Row)

        val intent = Intent(context, DeleteAccountScreenActivity::class.java)
        context.startActivity(intent)
    }

    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        GenericRowWithChevronForSettingsScreen(
            icon = Icons.Outlined.DeleteForever,
            label = stringResource(R.string.delete_account_title),
            onClick = onRowClick
        )

    }
}


@Composable
fun DeleteAccountScreen(viewModel: DeleteAccountViewModel) {
    // The lambdas below keep these two values in step: the flag is true exactly when the step is
    // First, Second or Third, and false only together with Closed.
    var isDeleteDialogVisible by remember {
        mutableStateOf(false)
    }
    var deleteDialogState by remember {
        mutableStateOf(DeleteDialogStateEnum.Closed)
    }

    // Show Dialog Method
    val showDeleteDialog = {
        isDeleteDialogVisible = true
        deleteDialogState = DeleteDialogStateEnum.First
    }

    // Dismiss Dialog Method
    val dismissDeleteDialog = {
        isDeleteDialogVisible = false
        deleteDialogState = DeleteDialogStateEnum.Closed
    }

    // Next Dialog Method
    val onNextDialog: () -> Unit = {
        when (deleteDialogState) {
            // Nothing happens here because the advance lambda is only handed to dialogs composed
            // in the First, Second or Third branches below.
            DeleteDialogStateEnum.Closed -> {

            }
            DeleteDialogStateEnum.First -> {
                deleteDialogState = DeleteDialogStateEnum.Second
            }
            DeleteDialogStateEnum.Second -> {
                // Leaving the password step is the only point where the delete request is sent;
                // the step then becomes Third, so the completion dialog replaces the password
                // dialog.
                viewModel.sendAccountDeleteRequest()
                deleteDialogState = DeleteDialogStateEnum.Third
            }
            DeleteDialogStateEnum.Third -> {
                // Confirming the completion dialog resets both values the same way
                // dismissDeleteDialog does, so the next tap on the link starts again at First.
                isDeleteDialogVisible = false
                deleteDialogState = DeleteDialogStateEnum.Closed
            }
        }
    }

    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Header
        GenericHeader(text = stringResource(R.string.delete_account_title))

        // Page Header
        DeleteAccountPageHeader()

        // Page Content
        DeleteAccountPageContent(showDeleteDialog = showDeleteDialog)

        // Dialogs
        if (isDeleteDialogVisible) {
            // Exactly one dialog is composed for each step; changing deleteDialogState recomposes
            // this block and swaps which dialog is shown.
            when (deleteDialogState) {
                DeleteDialogStateEnum.Closed -> {

                }
                DeleteDialogStateEnum.First -> {
                    // Are you sure
                    DeleteAccountDialog1(dismissDeleteDialog = dismissDeleteDialog, onNextDialog = onNextDialog)
                }
                DeleteDialogStateEnum.Second -> {
                    // Enter password
                    DeleteAccountDialog2(dismissDeleteDialog = dismissDeleteDialog, onNextDialog = onNextDialog)
                }
                // DeleteAccountDialog3 receives no dismiss lambda; its OK button goes through
                // onNextDialog, whose Third branch closes the flow.
                DeleteDialogStateEnum.Third -> {
                    // Request Complete
                    DeleteAccountDialog3(onNextDialog = onNextDialog)
                }
            }
        }
    }
}


@Composable
fun DeleteAccountPageHeader() {
    // The branding colour is read once and used only to tint the header icon.
    val composeBrandingColor = ComposeBrandHelper.composeBrandingColor

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 30.dp, top = 30.dp, end = 30.dp),
        horizontalArrangement = Arrangement.spacedBy(15.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon
        Icon(
            modifier = Modifier.size(34.dp),
            imageVector = Icons.Outlined.LiveHelp,
            contentDescription = "FAQ Icon",
            tint = composeBrandingColor
        )

        // Header
        Text(
            text = stringResource(R.string.delete_account_page_header),
            style = CommonTextStyles.header1
        )
    }
}


@Composable
fun DeleteAccountPageContent(showDeleteDialog: () -> Unit) {
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        Text(
            modifier = Modifier.padding(
                horizontal = 30.dp,
                vertical = 15.dp
            ),
            text = stringResource(id = R.string.delete_account_content_header),
            style = CommonTextStyles.large
        )

        // Five fixed bullets, each a separate string resource rendered as a padded text line;
        // adding a bullet needs both a new resource and a new call here.
        DeleteAccountBullet(stringResource(R.string.delete_account_content_bullet1))
        DeleteAccountBullet(stringResource(R.string.delete_account_content_bullet2))
        DeleteAccountBullet(stringResource(R.string.delete_account_content_bullet3))
        DeleteAccountBullet(stringResource(R.string.delete_account_content_bullet4))
        DeleteAccountBullet(stringResource(R.string.delete_account_content_bullet5))

        Spacer(modifier = Modifier.height(30.dp))

        // The confirmation link is the only entry point to the dialog flow, so showDeleteDialog is
        // passed through from DeleteAccountScreen to it.
        DeleteAccountConfirmation(showDeleteDialog = showDeleteDialog)

        Text(
            modifier = Modifier.padding(
                horizontal = 30.dp,
                vertical = 20.dp
            ),
            text = stringResource(R.string.delete_account_contact_support),
            style = CommonTextStyles.medium
        )
    }
}


@Composable
fun DeleteAccountBullet(text: String) {
    Text(
        modifier = Modifier.padding(horizontal = 30.dp),
        text = text,
        style = CommonTextStyles.medium
    )
}


@Composable
fun DeleteAccountConfirmation(showDeleteDialog: () -> Unit) {
    // The resource text must contain ", " with text after it: the part before the first separator
    // stays plain and the part at index 1 becomes the link. For example, "To delete, tap here"
    // splits into "To delete" and "tap here". Any text after a second separator is not shown.
    val confirmationCtaList = stringResource(R.string.delete_account_confirmation).split(", ")
    val confirmationCta = confirmationCtaList[1]

    val annotatedString = buildAnnotatedString {
        // split drops the separator, so it is appended again to keep the original spacing before
        // the link.
        append(confirmationCtaList[0]+", ")

        withStyle(SpanStyle(color = CommonColors.primaryBlue, textDecoration = TextDecoration.Underline)) {
            // The link text serves as both the tag and the value. The annotation is left open, so
            // it runs to the end of the built text, which is exactly where the link ends.
            pushStringAnnotation(confirmationCta, confirmationCta)
            append(confirmationCta)
        }
    }

    // A tap looks up annotations at the tapped character offset. Taps on the plain prefix find
    // none and do nothing, while a tap on the link logs the event and then opens the dialog at
    // First.
    ClickableText(
        text = annotatedString,
        modifier = Modifier.padding(horizontal = 30.dp),
        style = CommonTextStyles.medium,
        onClick = { offset ->
            annotatedString.getStringAnnotations(offset, offset)
                .firstOrNull()?.let {
                    // Pendo Tracking
                    PendoHelper.trackEvent(PendoEvent.Delete_Account_Request_Tap_Here)

                    // Show Dialog
                    showDeleteDialog()
                }
        }
    )
}

@Composable
fun DeleteAccountDialog1(dismissDeleteDialog: () -> Unit, onNextDialog: () -> Unit) {
    // In the first dialog, Cancel closes the flow entirely, while the red Delete button only
    // advances to the password step and sends nothing yet.
    val cancel = CommonDialogButton(
        text = stringResource(R.string.general_cancel),
        textColor = CommonColors.secondaryGray,
        onClick = dismissDeleteDialog
    )

    val deleteAccount = CommonDialogButton(
        text = stringResource(R.string.general_delete),
        textColor = CommonColors.cancelRed,
        onClick = onNextDialog
    )

    CommonDialog(
        title = stringResource(R.string.delete_account_dialog1_header),
        message = stringResource(R.string.delete_account_dialog1_body),
        button1 = cancel,
        button2 = deleteAccount
    )
}

@Composable
fun DeleteAccountDialog2(dismissDeleteDialog: () -> Unit, onNextDialog: () -> Unit) {
    val cancel = CommonDialogButton(
        text = stringResource(R.string.general_cancel),
        textColor = CommonColors.primaryBlue,
        onClick = dismissDeleteDialog
    )

    // OK moves the flow out of Second, which is the step where DeleteAccountScreen sends the
    // delete request.
    val deleteAccount = CommonDialogButtonForPassword(
        text = stringResource(R.string.general_ok),
        textColor = CommonColors.primaryBlue,
        onClickWithPassword = { onNextDialog() }
    )

    CommonDialogWithPasswordField(
        headerText = stringResource(R.string.hra_enter_password_title),
        bodyText = stringResource(R.string.delete_account_dialog2_body),
        button1 = cancel,
        button2 = deleteAccount
    )
}


@Composable
fun DeleteAccountDialog3(onNextDialog: () -> Unit) {
    val ok = CommonDialogButton(
        text = stringResource(R.string.general_ok),
        textColor = CommonColors.primaryBlue,
        onClick = onNextDialog
    )

    // With no title and no first button, OK is the only action handed to CommonDialog, so leaving
    // the completion message always goes through onNextDialog.
    CommonDialog(
        title = null,
        message = stringResource(R.string.delete_account_dialog3_body),
        button1 = null,
        button2 = ok
    )
}
