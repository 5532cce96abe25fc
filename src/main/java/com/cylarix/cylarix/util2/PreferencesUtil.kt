/*
 * Typed accessors for the user id, language, server environment, review prompt state, an HRA
 * timestamp and per-user sets of seen invites and announcements all route through four get/set
 * pairs for strings, ints, booleans and string sets. Each getter checks its HashMap first and on a
 * miss reads the file and caches the result, even a default, so later reads of that key skip disk.
 * Every path needs CylaRixApplication.applicationContext to be set.
 */
package com.cylarix.cylarix.util2

import android.content.Context
import android.content.SharedPreferences

import com.cylarix.cylarix.application.CylaRixApplication
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper.Language

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import timber.log.Timber

/**
 * All values live in the one "Cylarix" file. Each type has a write-through in-memory cache, and
 * every getter returns 0, false, "" or an empty set for a missing key.
 */
object PreferencesUtil {

    /**
     * Public so other code can open the same preferences file by name.
     */
    const val SHARED_PREFERENCES = "Cylarix"
    private const val SHARED_PREFERENCES_USER_ID = "SHARED_PREFERENCES_USER_ID"
    private const val SHARED_PREFERENCES_LANGUAGE = "SHARED_PREFERENCES_LANGUAGE"
    private const val SHARED_PREFERENCES_GOD_MODE_ENVIRONMENT = "SHARED_PREFERENCES_GOD_MODE_ENVIRONMENT"
    private const val SHARED_PREFERENCES_REVIEW_COUNTER = "SHARED_PREFERENCES_REVIEW_COUNTER"
    private const val SHARED_PREFERENCES_SHOW_AGAIN = "SHARED_PREFERENCES_SHOW_AGAIN"
    private const val SHARED_PREFERENCES_HRA_TIMER = "SHARED_PREFERENCES_HRA_TIMER"
    /**
     * Used as a key prefix: the caller's user key is appended, giving each user a separate stored
     * set; the P2P key below works the same way.
     */
    private const val SHARED_PREFERENCES_ANNOUNCEMENTS = "SHARED_PREFERENCES_ANNOUNCEMENTS"
    private const val SHARED_PREFERENCES_P2P_INVITES = "SHARED_PREFERENCES_P2P_INVITES"
    private const val SHARED_PREFERENCES_HIDE_LANGUAGE_PREFERENCE_DIALOG =
        "SHARED_PREFERENCES_HIDE_LANGUAGE_PREFERENCE_DIALOG"
    private const val SHARED_PREFERENCES_BIOMETRICS_DONT_ASK_AGAIN =
        "SHARED_PREFERENCES_BIOMETRICS_DONT_ASK_AGAIN"

    /**
     * Minute precision: a timestamp written by updateHRATimer and parsed back by getHRATimer has
     * lost its seconds.
     */
    private val formatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")

    // LocalStorage Caches - so that I don't have to go hit the shared storage preferences twice for the same value
    val localStringCache: HashMap<String, String> = HashMap()
    /**
     * Once a key is loaded, readers consult only these maps; they are emptied only by clearAll.
     */
    val localIntCache: HashMap<String, Int> = HashMap()
    val localBooleanCache: HashMap<String, Boolean> = HashMap()
    val localStringSetCache: HashMap<String, Set<String>> = HashMap()

    // Clear all local data, both the in-memory caches and the stored preferences
    fun clearAll() {
        // Caches go first; if only the file were cleared, getters would keep returning the old
        // cached values.
        localStringCache.clear()
        localIntCache.clear()
        localBooleanCache.clear()
        localStringSetCache.clear()

        with(getSharedPreferences().edit()) {
            clear()
            // commit writes synchronously, unlike the setters' apply, so the file is empty when
            // clearAll returns.
            commit()
        }
    }


    // Get a reference to the Shared Preferences
    fun getSharedPreferences(): SharedPreferences {
        // The !! throws NullPointerException if the application context has not been set yet, and
        // every getter and setter passes through here.
        return CylaRixApplication.applicationContext!!.getSharedPreferences(
            SHARED_PREFERENCES,
            Context.MODE_PRIVATE
        )
    }

    fun getUserId(): String {
            return getString(SHARED_PREFERENCES_USER_ID)
        }
    fun setUserId(value: String) {
            Timber.d("Setting Brand Color to: $value")
            setString(SHARED_PREFERENCES_USER_ID, value)
        }

