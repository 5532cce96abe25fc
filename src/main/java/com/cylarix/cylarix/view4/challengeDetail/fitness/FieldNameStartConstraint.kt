/*
 * Constraint block that anchors only the element's start edge to the parent's start and sets no
 * vertical link.
 */
package com.cylarix.cylarix.view4.challengeDetail.fitness

import androidx.constraintlayout.compose.ConstrainScope

internal object FieldNameStartConstraint : kotlin.jvm.functions.Function1<ConstrainScope, kotlin.Unit> {
    override fun invoke(constraint: ConstrainScope) {
        constraint.start.linkTo(anchor = constraint.parent.start)
    }
}
