package com.cylarix.cylarix.view4

import androidx.compose.ui.graphics.Color

import com.cylarix.cylarix.view1.BrandHelper

object ComposeBrandHelper {
    fun getComposeBrandingColor(): Color {
        // A brand colour string that parseColor cannot read falls back to blue.
        return try{
            Color(android.graphics.Color.parseColor(BrandHelper.getBrandColorText()))
        }catch (e: Exception){
            Color.Blue //unable to load from regular color util
        }
    }

}
