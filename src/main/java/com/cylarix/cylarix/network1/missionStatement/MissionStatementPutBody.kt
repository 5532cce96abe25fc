package com.cylarix.cylarix.network1.missionStatement

/** The new text of the user's personal mission statement. */
data class MissionStatementPutBody(val text: String)
