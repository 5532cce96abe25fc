package com.cylarix.cylarix.view4

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * exoPlayer in a player view with its controls. A player without media gets videoUrl; playback
 * starts at startPosition (ms) when given, and at once when playWhenReady is true. The caller
 * pauses and releases the player.
 */
@Composable
fun VideoPlayer(modifier: Modifier, exoPlayer: ExoPlayer, videoUrl: String?, playWhenReady: Boolean, startPosition: Long?) {
    LaunchedEffect(exoPlayer, videoUrl) {
        if (exoPlayer.currentMediaItem == null && !videoUrl.isNullOrEmpty()) {
            exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)))
            exoPlayer.prepare()
        }
        if (startPosition != null) exoPlayer.seekTo(startPosition)
        exoPlayer.playWhenReady = playWhenReady
    }
    AndroidView(factory = { StyledPlayerView(it).apply { player = exoPlayer } }, modifier = modifier)
}
