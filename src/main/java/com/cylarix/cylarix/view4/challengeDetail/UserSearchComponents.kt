/*
 * Provides a user-picker for a challenge. Typing into a text field filters the caller's user list
 * into a dropdown, and tapping an entry hands that user to addSelectedUser. Selected users appear
 * as chips below the field. Tapping a removable chip records that user through setDeleteUser and
 * toggles a confirmation dialog, and confirming that dialog calls removeSelectedUser. The caller
 * owns the selected list, the user to delete and whether the dialog is shown; only the typed text,
 * the dismissed text and the field size are kept as local state.
 */
package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ChipDefaults
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Chip
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.PopupProperties

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.userSearchItemInterface
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonDialog
import com.cylarix.cylarix.view4.CommonDialogButton

/**
 * Confirmation dialog for removing one user. Cancel only toggles the dialog shut. Confirm toggles
 * it shut and then passes the same user to removeSelectedUser, so removal happens only here and
 * never straight from the chip.
 */
@Composable
fun PeerP2PDeleteDialog(
    togglePeerP2PDeleteDialog: () -> Unit,
    removeSelectedUser: (userSearchItemInterface) -> Unit,
    user: userSearchItemInterface
) {
    // Peer to Peer removal dialog
    CommonDialog(
        title = stringResource(R.string.general_confirm),
        message = "Remove ${user.displayValue()} from the Challenge?",
        button1 = CommonDialogButton(
            text = stringResource(R.string.general_cancel),
            textColor = CommonColors.secondaryGray,
            onClick = { togglePeerP2PDeleteDialog() }

        ),
        button2 = CommonDialogButton(
            text = stringResource(R.string.general_confirm),
            textColor = CommonColors.secondaryGray,
            onClick = {
                togglePeerP2PDeleteDialog();
                removeSelectedUser(user)
            }
        )
    )
}

/**
 * Shows one selected user as an outlined chip. The captain, or any user when canRemove is false,
 * gets no close icon and ignores taps. Other chips start the delete-confirmation flow.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UserChip(
        user: userSearchItemInterface,
        removeSelectedUser: (userSearchItemInterface) -> Unit,
        setDeleteUser: (userSearchItemInterface) -> Unit,
        togglePeerP2PDeleteDialog: () -> Unit,
        canRemove: Boolean = true,
        captainUserId: String? = null
) {
    // A plain comparison, so a null captainUserId marks no one as captain unless userKey is also
    // null.
    var thisUserIsCaptain = user.userKey == captainUserId

    // Only records the user and opens the dialog; removeSelectedUser is not called here, so
    // nothing is removed until the dialog is confirmed.
    Chip(onClick = {
        if (canRemove && !thisUserIsCaptain){
            setDeleteUser(user)
            togglePeerP2PDeleteDialog()
        }
        },
        modifier = Modifier.padding(4.dp),
        border = BorderStroke(ChipDefaults.OutlinedBorderSize, Color.Gray),
        colors = ChipDefaults.chipColors(
                backgroundColor = Color.White,
                contentColor = Color.LightGray
        )
    ) {
        Text(
                text = if (thisUserIsCaptain) "${user.displayValue()} (Captain)" else "${user.displayValue()}",
                color = Color.Black
        )
        if (canRemove && !thisUserIsCaptain) {
            Icon(Icons.Filled.Close, "Localized description", Modifier.padding(start = 4.dp))
        }
    }
}

/**
 * Decides whether the dropdown shows. Example: typed "Ann" with two matches and clickedText ""
 * gives true. After a dismiss sets clickedText to "ann", it gives false until the text changes.
 */
fun showDropDown(textBoxText:String, clickedText:String, filteredOptions:ArrayList<userSearchItemInterface>): Boolean {
    return when {
        // The case-insensitive match with the dismissed text takes priority, so a dismissed menu
        // stays closed even when matches exist.
        clickedText.lowercase() == textBoxText.lowercase() -> return false
        filteredOptions.size < 1 -> return false
        // Fewer than three typed characters never opens the menu, which also covers the cleared
        // field after a pick.
        textBoxText.length >= 3 -> true
        else -> false
    }
}

/**
 * Below three characters it returns the input list itself, unfiltered. At three or more it returns
 * a new list of case-insensitive substring matches, so "smi" keeps "Smith".
 */
