/*
 * Logs in to TestBackend, takes the first announcement that has a video link from the
 * Koin-resolved service, and opens VideoPlayerFullScreenActivity with that URI and a start time of
 * 5000 ms. The test waits until the player it finds in the window is set to play. It then checks
 * that the player loaded that URI, seeked to the given position and is playing, and that pausing
 * the activity stops playback. playerView finds the player by walking the view tree, so the test
 * does not depend on a view id.
 */
package com.cylarix.cylarix.view4

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoPlayerFullScreenActivityTest {

    /**
     * Returns the view itself when it is a StyledPlayerView; otherwise it searches children
     * depth-first and returns the first match, or null for a leaf or a tree without one.
     */
    private fun View.playerView(): StyledPlayerView? =
        this as? StyledPlayerView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.playerView() }

    @Test
    fun playsTheVideoFromTheGivenTimeAndPausesWithTheScreen() {
        TestBackend.login()
        val video = runBlocking {
            KoinJavaComponent.get<CylaRixServiceKotlinImpl>(CylaRixServiceKotlinImpl::class.java).getAnnouncements()
        }.data.first { it.hasVideoLink }.videoUrl!!
        val intent = Intent(ApplicationProvider.getApplicationContext(), VideoPlayerFullScreenActivity::class.java)
            .putExtra(VideoPlayerFullScreenActivity.EXTRA_VIDEO_URI, video)
            .putExtra(VideoPlayerFullScreenActivity.EXTRA_CURRENT_PLAY_TIME, 5000L)
        val screen = Robolectric.buildActivity(VideoPlayerFullScreenActivity::class.java, intent).setup()

        // Waits until the player exists and has playWhenReady set, which shows the activity has
        // started playback.
        val player = idleUntil { screen.get().window.decorView.playerView()?.player?.takeIf { it.playWhenReady } }
        assertEquals(video, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The 5000 ms passed in the intent is where playback begins.
        assertEquals(5000L, player.currentPosition)
        assertTrue(player.playWhenReady)
        screen.pause()
        // Pausing the activity turns playWhenReady off.
        assertFalse(player.playWhenReady)
    }
}
