/*
 * Connects a RewardLevelDialog's five view fields to views found under a root view, and
 * disconnects them again. The constructor looks up each id by its expected type and fails if any
 * view is missing or of another type. unbind nulls the same fields, and it may run only once per
 * binding.
 */
package com.cylarix.cylarix.view3.home.helper;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.ixreria.cylarix.R;

public class RewardLevelDialog_ViewBinding implements Unbinder {
    private RewardLevelDialog target;

    public RewardLevelDialog_ViewBinding(RewardLevelDialog target, View source) {
        this.target = target;

        target.txtLevelName = Utils.findRequiredViewAsType(source, R.id.txtLevelName, "field 'txtLevelName'", TextView.class);
        target.txtPoints = Utils.findRequiredViewAsType(source, R.id.txtPoints, "field 'txtPoints'", TextView.class);
        target.layoutDescription = Utils.findRequiredViewAsType(source, R.id.layoutDescription, "field 'layoutDescription'", LinearLayout.class);
        target.htmlRewardLevelDescription = Utils.findRequiredViewAsType(source, R.id.htmlRewardLevelDescription, "field 'htmlRewardLevelDescription'", WebView.class);
        target.starAnimation = Utils.findRequiredViewAsType(source, R.id.starAnimation, "field 'starAnimation'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        RewardLevelDialog target = this.target;
        // A second unbind finds no target left and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtLevelName = null;
        target.txtPoints = null;
        target.layoutDescription = null;
        target.htmlRewardLevelDescription = null;
        target.starAnimation = null;
    }
}
