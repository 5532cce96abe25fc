/*
 * Starts and stops a Lottie loading animation, tinting it in the brand color before each start. A
 * null view makes both entry points do nothing, and exceptions are logged at debug level instead
 * of thrown. Hiding uses GONE, so the view also gives up its layout space.
 */
package com.cylarix.cylarix.util2

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.cylarix.cylarix.view1.BrandHelper

import timber.log.Timber

object LoadingIndicatorHelper {
    fun showLoadingIndicator(animation: LottieAnimationView?) {
        try {
            changeLoadingIndicatorBrandColor(animation)
            animation?.playAnimation()
            animation?.visibility = View.VISIBLE
        } catch (e: Exception) {
            Timber.d("Error in showLoadingIndicator: ${e.message}")

        }
    }

    fun hideLoadingIndicator(animation: LottieAnimationView?) {
        try {
            animation?.cancelAnimation()
            animation?.visibility = View.GONE
        } catch (e: Exception) {
            Timber.d("Error in hideLoadingIndicator: ${e.message}")
        }

    }

    private fun changeLoadingIndicatorBrandColor(animation: LottieAnimationView?) {
        animation?.let {
            try {
                it.addValueCallback(
                    KeyPath("**"),
                    LottieProperty.COLOR_FILTER
                ) {
                    // The "**" key path matches every layer, and SRC_ATOP paints the brand color
                    // over each layer's pixels while keeping their alpha, so shapes stay and only
                    // color changes.
                    PorterDuffColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.SRC_ATOP)
                }
            }
            catch (e: Exception) {
                Timber.d("Error in changeLoadingIndicatorBrandColor: ${e.message}")
            }
        }
    }
}
