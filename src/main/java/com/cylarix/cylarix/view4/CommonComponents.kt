/*
 * Small shared Compose pieces: a brand-colour spinner, a snackbar host, a click modifier without a
 * ripple, and a check of a grid's scroll direction. isScrollingUp keeps the last seen position in
 * remembered state and compares it with the current one each time the grid moves.
 */
package com.cylarix.cylarix.view4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * An endless spinner in the brand colour, centred in the width it gets.
 */
@Composable
fun SpinningProgressBar2(progressSize: Dp = 40.dp) {
    // The box fills the width and centres the spinner, and the vertical padding gives it 10dp of
    // space above and below.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            color = ComposeBrandHelper.getComposeBrandingColor(),
            strokeWidth = progressSize / 10,
            modifier = Modifier.size(progressSize)
        )
    }
}

/**
 * Shows the messages of snackBarHostState as dark snackbars with white text.
 */
@Composable
fun GenericSnackBar(snackBarHostState: SnackbarHostState) {
    // SnackbarHost shows one message from the host state at a time. Callers post messages through
    // the same SnackbarHostState.
    SnackbarHost(hostState = snackBarHostState) { data ->
        Snackbar(modifier = Modifier.padding(12.dp), backgroundColor = CommonColors.primaryGray) {
            Text(text = data.message, color = Color.White)
        }
    }
}

/**
 * clickable without the ripple.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // composed gives each modified element its own remembered MutableInteractionSource, because
    // remember can only run inside composition. Setting indication to null removes the ripple.
    clickable(indication = null, interactionSource = remember { MutableInteractionSource() }) { onClick() }
}

/**
 * True while the grid is at rest or was last scrolled towards its start.
 */
@Composable
fun isScrollingUp(lazyGridState: LazyGridState): Boolean {
    // The remembered previous values are keyed on the grid state, so passing a different grid
    // starts again from that grid's current position.
    var previousIndex by remember(lazyGridState) { mutableIntStateOf(lazyGridState.firstVisibleItemIndex) }
    var previousScrollOffset by remember(lazyGridState) { mutableIntStateOf(lazyGridState.firstVisibleItemScrollOffset) }
    return remember(lazyGridState) {
        // The grid's index decides first; the offset only counts when the index has not changed.
        // For example, going from index 5 to 3 gives true. Staying at index 3 with the offset
        // going from 120 to 80 gives true, and from 80 to 150 gives false. An unchanged offset
        // gives true, so a grid at rest counts as scrolling up. The current values are stored
        // after each comparison.
        derivedStateOf {
            val index = lazyGridState.firstVisibleItemIndex
            val offset = lazyGridState.firstVisibleItemScrollOffset
            (if (previousIndex != index) previousIndex > index else previousScrollOffset >= offset).also {
                previousIndex = index
                previousScrollOffset = offset
            }
        }
    }.value
}
