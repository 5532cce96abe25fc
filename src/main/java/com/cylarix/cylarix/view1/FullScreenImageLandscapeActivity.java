/*
 * Shows a single zoomable image full screen in a PhotoView. It reads the image URI from the
 * EXTRA_IMAGE_URI intent extra in onCreate and loads it with Glide.
 */
package com.cylarix.cylarix.view1;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.hbb20.R;
import com.cylarix.cylarix.view4.challengeDetail.MessageBoardActivityKt;

public class FullScreenImageLandscapeActivity extends BaseCylarixActivityNoActionBar {

    // Constant EXTRA variables that will be used inside other classes
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    // Control variables
    @BindView(R.id.image) PhotoView image;

    @Override
    public View getSnackbarView() {
        return image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.ixreria.cylarix.R.layout.view1_activity_fullscreen_image);
        ButterKnife.bind(this);

        Intent data = getIntent();
        if (data != null) {
            String imageUri = data.getStringExtra(EXTRA_IMAGE_URI);
            // Any URI without "http" anywhere in it, including a file: URI, is prefixed with
            // cdnHost(). The extra is assumed to be present, since a missing one makes indexOf
            // throw on null.
            if (imageUri.indexOf("http") == -1) {
                imageUri = MessageBoardActivityKt.cdnHost() + imageUri;
                Glide.with(image).load(imageUri).into(image);
            }
            else {
                Glide.with(image).load(imageUri).into(image);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
