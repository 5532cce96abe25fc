/*
 * Defines the dialog button types and the shared modal dialog. CommonDialog stacks an optional
 * title, an optional message and a row of up to two buttons on a white rounded surface, and draws
 * each CommonDialogButton with CommonDialogTextButton. A dismiss request does nothing, so a back
 * press or an outside tap leaves the dialog open. Closing it is left to the caller, usually by
 * changing state in a button's onClick so the dialog is no longer composed.
 */
package com.cylarix.cylarix.view4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * A text button of a dialog: its label, the label's colour, what a tap does and an optional icon
 * drawn before the label.
 */
data class CommonDialogButton(
    val text: String,
    val textColor: Color?,
    val onClick: () -> Unit,
    val imageId: Int? = null,
)

/**
 * The confirming button of a password dialog. Its action runs only once the typed password has
 * been checked, and gets that password.
 */
data class CommonDialogButtonForPassword(
    val text: String,
    val textColor: Color?,
    val onClickWithPassword: (String) -> Unit,
)

/**
 * A modal dialog with an optional title and message and up to two text buttons, aligned to the
 * end (centred when there is only one). The dialog stays until the caller stops showing it,
 * normally from a button's action; a tap outside does not close it.
 */
@Composable
fun CommonDialog(
    title: String?,
    message: String?,
    button1: CommonDialogButton?,
    button2: CommonDialogButton? = null,
) {
    /**
     * The empty onDismissRequest covers both the back press and an outside tap.
     */
    Dialog(onDismissRequest = {}) {
        Surface(shape = RoundedCornerShape(10.dp), color = Color.White) {
            Column(modifier = Modifier.padding(top = 30.dp)) {
                title?.let {
                    Text(text = it, style = CommonTextStyles.large, modifier = Modifier.padding(horizontal = 30.dp))
                }
                message?.let {
                    Text(
                        text = it,
                        style = CommonTextStyles.smallerMedium,
                        modifier = Modifier.padding(start = 30.dp, end = 30.dp, top = if (title != null) 20.dp else 0.dp)
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 30.dp, bottom = 30.dp, end = 10.dp),
                    horizontalArrangement = if (button1 != null && button2 != null) Arrangement.End else Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // button1 is drawn first, so with two buttons button2 sits at the end edge.
                    button1?.let { CommonDialogTextButton(it) }
                    button2?.let { CommonDialogTextButton(it) }
                }
            }
        }
    }
}

/**
 * Draws one dialog button: an optional icon and the label, both in the button's colour.
 */
@Composable
private fun CommonDialogTextButton(button: CommonDialogButton) {
    // A null textColor means black, for both the label and the icon tint.
    val color = button.textColor ?: Color.Black
    Row(
        modifier = Modifier.clickable { button.onClick() }.padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        button.imageId?.let {
            // imageId must be a drawable resource id. The icon is tinted with the label colour and
            // has no content description, because the label names the action.
            Icon(painter = painterResource(it), contentDescription = null, tint = color, modifier = Modifier.padding(end = 8.dp).size(20.dp))
        }
        Text(text = button.text, color = color, style = CommonTextStyles.medium)
    }
}
