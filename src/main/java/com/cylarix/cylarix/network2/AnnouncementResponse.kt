package com.cylarix.cylarix.network2

/** The user's announcements (GET api/v3/announcements). */
data class AnnouncementResponse(val data: ArrayList<Announcement> = arrayListOf())
