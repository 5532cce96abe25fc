/*
 * Each constant's name is sent as both an entry's display value and its value.
 */
package com.cylarix.cylarix.view3.tracking

/** A yes/no tracker's answer for a day; Undefined when nothing is tracked. */
enum class YesNoValue {
    Yes,
    No,
    Undefined
}
