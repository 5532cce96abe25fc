/*
 * Program click callback that receives a program and ignores it.
 */
package com.cylarix.cylarix.view4.activities

import com.cylarix.cylarix.repositories.programs.StubProgram

object ActivitiesComponentPreviewProgramClick: (StubProgram) -> Unit {
    override fun invoke(it: StubProgram) {

    }
}
