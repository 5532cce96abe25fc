package com.cylarix.cylarix.view4

import androidx.compose.ui.graphics.Color

import com.cylarix.cylarix.view1.BrandHelper

object ComposeBrandHelper {
    /** The brand colour as a property; the same value as getComposeBrandingColor(). */
    val composeBrandingColor: Color
        @JvmName("composeBrandingColor") get() = getComposeBrandingColor()

    fun getComposeBrandingColor(): Color {
        // A brand colour string that parseColor cannot read falls back to blue.
        return try{
            Color(android.graphics.Color.parseColor(BrandHelper.getBrandColorText()))
        }catch (e: Exception){
            Color.Blue //unable to load from regular color util
        }
    }

    // The attach item of the message-board reply sheet sits on a brand-coloured (or grey) button.
    fun getMessageBoardReplyDialogItemIconColor(): Color = Color.White

    fun getMessageBoardReplyDialogItemTextColor(): Color = Color.White

}
