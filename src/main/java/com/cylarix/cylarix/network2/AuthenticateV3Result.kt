/*
 * Models the log-in answer as nested data classes filled when the JSON is read. Data carries the
 * outcome, token and optional stage or contacts, while User and Entity describe the signed-in
 * person and their company. clientSide is a body property outside the constructor, so it takes no
 * part in equals, hashCode, copy or toString, and it stays null until the app sets it.
 */
package com.cylarix.cylarix.network2

/**
 * Log-in answer. On success data.token is the session token the app sends with every request;
 * on failure isLoginSuccessful is false and loginErrors says why.
 */
data class AuthenticateV3Result(val data: Data) {

    /** What the app keeps with the answer (the hash it logged in with); not sent by the server. */
    var clientSide: ClientSide? = null

    /**
     * user is the only var in Data, so the held answer's user can be replaced in place without
     * copying Data.
     */
    data class Data(
        val isLoginSuccessful: Boolean?,
        val loginErrors: List<String>?,
        val token: String?,
        var user: User?,
        val entity: Entity?,
        /** A stage that stops the log-in (ForceReset, UntrustedDevice, Pending, ForceAppUpdate). */
        val loginStage: LoginStage? = null,
        /** Where a code can be sent (forced reset, untrusted device). */
        val contacts: ArrayList<Contact>? = null
    )

    /**
     * Only id is non-null by type; every other field defaults to null when the object is built
     * from Kotlin.
     */
    data class User(
        val id: String,
        val email: String?,
        val timeZone: String?,
        val userDetails: UserDetails? = null,
        val programNotifications: List<ProgramNotification>? = null,
        val belnovelUser: BelnovelUser? = null,
        val firstName: String? = null,
        val lastName: String? = null
    )

    /**
     * The user's settings: which features they see, the units they use, the verified mobile number
     * (if any), whether they take text messages, their weight (in their weight units) and first name.
     */
    data class UserDetails(
        @get:JvmName("getIsHraEnabled") val isHraEnabled: Boolean,
        val isShowBiometrics: Boolean,
        val preferredUnits: PreferredUnits?,
        val mobileNumber: String? = null,
        @get:JvmName("getIsTextEnabled") val isTextEnabled: Boolean = false,
        val weight: Float? = null,
        val firstName: String? = null,
        /** The account's language, as a server code ("en", "es-419"). */
        var preferedLanguage: String? = null,
        /** The company gives this user the University tab. */
        val isShowUniversity: Boolean = false
    ) {
        /**
         * Changes the language on this instance in place, and passing null clears it.
         */
        fun setPreferredLanguageCode(languageCode: String?) {
            preferedLanguage = languageCode
        }
    }

    /** "Miles" or "Kilometers", "Pounds" or "Kilograms". */
    data class PreferredUnits(val distanceUnits: String?, val weightUnits: String?)

    /**
     * The company the user belongs to: its support contacts, three feature switches and optional
     * branding.
     */
    data class Entity(
        val id: String,
        val description: String?,
        val assessmentName: String?,
        val supportEmailAddress: String?,
        val supportPhoneNumber: String?,
        val isTextToolEnabled: Boolean,
        val isProgramCompletionEnabled: Boolean,
        val isParticipantSchedulingEnabled: Boolean,
        val branding: Branding? = null
    )

    /** The company's logo (URL) and colour ("#RRGGBB"). */
    data class Branding(val companyLogoUri: String?, val brandColor: String?)
}
