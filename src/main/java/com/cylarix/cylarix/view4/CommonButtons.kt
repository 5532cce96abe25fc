/*
 * Shared full-width buttons for the Compose screens: a filled brand-colour button, its disabled
 * form, and a white outlined button. All of them use the same 5dp shape, 20dp side padding and
 * 50dp height, so stacked buttons line up. Their text uses the medium style with its colour
 * cleared, so the button's own content colour shows through in both the enabled and the disabled
 * state.
 */
package com.cylarix.cylarix.view4

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.ixreria.cylarix.R

/**
 * One shape object is shared so every button here has the same corners.
 */
private val buttonShape = RoundedCornerShape(5.dp)

/**
 * A full-width button filled with the brand colour and white text. Disabled, it turns grey and
 * ignores taps.
 */
@Composable
fun WideBrandingColorButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // The enabled background comes from ComposeBrandHelper each time this is composed, while the
    // disabled background comes from a colour resource.
    Button(
        onClick = onClick,
        enabled = enabled,
        shape = buttonShape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = ComposeBrandHelper.getComposeBrandingColor(),
            contentColor = Color.White,
            disabledBackgroundColor = colorResource(R.color.buttonBrandingDisabled),
            disabledContentColor = Color.White
        ),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).height(50.dp)
    ) {
        // medium carries CommonColors.textColor. Clearing it to Unspecified makes Text fall back
        // to the content colour that Button provides, so the text shows white in both states.
        Text(text = text, style = CommonTextStyles.medium.copy(color = Color.Unspecified))
    }
}

/**
 * WideBrandingColorButton as it shows while its action is not available.
 */
@Composable
fun WideBrandingColorButtonDisabled(text: String) {
    // The empty click action never runs, because the button is disabled.
    WideBrandingColorButton(text = text, enabled = false) {}
}

/**
 * A white button with a blue border and blue text, with an optional icon before the text.
 */
@Composable
fun WhiteButtonBlueBorder(icon: ImageVector?, text: String, enabled: Boolean, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        shape = buttonShape,
        border = BorderStroke(1.dp, if (enabled) CommonColors.primaryBlue else CommonColors.tertiaryGray),
        colors = ButtonDefaults.outlinedButtonColors(
            backgroundColor = Color.White,
            contentColor = CommonColors.primaryBlue,
            disabledContentColor = CommonColors.secondaryGray
        ),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).height(50.dp)
    ) {
        // The icon has no content description because the text beside it carries the meaning. When
        // icon is null, only the text is drawn.
        icon?.let { Icon(imageVector = it, contentDescription = null, modifier = Modifier.padding(end = 8.dp).size(20.dp)) }
        // With the colour cleared, the text takes the button's content colour: primaryBlue when
        // enabled, secondaryGray when disabled.
        Text(text = text, style = CommonTextStyles.medium.copy(color = Color.Unspecified))
    }
}
