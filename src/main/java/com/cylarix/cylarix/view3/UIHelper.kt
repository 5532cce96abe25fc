/*
 * Sets a MaterialButton's enabled state and background colour from a ButtonStyle, using the brand
 * colour string from BrandHelper for the Branding style and colour resources for the other styles.
 */
package com.cylarix.cylarix.view3

import android.graphics.Color

import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.ixreria.cylarix.R
import com.cylarix.cylarix.view1.BrandHelper

import timber.log.Timber

/**
 * UI helper
 */
object UIHelper {


    /**
     * Style a button
     * @param button
     * @param style The style to apply to the button
     * @param enabled
     */
    fun styleButton(button: MaterialButton, style: ButtonStyle, enabled: Boolean) {
        // Any exception, such as Color.parseColor rejecting a malformed brand colour string, is
        // logged and leaves the button with whatever was already applied, including the isEnabled
        // value set first.
        try {
            button.isEnabled = enabled
            when (style) {
                ButtonStyle.Branding -> {
                    // Enabled branding buttons take the brand colour, disabled ones the
                    // buttonBrandingDisabled resource.
                    if (enabled) {
                        button.setBackgroundColor(Color.parseColor(BrandHelper.getBrandColorText()))
                    } else {
                        button.setBackgroundColor(
                            ContextCompat.getColor(
                                button.context,
                                R.color.buttonBrandingDisabled
                            )
                        )
                    }
                }

                // White gets the same background whether the button is enabled or not.
                ButtonStyle.White -> {
                    button.setBackgroundColor(Color.parseColor("#ffffff"))
                }

                ButtonStyle.Blue -> {
                    if (enabled) {
                        button.setBackgroundColor(
                            ContextCompat.getColor(
                                button.context,
                                R.color.buttonBlue
                            )
                        )
                    } else {
                        button.setBackgroundColor(
                            ContextCompat.getColor(
                                button.context,
                                R.color.buttonBlue
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("Error styling button: ${e.localizedMessage}")
        }
    }
}
