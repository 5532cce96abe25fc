/*
 * Three constants, one per button look; a caller passes one to choose how its button is styled.
 */
package com.cylarix.cylarix.view3

/**
 * Styles that UIHelper.styleButton applies to a MaterialButton.
 */
enum class ButtonStyle {
    Branding,
    White,
    Blue,
}
