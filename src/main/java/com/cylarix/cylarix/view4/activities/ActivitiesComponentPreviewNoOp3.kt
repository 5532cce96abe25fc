/*
 * Zero-argument callback that performs no work when invoked; a no-op.
 */
package com.cylarix.cylarix.view4.activities

object ActivitiesComponentPreviewNoOp3: () -> Unit {
    override fun invoke() {}
}