fun getFilteredOptions(options: ArrayList<userSearchItemInterface>, textBoxText:String): ArrayList<userSearchItemInterface> {
    return when {
        textBoxText.length >= 3 -> {
            ArrayList(options.filter { it.displayValue().lowercase().contains(
                textBoxText.lowercase()
            ) })
        }
        else -> options

    }
}


/**
 * Search box with an autocomplete dropdown, followed by the chips of already-selected users.
 */
@Composable
fun AutocompleteDropdownExample(
    selectedUsers: ArrayList<userSearchItemInterface>,
    searchTerm: String?,
    list: ArrayList<userSearchItemInterface>?,
    updateSearchTerm: (desc: String) -> Unit, // Function type with parameter
    addSelectedUser: (user: userSearchItemInterface) -> Unit, // Function type with parameter
    removeSelectedUser: (user: userSearchItemInterface) -> Unit, // Function type with parameter
    togglePeerP2PDeleteDialog: () -> Unit,
    setDeleteUser: (user: userSearchItemInterface) -> Unit // Function type with parameter
) {
    var expanded by remember { mutableStateOf(false) }
    // A null or empty list becomes an empty copy, so the filtered list is empty and the dropdown
    // never opens.
    var options = if (list == null || list.isEmpty()) { ArrayList() } else {
        ArrayList(list) }
    var textBoxText by remember { mutableStateOf("") }
    var clickedText by remember { mutableStateOf("") }


    // size of the text field, used to give the dropdown popup the same width
    var textFieldSize by remember { mutableStateOf(Size.Zero)}
    // Filtering and the expanded flag are recomputed on every recomposition from the current text
    // and the dismissed text.
    var filteredOptions = getFilteredOptions(options, textBoxText)

    // This overwrites any value that the handlers set. Closing therefore works by changing
    // textBoxText or clickedText, not by the assignments to expanded.
    expanded = showDropDown(textBoxText, clickedText, filteredOptions)

    Column(modifier = Modifier
        .padding(20.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(20.dp))
        .border(1.dp, Color.LightGray, RoundedCornerShape(20.dp))
        .padding(8.dp)
            ) {
        // Each edit updates the local text, which drives filtering, and also forwards it to
        // updateSearchTerm.
        TextField(
            value = textBoxText,
            onValueChange = {
                textBoxText = it;
                updateSearchTerm(it);
            },
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.White,
                cursorColor = Color.White,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.White
            ),
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .onGloballyPositioned { coordinates ->
                    textFieldSize = coordinates.size.toSize()
                }


        )

        if (expanded) {

            // A non-focusable popup leaves focus with the text field, so typing can continue while
            // the menu is open.
            val properties = PopupProperties(
                focusable = false,
                clippingEnabled = false
            )
            // Dismissing copies the current text into clickedText, which keeps showDropDown false
            // until the user types something different. Before the first layout, textFieldSize is
            // zero, so the menu width starts at 0.dp.
            DropdownMenu(expanded = true, onDismissRequest = { clickedText = textBoxText; expanded = false }, modifier = Modifier
                    .width(with(LocalDensity.current) { textFieldSize.width.toDp() }),
                    properties = properties
            ) {
                // Picking an option clears both texts so the menu closes on the next
                // recomposition, then reports the user to the caller.
                filteredOptions.forEach { option ->
                    DropdownMenuItem(onClick = {
                        textBoxText = ""
                        clickedText = ""
                        expanded = false
                        addSelectedUser(option)
                    }) {
                        Text(text = option.displayValue())
                    }
                }
            }

        }
        UserFlowWithAutoComplete(selectedUsers, removeSelectedUser, togglePeerP2PDeleteDialog, setDeleteUser)
    }
}

/**
 * Wraps the chips across as many rows as needed.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun UserFlowWithAutoComplete(
        values: ArrayList<userSearchItemInterface>,
        removeSelectedUser: (user: userSearchItemInterface) -> Unit,
        togglePeerP2PDeleteDialog: () -> Unit,
        setDeleteUser: (user: userSearchItemInterface) -> Unit
){
    FlowRow(modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE) {
        for (value in values) {
            // canRemove and captainUserId take their defaults here, so every chip is removable and
            // none is labelled captain.
            UserChip(user = value,
                        removeSelectedUser,
                        setDeleteUser,
                        togglePeerP2PDeleteDialog)
        }
    }
}
