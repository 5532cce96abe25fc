/*
 * Constraint block that pins an element's end edge flush to the parent's end, with zero margin,
 * and centres it vertically in the parent.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object InputEndCenterConstraint : kotlin.jvm.functions.Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(constraint: ConstrainScope) {
        constraint.end.linkTo(anchor = constraint.parent.end, margin = 0.dp)
        constraint.centerVerticallyTo(other = constraint.parent)
    }
}
