package com.cylarix.cylarix.view4.you

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FolderSpecial
import androidx.compose.material.icons.outlined.Today
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.WideBrandingColorButton

/**
 * Modal for editing the mission statement. The caller owns the text: it receives each edit through
 * updateMissionText and must pass the new value back as missionStatement. Saving goes through
 * onUpdateMissionStatement, which carries no text, so the caller must already hold the latest
 * edit.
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

        // The field shows missionStatement, not local state, so a keystroke appears only after the
        // caller recomposes this modal with the updated value.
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

        // The Box fills the width so the button is centred, even though the Column aligns its
        // children to the start.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center
        ) {
            // The enabled flag is always true here, so the button can be pressed even when the
            // text is unchanged or empty.
            WideBrandingColorButton(stringResource(R.string.general_update), true){
                onUpdateMissionStatement.invoke()
            }
        }
    }
}

@Composable
@Preview
fun YouHeaderPreview(){
    YouScreenTopHeader(
        "",
        "Alex"
    )
}

@Composable
@Preview
fun YouSquaresPreview(){

    // Each SquareButton sets exactly one of icon or vectorIcon and leaves the other null.
    SquareButtonGrid(arrayListOf(
        SquareButton(
            icon = painterResource(id = R.drawable.svg_burger_devices3),
            vectorIcon = null,
            itemTitle = "Connect a Device",
            destinationClass = {}
        ),
        SquareButton(
            icon = null,
            vectorIcon = Icons.Outlined.Today,
            itemTitle = "Calendar",
            destinationClass = {}
        ),
        SquareButton(
            icon = null,
            vectorIcon = Icons.Outlined.FolderSpecial,
            itemTitle = "Resources",
            destinationClass = {}
        ),
        SquareButton(
            icon = painterResource(id = R.drawable.svg_burger_hra2),
            vectorIcon = null,
            itemTitle = "My Health Profile",
            destinationClass = {}
        ),
        SquareButton(
            icon = null,
            vectorIcon = Icons.Outlined.FolderSpecial,
            itemTitle = "Resources",
            destinationClass = {}
        )))


}
