package com.cylarix.cylarix.view4.you

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.MissionStatement
import com.cylarix.cylarix.view3.account.AccountCommunicationsActivity
import com.cylarix.cylarix.view3.account.AccountProfileActivity
import com.cylarix.cylarix.view4.ComposeBrandHelper

/**
 * Full-width tappable card showing an optional icon, an optional image and a label, all centred.
 * Both graphics are drawn if both are set, so callers normally set one.
 */
@Composable
fun YouSquareButton(squareButton: SquareButton) {
    val color = ComposeBrandHelper.composeBrandingColor

    val shape = RoundedCornerShape(5.dp)
    val border = BorderStroke(1.dp, colorResource(id = R.color.read_only_grey))

    // Padding comes before clickable and before the Surface's own border, so the 5dp gaps above
    // and below are not tappable. The visible card is 150 - 2×5 = 140dp tall.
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
            // A null imageVector or painter is skipped; with both null only the text is shown.
            squareButton.imageVector?.let {
                Icon(
                    it,
                    "Square Button Icon",
                    modifier = Modifier.size(40.dp),
                    tint = color
                )
            }
            // SrcIn keeps the painter's alpha but replaces its colours with the brand colour, so
            // images match the tinted Icon above.
            squareButton.painter?.let {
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
 * listOfMissions is a snapshot list, so adding or removing missions recomposes MissionColumn
 * without a new call here.
 */
@Composable
fun YouScreenBottom(listOfMissions: SnapshotStateList<MissionStatement>, onClick: () -> Unit) {

    // Read during composition so the click lambdas below can start activities from it later.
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
            // The event is tracked before the activity starts, so it is logged for every tap.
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
