package com.cylarix.cylarix.view4.you

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material.icons.sharp.Apartment
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cylarix.cylarix.network2.MissionStatement
import com.cylarix.cylarix.network2.MissionStatementType
import com.cylarix.cylarix.view4.ComposeBrandHelper

// Icon for a mission statement, chosen by its type and tinted in the brand colour.
@Composable
fun MissionStatementIcon(mission: MissionStatement) {
    val brandColor = ComposeBrandHelper.composeBrandingColor
    when (mission.type) {
        // All three icon branches use the same 5dp top offset and 30dp size, so keep them in step
        // to keep the icons aligned.
        MissionStatementType.Personal -> {
            // The drawable is drawn with Image, so it is tinted through a ColorFilter. SrcIn keeps
            // the drawable's shape from its alpha and fills it with the brand colour.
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
    val brandColor = ComposeBrandHelper.composeBrandingColor
    // Modifier order matters here. Height and width are set before the padding, so the row stays
    // 65dp tall and full width. The clickable comes after the padding, so the 25dp side margins do
    // not respond to taps.
    Row(
        modifier = Modifier
            .height(65.dp)
            .fillMaxWidth()
            .padding(horizontal = 25.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This fills the 65dp height so the icon and label centre on the same line as the chevron.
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
        // This is tinted from a fixed colour resource rather than the brand colour, so it looks
        // the same under any branding.
        Icon(
            imageVector = Icons.Outlined.ChevronRight,
            contentDescription = "You Screen Bottom Row Icon",
            modifier = Modifier.size(40.dp),
            tint = colorResource(com.ixreria.cylarix.R.color.tracker_button_disabled)
        )
    }
}
