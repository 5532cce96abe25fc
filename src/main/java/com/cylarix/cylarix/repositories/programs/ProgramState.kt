/*
 * Names the three lists; Current, Available and Completed have ordinals 0, 1 and 2.
 */
package com.cylarix.cylarix.repositories.programs

/** The three lists a section sorts its programs into. */
enum class ProgramState {
    Current,
    Available,
    Completed
}
