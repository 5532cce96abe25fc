/*
 * Plays one video full screen with ExoPlayer. onCreate reads the URI from EXTRA_VIDEO_URI, or
 * finishes straight away when it is absent. It then stores the URI and builds a player. onStop
 * stops and releases the player and detaches it from the view. onStart rebuilds a player from the
 * stored URI whenever the view has none. Because of this, each return to the screen restarts
 * playback from a new player.
 */
package com.cylarix.cylarix.view1;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.ixreria.cylarix.R;

import timber.log.Timber;

public class FullscreenVideoActivity2 extends BaseCylarixActivityNoActionBar {

    // Constant EXTRA variables that will be used inside other classes
    public static final String EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI";

    // Control variables
    @BindView(R.id.videoplayer2) PlayerView videoplayer2;

    private String currentVideoUri;

    @Override
    public View getSnackbarView() {
        return videoplayer2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view1_activity_fullscreen_video2);
        ButterKnife.bind(this);

        Intent data = getIntent();
        // Both the Intent and the extra are checked, so opening this screen without a URI just
        // closes it.
        if (data != null && data.hasExtra(EXTRA_VIDEO_URI)) {
            String imageUri = data.getStringExtra(EXTRA_VIDEO_URI);

            //Encode spaces in the filename
            imageUri = imageUri.replaceAll(" ", "%20");

            Timber.d("Video: " + imageUri);
            currentVideoUri = imageUri;
            initVideo(imageUri);
        }
        else {
            finish();
        }
    }

    private void initVideo(String videoUri) {
        SimpleExoPlayer player =
                new SimpleExoPlayer.Builder(this).build();

        videoplayer2.setPlayer(player);

        MediaItem mediaItem = MediaItem.fromUri(videoUri);

        player.setMediaItem(mediaItem);
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also runs right after onCreate, when the player already exists, so the
        // null-player check keeps a second one from being built. After onStop has cleared the
        // player, a fresh one is created.
        if (currentVideoUri != null && videoplayer2.getPlayer() == null) {
            initVideo(currentVideoUri);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is detached after release so onStart sees null and recreates it. If there is
        // no player, getPlayer() returns null and the exception is only logged.
        try {
            videoplayer2.getPlayer().stop();
            videoplayer2.getPlayer().release();
            videoplayer2.setPlayer(null);
        }
        catch (Exception ex) {
            Timber.d("Error Stopping Video");
        }
    }
}