    var hidePreferedLanguageDialog: Boolean
        get() {
            return getBoolean(SHARED_PREFERENCES_HIDE_LANGUAGE_PREFERENCE_DIALOG)
        }
        set(value) {
            setBoolean(SHARED_PREFERENCES_HIDE_LANGUAGE_PREFERENCE_DIALOG, value)
        }

    var language: MultiLingualHelper.Language
        get() {
            // Any stored value starting with "es", such as "es" or "es-MX", maps to Spanish; an
            // empty string (never set, or cleared) maps to Default; anything else, such as "fr",
            // maps to English.
            var language = getString(SHARED_PREFERENCES_LANGUAGE)
            Timber.d("Language has a value of: $language")
            return when (language) {
                "" -> Language.Default
                else -> when (language.startsWith("es")) {
                    true -> Language.Spanish
                    else -> Language.English
                }
            }
        }
        set(language) {
            // Only two codes are ever written, so setting Default stores "en" and the getter then
            // returns English rather than Default.
            val languageAbbrev = if (language == Language.Spanish) "es" else "en"
            Timber.d("Setting Language to: $languageAbbrev")
            setString(SHARED_PREFERENCES_LANGUAGE, languageAbbrev)
        }

    var biometricsDontShowAgain: Boolean
        get() = getBoolean(SHARED_PREFERENCES_BIOMETRICS_DONT_ASK_AGAIN)
        set(value) { setBoolean(SHARED_PREFERENCES_BIOMETRICS_DONT_ASK_AGAIN, value) }

    fun getGodModeEnvironment(): Environment {
        val storedGodModeEnvironment: String = getString(SHARED_PREFERENCES_GOD_MODE_ENVIRONMENT)
        // The cases match the enum names written by setGodModeEnviromnet; an unset key or any
        // other name yields Default.
        return when (storedGodModeEnvironment) {
            "Production" -> Environment.Production
            "QA" -> Environment.QA
            "PreProd" -> Environment.PreProd
            "BlueGreen" -> Environment.BlueGreen
            else -> Environment.Default
        }
    }

    fun setGodModeEnviromnet(environment: Environment) {
        setString(SHARED_PREFERENCES_GOD_MODE_ENVIRONMENT, environment.name)
    }

    fun reviewCounterReset() {
        setInt(SHARED_PREFERENCES_REVIEW_COUNTER, 0)
    }

    fun reviewCounterNeverShow() {
        // -100 is a sentinel that reviewCounterIsNeverShow tests for exactly; reviewCounterReset
        // overwrites it with 0.
        setInt(SHARED_PREFERENCES_REVIEW_COUNTER, -100)
    }

    fun reviewCounterIsNeverShow(): Boolean {
        return getInt(SHARED_PREFERENCES_REVIEW_COUNTER) == -100
    }

    fun reviewCounterShowAgain() {
        // Kept in its own boolean key, so resetting or incrementing the counter leaves this flag
        // as it was.
        setBoolean(SHARED_PREFERENCES_SHOW_AGAIN, true)
    }

    fun reviewCounterIsShowAgain(): Boolean {
        return getBoolean(SHARED_PREFERENCES_SHOW_AGAIN)
    }

