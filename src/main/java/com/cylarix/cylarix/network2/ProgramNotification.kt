package com.cylarix.cylarix.network2

/** A wellness notice the user has not answered yet (log-in answer, user.programNotifications). */
data class ProgramNotification(
    val programNotificationId: String,
    val content: String?,
    val canProceedWithoutAccept: Boolean
)
