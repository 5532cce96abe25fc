/*
 * Draws the title bar of a screen. Both public headers go through HeaderRow, which lays out a back
 * arrow, a one-line title that takes the width left over, an optional end slot and a divider
 * underneath. The back arrow calls onBack when it is given. Otherwise it finishes the activity
 * found by unwrapping the composition's context with findActivity. The bookmark variant never
 * passes onBack, so its back arrow always closes the activity.
 */
package com.cylarix.cylarix.view4

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.ixreria.cylarix.R

/**
 * The title bar of a screen: a back arrow that calls onBack, or closes the screen's activity, then the title.
 */
@Composable
fun GenericHeader(text: String, onBack: (() -> Unit)? = null) {
    // The end slot is empty, so the title gets all the width after the arrow.
    HeaderRow(text, onBack) {}
}

/**
 * GenericHeader with a bookmark icon at the end: filled in the brand colour when bookmarked,
 * outlined otherwise. A tap on it calls bookmarkOnClick.
 */
@Composable
fun GenericHeaderWithBookmark(title: String, bookmarked: Boolean, bookmarkOnClick: () -> Unit) {
    // No onBack is passed, so the back arrow finishes the activity.
    HeaderRow(title) {
        IconButton(onClick = bookmarkOnClick) {
            Icon(
                imageVector = if (bookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                contentDescription = stringResource(if (bookmarked) R.string.kit_bookmark_remove else R.string.kit_bookmark_add),
                tint = ComposeBrandHelper.getComposeBrandingColor()
            )
        }
    }
}

@Composable
private fun HeaderRow(title: String, onBack: (() -> Unit)? = null, end: @Composable () -> Unit) {
    // The context is read during composition, because a composition local cannot be read inside
    // the onClick lambda.
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
        Row(modifier = Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
            // When onBack is set, invoking it returns Unit, which is not null, so the fallback
            // never runs. If no Activity is found, the tap does nothing.
            IconButton(onClick = { onBack?.invoke() ?: context.findActivity()?.finish() }) {
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = stringResource(R.string.kit_back),
                    tint = CommonColors.textColor
                )
            }
            Text(
                text = title,
                style = CommonTextStyles.header2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f).padding(end = 8.dp)
            )
            end()
        }
        Divider(color = CommonColors.tertiaryGray)
    }
}

/**
 * Walks down the wrapper chain through baseContext until it finds an Activity. A context themed
 * around an activity unwraps in one step. An application context ends on a base context that is
 * not a wrapper, so the result is null.
 */
internal fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        // This check sits inside the loop because an Activity is itself a ContextWrapper.
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
