/*
 * Draws the fullscreen video screen as a composable. It creates one player for the URI held in
 * videoUri and shows it on a black background. On pause it saves the position, and it releases the
 * player when the composition leaves. Both holders are shared references whose contents are read
 * during composition.
 */
package com.cylarix.cylarix.view4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import kotlin.jvm.internal.Ref

internal class VideoPlayerFullScreenActivityOnCreate1(
    private val videoUri: Ref.ObjectRef<String?>,
    private val currentPlayTime: Ref.ObjectRef<Long?>,
) {

    @Composable
    operator fun invoke() {
        val context = LocalContext.current
        // The player is built once per composition from the URI held at that moment. Later changes
        // to videoUri do not rebuild it.
        val player = remember {
            getExoPlayer(context, videoUri.element ?: "")
        }
        val lifecycleOwner = LocalLifecycleOwner.current
        // Tie the player to the screen's lifecycle and free it when the composition leaves
        DisposableEffect(Unit) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_PAUSE) {
                    player.pause()
                    // The paused position is kept in VideoPlayerHelper so it outlives this player.
                    VideoPlayerHelper.lastPlayedTime = player.currentPosition
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                // The observer is removed before release, so no later ON_PAUSE calls pause on a
                // released player.
                lifecycleOwner.lifecycle.removeObserver(observer)
                player.release()
            }
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            // For a null or empty URI, only the black box is drawn, but the player is still
            // created and later released.
            if (!videoUri.element.isNullOrEmpty()) {
                VideoPlayer(
                    Modifier.fillMaxSize(),
                    player,
                    videoUri.element,
                    true,
                    currentPlayTime.element
                )
            }
        }
    }
}
