package com.cylarix.cylarix.network2

/** The message board of a challenge, in the order the server keeps it. */
data class GetMessagesResponse(val data: List<Message>)
