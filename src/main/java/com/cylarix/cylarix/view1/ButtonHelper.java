/*
 * Applies one of a fixed set of looks to a button, including its enabled state. It sets the
 * enabled flag and sets or clears the background tint. Then, per style, it loads a shape drawable,
 * recolours the current background, or sets the text colour. Brand-coloured styles take their
 * colour from BrandHelper. Any exception is caught and logged, so a failure part-way leaves the
 * button partly styled.
 */
package com.cylarix.cylarix.view1;

import android.content.res.ColorStateList;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.ixreria.cylarix.R;

import timber.log.Timber;

// To use this class, simply call ButtonHelper.styleButton(...)
public class ButtonHelper {
    /**
     * Each value has its own branch in styleButton; the enabled flag picks the drawable or colour
     * within it.
     */
    public enum ButtonType { Branding, GreyBorder, Login, NewsFlash, BlueBackground, GreenBackgroundPill, GreyBackground, Delete }

    public static void styleButton(Button button, ButtonType buttonType, boolean enabled) {
        try {
            button.setEnabled(enabled);
            // A MaterialButton hands its theme tint on to the drawables set below and lays it over
            // their colour filters at every state change: the brand colour for Branding, none for the
            // other styles when enabled, the disabled grey when not.
            int tint = enabled ? BrandHelper.getBrandColor() : ContextCompat.getColor(button.getContext(), R.color.buttonBrandingDisabled);
            // For example, an enabled GreyBorder gets a null tint list so its drawable shows its
            // own colours, while a disabled Login button gets a tint list of the disabled grey.
            button.setBackgroundTintList(enabled && buttonType != ButtonType.Branding ? null : ColorStateList.valueOf(tint));
            switch (buttonType) {
                case Branding:
                    button.setBackgroundResource(R.drawable.shape_button_general);
                    // The filter must follow setBackgroundResource, which replaces the drawable;
                    // SRC_ATOP fills the shape's opaque area with a single colour.
                    if (enabled) button.getBackground().setColorFilter(BrandHelper.getBrandColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    else {
                        button.getBackground().setColorFilter(ContextCompat.getColor(button.getContext(), R.color.buttonBrandingDisabled), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    }
                    break;
                case GreyBorder:
                    if (enabled) {
                        button.setBackgroundResource(R.drawable.shape_button_general_border_grey_bg_white);
                        button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.black));
                    } else {
                        // When disabled, this style keeps whatever background the button already
                        // has and multiplies the disabled grey over it. A button with no
                        // background throws here, and the exception is only logged.
                        button.getBackground().setColorFilter(ContextCompat.getColor(button.getContext(), R.color.buttonBrandingDisabled), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                case Login:
                    if (enabled) {
                        button.setBackgroundResource(R.drawable.shape_button_login);
                        button.setTextColor(BrandHelper.getBrandColor());
                    } else {
                        // Login swaps to its own disabled drawable and grey text rather than
                        // filtering the current background.
                        button.setBackgroundResource(R.drawable.shape_button_login_disabled);
                        button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.buttonDarkGrey));
                    }
                    break;
                case NewsFlash:
                    if (enabled) {
                        button.setBackgroundResource(R.drawable.shape_button_news_flash);
                    } else {
                        // Darkens by multiplication as GreyBorder does; the enabled drawable is
                        // not loaded first.
                        button.getBackground().setColorFilter(ContextCompat.getColor(button.getContext(), R.color.buttonBrandingDisabled), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                case BlueBackground:
                    if (enabled) {
                        button.setBackgroundResource(R.drawable.shape_button_general_background_blue);
                    } else {
                        button.setBackgroundResource(R.drawable.shape_button_general_background_blue_disabled);
                    }
                    break;
                case GreenBackgroundPill:
                    if (enabled) {
                        button.setBackgroundResource(R.drawable.shape_button_pill_background_green);
                    } else {
                        button.setBackgroundResource(R.drawable.shape_button_pill_background_grey);
                    }
                    break;
                case GreyBackground:
                    if (enabled) {
                        button.setBackgroundResource(R.drawable.shape_button_general_background_grey);
                    } else {
                        button.getBackground().setColorFilter(ContextCompat.getColor(button.getContext(), R.color.buttonBrandingDisabled), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    break;
                case Delete:
                    if (enabled) {
                        button.setBackgroundResource(R.drawable.shape_button_delete);
                        // Only Delete, GreyBorder and Login set a text colour; the other styles
                        // keep whatever text colour the button had.
                        button.setTextColor(ContextCompat.getColor(button.getContext(), R.color.buttonRed));
                    } else {
                        button.getBackground().setColorFilter(ContextCompat.getColor(button.getContext(), R.color.buttonBrandingDisabled), android.graphics.PorterDuff.Mode.MULTIPLY);
                    }
                    break;
            }
        }
        catch (Exception e) {
            // The catch also covers getBackground returning null and failed colour or drawable
            // lookups.
            Timber.d("Style Button Error: " + e.getLocalizedMessage());
        }
    }

}
