package com.cylarix.cylarix.view3.tracking

/** The answer of a yes/no tracker for a day; Undefined when the day has none. */
enum class YesNoValue {
    Yes,
    No,
    Undefined
}
