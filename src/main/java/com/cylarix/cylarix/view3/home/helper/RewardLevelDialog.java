/*
 * Builds a centered dialog that closes on an outside tap and shows one reward level. It shows the
 * level's reward name and its amount, formatted with the device locale's grouping and followed by
 * a currency name. It also loads an optional HTML description into a WebView and plays a star
 * animation. Both values are read from the fragment arguments under the two extra keys, so callers
 * must supply them before showing the dialog. The built Dialog is held in mDialog and returned
 * again by later onCreateDialog calls until dismissal clears it.
 */
package com.cylarix.cylarix.view3.home.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network2.AcheivementLevel;
import com.cylarix.cylarix.view1.BaseCylarixDialogFragment;
import com.cylarix.cylarix.view1.BrandHelper;

import java.text.NumberFormat;

import org.parceler.Parcels;

public class RewardLevelDialog extends BaseCylarixDialogFragment
{
    /**
     * Argument key for the wrapped level; onCreateDialog unwraps it with Parcels and dereferences
     * it without a null check, so it must be present.
     */
    public static final String EXTRA_REWARD_LEVEL = "EXTRA_REWARD_LEVEL";
    public static final String EXTRA_CURRENCY_NAME = "EXTRA_CURRENCY_NAME";

    @BindView(R.id.txtLevelName) TextView txtLevelName;
    @BindView(R.id.txtPoints) TextView txtPoints;
    @BindView(R.id.layoutDescription) LinearLayout layoutDescription;
    @BindView(R.id.htmlRewardLevelDescription) WebView htmlRewardLevelDescription;
    @BindView(R.id.starAnimation) LottieAnimationView starAnimation;

    AcheivementLevel level;
    String currencyName;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the first call builds, binds and fills the views; later calls return the same
        // Dialog without reading the arguments again.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.CylaRixDialogBase);
            mDialog.setContentView(R.layout.view3_dialog_home_reward);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            ButterKnife.bind(this, mDialog.getWindow().getDecorView());

            level = Parcels.unwrap(getArguments().getParcelable(EXTRA_REWARD_LEVEL));
            currencyName = Parcels.unwrap(getArguments().getParcelable(EXTRA_CURRENCY_NAME));

            updateWidth();

            Drawable backgroundDrawable = getResources().getDrawable(R.drawable.svg_star_home_points);
            backgroundDrawable.setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.SRC_ATOP);

            txtLevelName.setText(level.getReward());
            // The integer instance applies locale grouping, e.g. an amount of 12500 with
            // currencyName "points" shows "12,500 points" in an English locale.
            txtPoints.setText(NumberFormat.getIntegerInstance().format(level.getAmount()) + " " + currencyName);
            // A null description and an empty one both hide the whole description layout rather
            // than loading a blank page.
            if (level.getDescription() != null && level.getDescription().length() > 0) {
                String html = level.getDescription();
                htmlRewardLevelDescription.loadDataWithBaseURL("x-data://base", ("<html><body style='background-color: #DDDDDD;'>" + html + "</body></html>").replace("fefefe", "DDDDDD"), "text/html", "UTF-8", null);
            }  else {
                layoutDescription.setVisibility(View.GONE);
            }

            starAnimation.playAnimation();
        }
        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing mDialog makes the next onCreateDialog build a fresh Dialog with fresh bindings
        // instead of returning the dismissed one.
        mDialog = null;
        System.gc();
    }
}