    fun incrementReviewCounter(): Int {
        // Starts from 0 so that a missing key or a failed read makes the first call return 1.
        var currentCount = 0
        try {
            currentCount = getInt(SHARED_PREFERENCES_REVIEW_COUNTER)
        } catch (e: Exception) {
            // intentionally empty
        }
        var newCount = currentCount + 1
        // This re-read hits the cache filled by the read above, so it logs the value before the
        // increment.
        Timber.d("  -----  * * SHARED_PREFERENCES_REVIEW_COUNTER: ${getInt(
            SHARED_PREFERENCES_REVIEW_COUNTER)}")
        setInt(SHARED_PREFERENCES_REVIEW_COUNTER, newCount)
        return newCount
    }

    fun getHRATimer() : LocalDateTime? {
        try {
            // An unset timer reads as "", which is skipped and returns null; a string that does
            // not match the formatter throws and also ends in null.
            val timerDate = getString(SHARED_PREFERENCES_HRA_TIMER)
            if (timerDate.isNotEmpty()) {
                return LocalDateTime.parse(timerDate, formatter)
            }
        } catch (e: Exception) {
            // IntentionallyEmpty - just return null if there's a problem
        }
        return null
    }

    fun updateHRATimer() {
        val now = LocalDateTime.now().format(formatter)

        Timber.d("Updating HRA Timer: $now")
        setString(SHARED_PREFERENCES_HRA_TIMER, now)
    }

    fun getP2PInvites(context: Context, userKey:String) : Set<String> {
        // The key is the prefix with the user key appended directly, so user key "abc" reads
        // SHARED_PREFERENCES_P2P_INVITESabc.
        return getStringSet(SHARED_PREFERENCES_P2P_INVITES + userKey)
    }

    fun updateP2PInvites(context: Context, userKey:String, newSet: Set<String>) {
        Timber.d("Updating Seen P2P INVITES")
        setStringSet(SHARED_PREFERENCES_P2P_INVITES + userKey, newSet)
    }

    fun getAnnouncements(context: Context, userKey:String) : Set<String> {
        return getStringSet(SHARED_PREFERENCES_ANNOUNCEMENTS + userKey)
    }

    fun updateAnnouncements(context: Context, userKey:String, newSet: Set<String>) {
        Timber.d("Updating Seen Announcements")
        setStringSet(SHARED_PREFERENCES_ANNOUNCEMENTS + userKey, newSet)
    }


    /**
     * A miss stores what was read, including "" for an absent key, so changes made to the file
     * other than through setString are not seen until clearAll empties the cache.
     */
    public fun getString(dataType: String) : String {
        // check the localCache first
        if (localStringCache.containsKey(dataType) && localStringCache[dataType] != null) {
            return localStringCache[dataType] ?: ""
        }

        // Now check the SharedPreferences
        val dataString = getSharedPreferences().getString(dataType,"") ?: ""

        // Save to the localCache
        localStringCache[dataType] = dataString

        // Return the Results
        return localStringCache[dataType] ?: ""
    }

    /**
     * The cache is written before apply queues the disk write, so a getString right after returns
     * the new value even if the write has not finished.
     */
    public fun setString(dataType: String, value: String) {
        // Save to cache
        localStringCache[dataType] = value

        // Save to disk
        with(getSharedPreferences().edit()) {
            putString(dataType, value)
            apply()
        }
    }

    public fun getInt(dataType: String) : Int {
        // check the localCache first
        if (localIntCache.containsKey(dataType) && localIntCache[dataType] != null) {
            return localIntCache.getOrDefault(dataType, 0)
        } else {
            // Now check the SharedPreferences
            val dataInt = getSharedPreferences().getInt(dataType, 0)

            // Save to the localCache
            localIntCache[dataType] = dataInt

            // Return the Results
            return localIntCache.getOrDefault(dataType, 0)
        }
    }

    public fun setInt(dataType: String, value: Int) {
        localIntCache[dataType] = value

        // Save to disk for later
        with(getSharedPreferences().edit()) {
            putInt(dataType, value)
            apply()
        }
    }

    public fun getBoolean(dataType: String) : Boolean {
        // check the localCache first
        if (localBooleanCache.containsKey(dataType) && localBooleanCache[dataType] != null) {
            return localBooleanCache[dataType] ?: false
        }

        // Now check the SharedPreferences
        val dataBoolean = getSharedPreferences().getBoolean(dataType, false)

        // Save to the localCache
        localBooleanCache[dataType] = dataBoolean

        // Return the Results
        return localBooleanCache[dataType] ?: false
    }

    public fun setBoolean(dataType: String, value: Boolean) {
        localBooleanCache[dataType] = value

        // Save to disk for later
        with(getSharedPreferences().edit()) {
            putBoolean(dataType, value)
            apply()
        }
    }

    public fun getStringSet(dataType: String) : Set<String> {
        // check the localCache first
        if (localStringSetCache.containsKey(dataType) && localStringSetCache[dataType] != null) {
            return localStringSetCache[dataType] ?: HashSet()
        }

        // Now check the SharedPreferences
        val dataStringSet = getSharedPreferences().getStringSet(dataType, HashSet()) ?: HashSet()

        // Save to the localCache
        localStringSetCache[dataType] = dataStringSet

        // Return the Results
        return localStringSetCache[dataType] ?: HashSet()
    }

    public fun setStringSet(dataType: String, value: Set<String>) {
        // The caller's set is cached by reference, so changing it afterwards changes what
        // getStringSet returns without touching the file.
        localStringSetCache[dataType] = value

        // Save to disk for later
        with(getSharedPreferences().edit()) {
            putStringSet(dataType, value)
            apply()
        }
    }
}
