package com.cylarix.cylarix.network2

import com.google.gson.annotations.SerializedName

/** The challenge's progress as recomputed by updateProgress. */
data class ProgressUpdateResponse(@SerializedName("data") val data: v3ChallengeProgress?)
