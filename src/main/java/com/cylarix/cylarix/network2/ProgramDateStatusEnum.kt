/*
 * Places a program before, during or after its dates, or marks it Unknown.
 */
package com.cylarix.cylarix.network2

enum class ProgramDateStatusEnum {
    PriorToStart,
    Started,
    Ended,
    Unknown
}
