package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** One answer the user may give to an outcome challenge (AlternativeChallengeBottomSheetDialog). */
data class SelfReportOption(@SerializedName("Text") val text: String)
