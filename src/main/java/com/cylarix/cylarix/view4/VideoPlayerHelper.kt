package com.cylarix.cylarix.view4

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import coil.compose.AsyncImage

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ixreria.cylarix.R

/**
 * Where the last video stopped (inline or full screen), so a screen coming back can continue from there.
 */
object VideoPlayerHelper {
    var lastPlayedTime: Long = 0L
}

/**
 * A player for videoUrl, prepared and paused at the start.
 */
fun getExoPlayer(context: Context, videoUrl: String): ExoPlayer =
    ExoPlayer.Builder(context).build().apply {
        if (videoUrl.isNotEmpty()) setMediaItem(MediaItem.fromUri(Uri.parse(videoUrl)))
        playWhenReady = false
        prepare()
    }

/**
 * The video's thumbnail with a play mark; a tap swaps it for the player and starts playback. The
 * player's full-screen control opens VideoPlayerFullScreenActivity at the current position.
 * Whenever playback stops the position is kept in VideoPlayerHelper.lastPlayedTime. With
 * lifecycle true the thumbnail also pauses the player when the screen pauses and releases it when
 * it leaves the composition; with false the caller does that.
 */
@Composable
fun VideoPlayerThumbnail(exoPlayer: ExoPlayer, thumbnailUrl: String, videoURL: String, lifecycle: Boolean, modifier: Modifier) {
    var showPlayer by remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(exoPlayer, lifecycle) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (!isPlaying) VideoPlayerHelper.lastPlayedTime = exoPlayer.currentPosition
            }
        }
        exoPlayer.addListener(listener)
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_PAUSE) exoPlayer.pause() }
        if (lifecycle) lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            exoPlayer.removeListener(listener)
            if (lifecycle) {
                lifecycleOwner.lifecycle.removeObserver(observer)
                exoPlayer.release()
            }
        }
    }
    if (showPlayer) {
        AndroidView(factory = { context ->
            StyledPlayerView(context).apply {
                player = exoPlayer
                setFullscreenButtonClickListener {
                    context.startActivity(Intent(context, VideoPlayerFullScreenActivity::class.java)
                        .putExtra(VideoPlayerFullScreenActivity.EXTRA_VIDEO_URI, videoURL)
                        .putExtra(VideoPlayerFullScreenActivity.EXTRA_CURRENT_PLAY_TIME, exoPlayer.currentPosition))
                }
            }
        }, modifier = modifier)
    } else {
        Box(
            modifier = modifier.background(Color.Black).clickable {
                if (exoPlayer.currentMediaItem == null) {
                    exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(videoURL)))
                    exoPlayer.prepare()
                }
                showPlayer = true
                exoPlayer.play()
            },
            contentAlignment = Alignment.Center
        ) {
            AsyncImage(model = thumbnailUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            Icon(
                imageVector = Icons.Outlined.PlayCircle,
                contentDescription = stringResource(R.string.kit_play_video),
                tint = Color.White,
                modifier = Modifier.size(64.dp)
            )
        }
    }
}
