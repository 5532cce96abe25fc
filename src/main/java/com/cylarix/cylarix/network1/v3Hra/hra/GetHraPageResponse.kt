package com.cylarix.cylarix.network1.v3Hra.hra

/** Answer of getHraPage. */
data class GetHraPageResponse(val data: HraPageV3)
