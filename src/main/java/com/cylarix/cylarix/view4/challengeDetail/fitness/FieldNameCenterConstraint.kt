/*
 * Constraint block that anchors an element to the parent's start edge and centres it vertically
 * within the parent.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.constraintlayout.compose.ConstrainScope

internal object FieldNameCenterConstraint : kotlin.jvm.functions.Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(constraint: ConstrainScope) {
        constraint.start.linkTo(anchor = constraint.parent.start)
        constraint.centerVerticallyTo(other = constraint.parent)
    }
}
