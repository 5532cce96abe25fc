/*
 * Constraint block that puts an element directly below the reference it holds, by linking its top
 * to that reference's bottom. Each anchor needs its own instance.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class DurationRowTopConstraint(val fieldName: ConstrainedLayoutReference) :
    kotlin.jvm.functions.Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(constraint: ConstrainScope) {
        constraint.top.linkTo(anchor = fieldName.bottom)
    }
}
