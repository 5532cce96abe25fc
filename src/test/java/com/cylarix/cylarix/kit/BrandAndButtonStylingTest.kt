/*
 * Checks how the brand colour held in BrandHelper.brandColor flows into colours and button
 * styling. BrandHelper parses it and falls back to a default on bad input. ButtonHelper tints
 * plain Buttons through a SRC_ATOP colour filter, while UIHelper tints MaterialButtons through the
 * shape drawables inside their background. ComposeBrandHelper exposes the colour to Compose.
 * brandColor is a global field, so the @After hook resets it between tests.
 */
package com.cylarix.cylarix.kit

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.graphics.drawable.LayerDrawable
import android.view.ContextThemeWrapper
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view1.ButtonHelper
import com.cylarix.cylarix.view3.ButtonStyle
import com.cylarix.cylarix.view3.UIHelper
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.MaterialShapeDrawable
import com.ixreria.cylarix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.compose.ui.graphics.Color as ComposeColor

@RunWith(RobolectricTestRunner::class)
class BrandAndButtonStylingTest {
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
    /**
     * Resolved through the themed context each time it is read.
     */
    private val disabledGrey get() = ContextCompat.getColor(context, R.color.buttonBrandingDisabled)

    /** The tints of the shapes a MaterialButton draws its background with. */
    private fun tints(d: Drawable?): List<Int> = when (d) {
        is MaterialShapeDrawable -> listOfNotNull(d.tintList?.defaultColor)
        is LayerDrawable -> (0 until d.numberOfLayers).flatMap { tints(d.getDrawable(it)) }
        is DrawableWrapper -> tints(d.drawable)
        else -> emptyList()
    }

    @After
    fun resetBrand() {
        BrandHelper.brandColor = ""
    }

    @Test
    fun brandColourFallsBackToTheDefaultAndGetsItsAlphaPrefix() {
        // With no brand set, the default colour is returned.
        assertEquals(Color.parseColor("#2199e8"), BrandHelper.getBrandColor())
        BrandHelper.brandColor = "#ff0000"
        assertEquals(Color.RED, BrandHelper.getBrandColor())
        // The alpha variant puts 0x22 in front of the RGB value, so #ff0000 gives 0x22ff0000.
        assertEquals(0x22ff0000, BrandHelper.getBrandColorWithAlpha())
        assertEquals(ComposeColor.Red, ComposeBrandHelper.composeBrandingColor)
        // An unparseable string falls back to the same default for views, while the Compose helper
        // falls back to ComposeColor.Blue.
        BrandHelper.brandColor = "not a colour"
        assertEquals(Color.parseColor("#2199e8"), BrandHelper.getBrandColor())
        assertEquals(ComposeColor.Blue, ComposeBrandHelper.getComposeBrandingColor())
    }

    @Test
    fun brandingButtonsTakeTheBrandColourOrTheDisabledGrey() {
        BrandHelper.brandColor = "#00ff00"
        val button = Button(context)
        ButtonHelper.styleButton(button, ButtonHelper.ButtonType.Branding, true)
        assertTrue(button.isEnabled)
        // Branding buttons are tinted by a colour filter on the background, so the check compares
        // filters, relying on PorterDuffColorFilter's value equality.
        assertEquals(PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP), button.background.colorFilter)
        ButtonHelper.styleButton(button, ButtonHelper.ButtonType.Branding, false)
        assertFalse(button.isEnabled)
        // Disabling both disables the view and swaps the brand colour for the disabledGrey
        // resource.
        assertEquals(PorterDuffColorFilter(disabledGrey, PorterDuff.Mode.SRC_ATOP), button.background.colorFilter)

        ButtonHelper.styleButton(button, ButtonHelper.ButtonType.Login, true)
        // Login buttons carry the brand colour in their text instead of their background.
        assertEquals(Color.GREEN, button.currentTextColor)

        val material = MaterialButton(context)
        UIHelper.styleButton(material, ButtonStyle.Branding, true)
        // A MaterialButton background can nest its shape drawable inside layers and wrappers, so
        // tints() walks them recursively to collect every tint.
        assertTrue(Color.GREEN in tints(material.background))
        UIHelper.styleButton(material, ButtonStyle.Branding, false)
        assertFalse(material.isEnabled)
        assertTrue(disabledGrey in tints(material.background))
    }

    @Test
    fun aBadBrandColourLeavesTheMaterialButtonAsItWas() {
        val material = MaterialButton(context)
        UIHelper.styleButton(material, ButtonStyle.White, true)
        BrandHelper.brandColor = "#12"
        // With "#12" unparseable, Branding styling leaves the earlier White tint and the enabled
        // state in place.
        UIHelper.styleButton(material, ButtonStyle.Branding, true)
        assertTrue(material.isEnabled)
        assertTrue(Color.WHITE in tints(material.background))
    }
}
