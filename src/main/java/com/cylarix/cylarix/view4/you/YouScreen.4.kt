package com.cylarix.cylarix.view4.you

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view3.account.AccountActivity

// The Settings button in the Screen
@Composable
fun SettingsIcon(){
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
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // Splits the list into pairs in order; an odd count leaves a last chunk of one, e.g. 5
        // buttons give rows of 2, 2 and 1. An empty list draws no rows.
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
            // Equal weights split the row width evenly between two buttons; a lone button's box
            // takes the whole width, with its content kept at the start.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart){
                YouSquareButton(squareButton = leftButton)
            }
        }
        // The gap is added only between two buttons, so a single button gets no trailing space.
        if (leftButton != null && rightButton != null){
            Spacer(modifier = Modifier.padding(5.dp))
        }
        if (rightButton != null){
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart){
                YouSquareButton(squareButton = rightButton)
            }
        }
    }
}
