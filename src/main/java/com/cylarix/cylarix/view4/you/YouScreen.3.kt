package com.cylarix.cylarix.view4.you

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view3.account.AccountProfileActivity
import com.cylarix.cylarix.view4.ComposeBrandHelper

// Top header of the You screen: the profile image and the first-name text side by side.
@Composable
fun YouScreenTopHeader(profileImage: String, firstName: String) {
    // Top padding is zero and the bottom is 20dp, so the header sits flush under whatever is above
    // it.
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
    val context = LocalContext.current
    // Read once here and used only as the icon tint.
    val composeBrandingColor = ComposeBrandHelper.getComposeBrandingColor()

    Box(contentAlignment = Alignment.TopStart) {
        // Created before the check below, so the icon condition can read this painter's state
        // whether or not the Image is shown.
        val profileImagePainter = rememberAsyncImagePainter(profileImage)

        // Show the custom image only if there is a url and it's not the default placeholder
        if ((!profileImage.contains("user_avatar_hollow")) &&
            (profileImage.isNotEmpty())
        ) {
            // Crop fills the square before the circle clip, so a non-square photo is trimmed
            // rather than stretched.
            Image(
                painter = profileImagePainter,
                contentDescription = "Profile Image",
                modifier = Modifier
                    .size(size)
                    .clip(CircleShape)
                    .clickable {
                        // The click modifier is always attached. isClickable only decides whether
                        // the profile screen opens, so a tap with it false does nothing.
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
            // Drawn after the Image in the same Box, so until loading succeeds it sits over the
            // image at the same size and top-start corner.
            Icon(
                Icons.Outlined.AccountCircle,
                contentDescription = "Account Image Placeholder",
                modifier = Modifier
                    .size(size)
                    .clickable {
                        // Same rule as the image tap, so tapping the icon while it covers the
                        // image behaves the same.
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
 * Shows the given first name with the fixed "resources for you" string below it. The 20dp start
 * padding spaces it from the profile image in the header row.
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
