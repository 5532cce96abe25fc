package com.cylarix.cylarix.network2

/**
 * One announcement of the user's company: an image shown in the home carousel ("HomePageImage")
 * or as a news flash ("AnnouncementImage"). A tap opens the video when hasVideoLink is set, else
 * the link destination. isArchived: the user has dismissed the news flash with "Got it".
 */
data class Announcement(
    val announcementId: String = "",
    val displayType: String = "",
    val image: String? = null,
    val linkDestination: String = "",
    val videoUrl: String? = null,
    val hasVideoLink: Boolean = false,
    @get:JvmName("getIsArchived")
    val isArchived: Boolean = false,
)
