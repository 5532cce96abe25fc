package com.cylarix.cylarix.view1;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hbb20.R;
import com.cylarix.cylarix.view4.challengeDetail.MessageBoardActivityKt;

/**
 * Shows one image from EXTRA_IMAGE_URI full screen in a plain ImageView.
 */
public class FullScreenImagePortraitActivity extends BaseCylarixActivityNoActionBar {

    // Constant EXTRA variables that will be used inside other classes
    public static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";

    // Control variables
    @BindView(R.id.image) ImageView image;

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
            // A URI without "http" anywhere, other than a local file, is taken as a path on the CDN
            // and prefixed. Both branches load the image the same way.
            if (imageUri.indexOf("http") == -1 && !imageUri.startsWith("file:")) {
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
