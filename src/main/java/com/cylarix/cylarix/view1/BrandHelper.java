/*
 * Holds the app's brand colour as a string and applies it to views as a text colour, background,
 * tint or outline. Every setter goes through getBrandColorText, which falls back to a fixed
 * default blue when brandColor is null or empty. getBrandColor also falls back when the string
 * cannot be parsed, and getBrandColorWithAlpha derives a translucent variant of the same colour.
 */
package com.cylarix.cylarix.view1;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixreria.cylarix.R;

import timber.log.Timber;

public class BrandHelper {
    /**
     * Set from outside the class; an empty value means the default colour is used.
     */
    public static String brandColor = "";
    private static final String defaultBrandColor = "#2199e8";

    public static int getBrandColor() {
        try {
            // Color.parseColor throws on malformed text, so an unparsable brand string yields the
            // default colour instead.
            return Color.parseColor(BrandHelper.getBrandColorText());
        }
        catch (Exception e) {
            return getCylarixColor();
        }
    }

    public static int getBrandColorWithAlpha() {
        // Inserts alpha 0x22 (34 of 255, about 13% opaque) after the hash, so "#2199e8" becomes
        // "#222199e8". It expects a six-digit colour; any other form makes parseColor throw, and
        // this method has no fallback.
        String colorString = BrandHelper.getBrandColorText().replace("#", "#22");
        return Color.parseColor(colorString);
    }

    private static int getCylarixColor() {
        return Color.parseColor(BrandHelper.defaultBrandColor);
    }

    public static String getBrandColorText() {
        if (BrandHelper.brandColor == null ||
                BrandHelper.brandColor.length() == 0 ) {
            return BrandHelper.defaultBrandColor;
        }
        return BrandHelper.brandColor;
    }

    public static void transparentImageToBrandColor(ImageView imageView) {
        // MULTIPLY keeps the image's own alpha, so transparent pixels stay clear and opaque white
        // ones take the brand colour.
        imageView.setColorFilter(BrandHelper.getBrandColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    public static void setLinearLayoutBackgroundWithAlpha(LinearLayout linearLayout) {
        linearLayout.setBackgroundColor(BrandHelper.getBrandColorWithAlpha());
    }

    public static void setLinearLayoutBackgroundDrawableWithAlpha(LinearLayout linearLayout) {
        // This code is tricky. Accessing the background alpha on an associated shape_xxxx.xml under Android only works
        // if the shape is cast as a ShapeDrawable or GradientDrawable (easy to get), and then the actual color for the shape has to be
        // changed after the corners, stroke and fill details have been cast to the shape to reset the color.
        try {
            // The cast throws when the background is not a GradientDrawable, and that exception is
            // caught and logged. mutate gives this view its own drawable state, so other views
            // sharing the same shape resource keep their colour.
            GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground();
            gradientDrawable.mutate(); // <-- This makes the instance mutable.
            ((GradientDrawable) gradientDrawable).setColor(BrandHelper.getBrandColorWithAlpha());
        }
        catch (Exception e) {
            Timber.d("Background Drawable Alpha Exception: " + e.getLocalizedMessage());
        }
    }

    public static void setLinearLayoutBackgroundNoAlpha(LinearLayout linearLayout) {
        linearLayout.setBackgroundColor(BrandHelper.getBrandColor());
    }

    public static void setRelativeLayoutBackgroundNoAlpha(RelativeLayout relativeLayout) {
        relativeLayout.setBackgroundColor(BrandHelper.getBrandColor());
    }

    public static void setTextViewTextColor(TextView textView) {
        try {
            textView.setTextColor(BrandHelper.getBrandColor());
        }
        catch (Exception e) {
            Timber.d("Brand Color Exception: " + e.getLocalizedMessage());
        }
    }

    public static void setButtonTextColor(Button button) {
        button.setTextColor(BrandHelper.getBrandColor());
    }

    public static void setButtonBackgroundColor(Button button) {
        button.getBackground().setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public static void setFloatingActionButton(FloatingActionButton floatingActionButton) {
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(BrandHelper.getBrandColor()));
    }

    public static void makeLinearLayoutSolidBrandingColor(LinearLayout linearLayout) {
        linearLayout.setBackgroundResource(R.drawable.shape_5px_rounded_button);
        // SRC_ATOP paints the brand colour only where the rounded shape is opaque, which keeps its
        // corners.
        linearLayout.getBackground().setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.SRC_ATOP);
    }

    public static void makeLinearLayoutOutlinedBrandingColor(LinearLayout linearLayout, ImageView imageView) {
        linearLayout.setBackgroundResource(R.drawable.shape_5px_rounded_button);
        GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground();
        // The outline is 3 pixels wide. The cast assumes the shape resource loads as a
        // GradientDrawable, and the optional image is tinted to match.
        gradientDrawable.setStroke(3, BrandHelper.getBrandColor());
        if (imageView!=null) {
            BrandHelper.transparentImageToBrandColor(imageView);
        }
    }

}
