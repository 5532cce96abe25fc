/*
 * Stateless constraint block, usable as a ConstrainScope lambda, that pins an element's bottom
 * edge to its parent's bottom.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.constraintlayout.compose.ConstrainScope

internal object DurationRowBottomConstraint : kotlin.jvm.functions.Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(constraint: ConstrainScope) {
        constraint.bottom.linkTo(anchor = constraint.parent.bottom)
    }
}
