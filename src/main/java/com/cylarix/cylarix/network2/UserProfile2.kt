package com.cylarix.cylarix.network2

/**
 * The user's profile: the answers to the company's profile questions, the contact details and the
 * communication preferences (each switch's opt-out flag as the server keeps it).
 */
class UserProfile2(
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var preferredEmail: String? = null,
    var mobileNumber: String? = null,
    /** The mobile number is verified for text reminders. */
    var isTextEnabled: Boolean = false,
    /** The mobile number is verified for the wellness program's texts (the text tool). */
    var isTextToolVerified: Boolean = false,
    /** "Enabled" or "Disabled". */
    var textToolStatus: String? = null,
    var removeTextCommunications: Boolean = false,
    var removeEmailCommunications: Boolean = false,
    var hideWeeklyStatusEmail: Boolean = false,
    var hideFromLeaderboards: Boolean = false,
    var profileItemAnswers: ArrayList<ProfileItemAnswer2> = arrayListOf()
)
