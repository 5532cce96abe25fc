/*
 * Zero-argument callback that does nothing when called; a reusable no-op.
 */
package com.cylarix.cylarix.view4.activities

object ActivitiesComponentPreviewNoOp5: () -> Unit {
    override fun invoke() {}
}
