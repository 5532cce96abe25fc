/*
 * Renders the course screen's header and its Previous / Next row into ComposeViews the caller
 * owns. Texts, flags and callbacks are captured when setContent runs, so changing a title, button
 * text or enabled state needs another call with new values. Back reaches the host activity through
 * findActivity, and does nothing when none is found. The pages button and the two lower buttons
 * only call the lambdas they were given.
 */
package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.List
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.view4.CommonColors
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.WhiteButtonBlueBorder
import com.cylarix.cylarix.view4.WideBrandingColorButton
import com.cylarix.cylarix.view4.findActivity
import com.ixreria.cylarix.R

/**
 * Puts the course screen's Compose parts into its ComposeViews: the header (back, title, the
 * pages list) and the Previous / Next buttons. Each call replaces what the view showed.
 */
object UniversityHeaderHelper {

    fun initUniversityCourseHeaderHelper(composeView: ComposeView, onClickTOC: () -> Unit, title: String) {
        composeView.setContent {
            val context = LocalContext.current
            Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
                // A fixed 56 dp row holds the back button, the title and the pages button, all
                // centred vertically.
                Row(modifier = Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Back goes through the activity, which stops its video first.
                    IconButton(onClick = { context.findActivity()?.onBackPressed() }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                            contentDescription = stringResource(R.string.kit_back),
                            tint = CommonColors.textColor
                        )
                    }
                    // The title takes the width left between the two buttons through weight(1f).
                    // It stays on one line, ends in an ellipsis when too long, and keeps 8 dp
                    // clear of the pages button.
                    Text(
                        text = title,
                        style = CommonTextStyles.header2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f).padding(end = 8.dp)
                    )
                    IconButton(onClick = onClickTOC) {
                        // The pages icon takes the brand colour, while the back arrow uses the
                        // plain text colour.
                        Icon(
                            imageVector = Icons.AutoMirrored.Outlined.List,
                            contentDescription = stringResource(R.string.university_course_pages),
                            tint = ComposeBrandHelper.getComposeBrandingColor()
                        )
                    }
                }
                // A tertiary-gray line marks the header's lower edge.
                Divider(color = CommonColors.tertiaryGray)
            }
        }
    }

    fun initUniversityCourseButtonsHelper(
        composeView: ComposeView,
        nextButtonText: String,
        previousButtonEnabled: Boolean,
        nextButtonEnabled: Boolean,
        onClickPrevious: () -> Unit,
        onClickNext: () -> Unit
    ) {
        composeView.setContent {
            // Two boxes of equal weight split the width in half, Previous first and Next second,
            // whatever the lengths of their texts.
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
                Box(modifier = Modifier.weight(1f)) {
                    // Previous always shows the general_previous string; only the Next text comes
                    // from the caller.
                    WhiteButtonBlueBorder(null, stringResource(R.string.general_previous), previousButtonEnabled, onClickPrevious)
                }
                Box(modifier = Modifier.weight(1f)) {
                    WideBrandingColorButton(nextButtonText, nextButtonEnabled, onClickNext)
                }
            }
        }
    }
}
