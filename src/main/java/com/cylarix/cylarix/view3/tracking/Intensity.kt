package com.cylarix.cylarix.view3.tracking

/** One intensity choice of a fitness tracker: the stored value and the name shown. */
data class Intensity(val optionValue: String, val optionName: String)
