package com.cylarix.cylarix.network2

/** The company's, the wellness program's and the user's own mission statements. */
data class MissionStatementResponse(val data: List<MissionStatement>?)
