/*
 * Constrains a composable to its parent's end edge, centred vertically, as a reusable constrainAs
 * block.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.constraintlayout.compose.ConstrainScope

internal object IntensityEndAlignConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope): Unit = with(constrainScope) {
        end.linkTo(parent.end)
        centerVerticallyTo(parent)
    }
}
