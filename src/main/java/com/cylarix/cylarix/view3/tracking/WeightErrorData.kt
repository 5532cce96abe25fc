package com.cylarix.cylarix.view3.tracking

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/** A field of the weight sheet that shows a validation error, with the views that show it. */
data class WeightErrorData(
    val fieldName: String,
    val label: TextView?,
    val layout: TextInputLayout?,
    val errorMessage: String?
)
