package com.cylarix.cylarix.view4

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import kotlin.jvm.internal.Ref

/**
 * A video full screen on black (VideoPlayerFullScreenActivityOnCreate1): EXTRA_VIDEO_URI plays at
 * once, from EXTRA_CURRENT_PLAY_TIME (ms) when given; it pauses with the screen (leaving its position
 * in VideoPlayerHelper.lastPlayedTime) and is released when the screen closes.
 */
class VideoPlayerFullScreenActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoUri = Ref.ObjectRef<String?>()
        videoUri.element = intent.getStringExtra(EXTRA_VIDEO_URI)
        val currentPlayTime = Ref.ObjectRef<Long?>()
        currentPlayTime.element = if (intent.hasExtra(EXTRA_CURRENT_PLAY_TIME)) intent.getLongExtra(EXTRA_CURRENT_PLAY_TIME, 0L) else null
        val content = VideoPlayerFullScreenActivityOnCreate1(videoUri, currentPlayTime)
        setContent { content() }
    }

    companion object {
        const val EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI"
        const val EXTRA_CURRENT_PLAY_TIME = "EXTRA_CURRENT_PLAY_TIME"
    }
}
