/*
 * Wires one inline video into a screen's views each time initVideo runs. It first releases any
 * player left on the PlayerView. It hides the whole frame when there is nothing to play; otherwise
 * it shows the preview image, the dimming overlay and the play mark. Tapping the play mark swaps
 * those for the PlayerView and builds a fresh ExoPlayer that starts as soon as it is prepared. The
 * full-screen button pauses whatever inline player exists and hands only the video URL, with no
 * playback position, to FullscreenVideoActivity2.
 */
package com.cylarix.cylarix.view3

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cylarix.cylarix.view1.FullscreenVideoActivity2
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The inline video of the XML screens (a challenge's video, a course page's video): a preview
 * with a play mark until the user taps it, then the player in place; the full-screen button plays
 * the video in FullscreenVideoActivity2.
 */
object VideoHelperKotlin {

    enum class VideoType {
        None,
        Challenge,
        University
    }

    /** previewUrl may be empty (no preview image); type None hides the video. */
    class KotlinVideo(val type: VideoType, val previewUrl: String, val videoUrl: String)

    fun initVideo(
        video: KotlinVideo,
        videoFrameLayout: FrameLayout,
        playerView: PlayerView,
        imgVideoPreview: ImageView,
        fullscreenButton: ImageView,
        imgVideoPreviewPlay: ImageView,
        imgVideoPreviewAlpha: View
    ) {
        // A screen that shows another video (the next course page) drops the last one's player.
        playerView.player?.release()
        playerView.player = null

        /**
         * A blank videoUrl hides the frame just like type None, so a non-None video with an empty
         * URL never shows its preview either.
         */
        if (video.type == VideoType.None || video.videoUrl.isBlank()) {
            videoFrameLayout.visibility = View.GONE
            return
        }
        videoFrameLayout.visibility = View.VISIBLE
        /**
         * INVISIBLE rather than GONE keeps the player's space in the layout while the preview sits
         * on top of it.
         */
        playerView.visibility = View.INVISIBLE
        imgVideoPreview.visibility = View.VISIBLE
        imgVideoPreviewAlpha.visibility = View.VISIBLE
        imgVideoPreviewPlay.visibility = View.VISIBLE
        /**
         * Clearing the drawable when previewUrl is empty stops an ImageView reused for another
         * video from keeping the last video's picture.
         */
        if (video.previewUrl.isNotEmpty()) {
            Glide.with(imgVideoPreview.context).load(video.previewUrl).into(imgVideoPreview)
        } else {
            imgVideoPreview.setImageDrawable(null)
        }

        /**
         * The play mark hides itself on the first tap, so one initVideo builds at most one player
         * through this listener.
         */
        imgVideoPreviewPlay.setOnClickListener {
            imgVideoPreview.visibility = View.GONE
            imgVideoPreviewAlpha.visibility = View.GONE
            imgVideoPreviewPlay.visibility = View.GONE
            playerView.visibility = View.VISIBLE
            val player = ExoPlayer.Builder(playerView.context).build()
            player.setMediaItem(MediaItem.fromUri(Uri.parse(video.videoUrl)))
            player.playWhenReady = true
            player.prepare()
            playerView.player = player
        }

        fullscreenButton.setOnClickListener {
            playerView.player?.pause()
            val context = fullscreenButton.context
            context.startActivity(
                Intent(context, FullscreenVideoActivity2::class.java)
                    .putExtra(FullscreenVideoActivity2.EXTRA_VIDEO_URI, video.videoUrl)
            )
        }
    }
}
