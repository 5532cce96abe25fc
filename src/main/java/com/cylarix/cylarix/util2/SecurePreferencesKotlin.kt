/*
 * Keeps per-user login data in one encrypted SharedPreferences file: email, auth token, password
 * hash and length, a biometrics flag, and a device token paired with a user-id hash. It also has
 * an MD5 hex helper. Public getters and setters build a key and call private helpers that catch
 * every exception, log it with Timber and return "", false or 0 instead. Keys tied to an email or
 * user id append "-- " and the lowercased id to a constant prefix, so lookups ignore letter case.
 * Writes use apply(), so later reads through the same object see them at once.
 */
package com.cylarix.cylarix.util2

import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.cylarix.cylarix.application.CylaRixApplication

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.Locale

import timber.log.Timber

object SecurePreferencesKotlin {
    private const val SHARED_PREFERENCES_SECURE_EMAIL = "SHARED_PREFERENCES_SECURE_EMAIL"
    private const val SHARED_PREFERENCES_SECURE_AUTH_TOKEN = "SHARED_PREFERENCES_SECURE_AUTH_TOKEN"
    private const val SHARED_PREFERENCES_SECURE_BIOMETRICS_ENABLED = "SHARED_PREFERENCES_SECURE_BIOMETRICS_ENABLED"
    private const val SHARED_PREFERENCES_PASSWORD_HASH = "SHARED_PREFERENCES_PASSWORD_HASH"
    private const val SHARED_PREFERENCES_PASSWORD_LENGTH = "SHARED_PREFERENCES_PASSWORD_LENGTH"
    private const val SHARED_PREFERENCES_TRUSTED_DEVICE_USER_ID_HASH = "SHARED_PREFERENCES_TRUSTED_DEVICE_USER_ID_HASH"
    private const val SHARED_PREFERENCES_TRUSTED_DEVICE_TOKEN = "SHARED_PREFERENCES_TRUSTED_DEVICE_TOKEN"

    /**
     * Returns the alias of an AES-256-GCM key in the Android Keystore, creating the key on first
     * run and reusing it after that.
     */
    val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

    /**
     * Built when the object is first used, so CylaRixApplication.applicationContext must be set
     * by then or the !! throws. AES256_SIV encrypts key names deterministically, so the same plain
     * key always finds the same entry.
     */
    var sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            "wr_secret_shared_prefs",
            masterKeyAlias,
            CylaRixApplication.applicationContext!!,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    fun clearSecureData() {
        // Removes every entry in the file, including device tokens for every email and biometrics
        // flags for every user.
        sharedPreferences.edit().clear().apply()
    }


    fun getTrustDeviceIds(email: String): HashMap<String, String>? {
        var result: HashMap<String, String>? = null
        val token = getTrustToken(email.lowercase(Locale.getDefault()))
        if (!token.isNullOrEmpty()) {
            val hash = getTrustTokenUserIdHash(email.lowercase(Locale.getDefault()) )
            result = HashMap<String, String>()
            result[hash] = token
        }

        return result
    }



    fun getTrustToken(email: String) : String {
        var result = ""
        try {
            // A value of another type stored under this key throws ClassCastException, and the
            // catch turns that into an empty result.
            result = sharedPreferences.getString("${SHARED_PREFERENCES_TRUSTED_DEVICE_TOKEN}-- ${email.lowercase(Locale.getDefault())}","")!!
        }catch (e: Exception) {
            Timber.d("getTrustToken(): Error")
        }
        return result
    }

    private fun getTrustTokenUserIdHash(email: String) : String {
        var result = ""
        try {
            result = sharedPreferences.getString("${SHARED_PREFERENCES_TRUSTED_DEVICE_USER_ID_HASH}-- ${email.lowercase(Locale.getDefault())}","")!!
        }catch (e: Exception) {
            Timber.d("getTrustToken(): Error")
        }
        return result
    }



    /**
     * Both entries go through one editor and one apply(), so the token and hash for an email are
     * written together.
     */
    fun setTrustToken(email: String, userIdHash: String, token: String) {
        try {
            with(sharedPreferences.edit()) {
                putString("$SHARED_PREFERENCES_TRUSTED_DEVICE_TOKEN-- ${email.lowercase(Locale.getDefault())}", token)
                putString("$SHARED_PREFERENCES_TRUSTED_DEVICE_USER_ID_HASH-- ${email.lowercase(Locale.getDefault())}", userIdHash)
                apply()
            }
        }catch (e: Exception) {
            Timber.d("setTrustToken(): Error")
        }
    }

    /**
     * The email is lowercased on write and again on read, so callers always get lowercase.
     */
    fun getEmail(): String = getSecureString(SHARED_PREFERENCES_SECURE_EMAIL).lowercase(Locale.getDefault())
    fun setEmail(value: String) {
            setSecureString(SHARED_PREFERENCES_SECURE_EMAIL, value.lowercase(Locale.getDefault()))
        }


    fun getAuthTokenSecret(): String = getSecureString(SHARED_PREFERENCES_SECURE_AUTH_TOKEN)
    fun setAuthTokenSecret(value: String) = setSecureString(SHARED_PREFERENCES_SECURE_AUTH_TOKEN, value)

    fun getPasswordHash(): String = getSecureString(SHARED_PREFERENCES_PASSWORD_HASH)
    fun setPasswordHash(value: String) = setSecureString(SHARED_PREFERENCES_PASSWORD_HASH, value)

    /**
     * Stores "" instead of removing the key, so getPasswordHash returns the same value as when
     * nothing was ever set.
     */
    fun clearPasswordHash() {
        setSecureString(SHARED_PREFERENCES_PASSWORD_HASH, "")
    }


    /**
     * Get and set both lowercase with Locale.ROOT, so a given user id maps to the same key in
     * either direction whatever the device locale.
     */
    fun getBiometricsEnabled(userId: String) : Boolean {
        return getSecureBoolean("$SHARED_PREFERENCES_SECURE_BIOMETRICS_ENABLED-- ${userId.lowercase(Locale.ROOT)}")
    }
    fun setBiometricsEnabled(userId: String, value: Boolean) {
        setSecureBoolean("$SHARED_PREFERENCES_SECURE_BIOMETRICS_ENABLED-- ${userId.lowercase(Locale.ROOT)}", value)
    }


    /**
     * Returns "" both when the key is absent and when reading fails, so callers can't tell the two
     * apart.
     */
    private fun getSecureString(key: String): String {
        var result = ""
        try {
            result = sharedPreferences.getString(key,"")!!
        }catch (e: Exception) {
            Timber.d("getSecureString($key): ${e.localizedMessage}")
        }
        return result
    }

    private fun setSecureString(key: String, value: String) {
        try {
            with(sharedPreferences.edit()) {
                putString(key, value)
                apply()
            }
        }catch (e: Exception) {
            Timber.d("setSecureString($key): ${e.localizedMessage}")
        }
    }

    private fun getSecureBoolean(key: String): Boolean {
        var result = false
        try {
            result = sharedPreferences.getBoolean(key,false)
        }catch (e: Exception) {
            Timber.d("getSecureBoolean($key): ${e.localizedMessage}")
        }
        return result
    }

    private fun setSecureBoolean(key: String, value: Boolean) {
        try {
            with(sharedPreferences.edit()) {
                putBoolean(key, value)
                apply()
            }
        }catch (e: Exception) {
            Timber.d("setSecureBoolean($key): ${e.localizedMessage}")
        }
    }


    /**
     * Returns 0 when the length was never set or could not be read.
     */
    fun getPasswordLength() : Int {
        var result = 0
        try {
            result =  sharedPreferences.getInt(SHARED_PREFERENCES_PASSWORD_LENGTH, 0)
        }catch (e: Exception) {
            Timber.d("getSecureAuthToken(): Error")
        }
        return result
    }

    fun setPasswordLength(value: Int) {
        try {
            with(sharedPreferences.edit()) {
                putInt(SHARED_PREFERENCES_PASSWORD_LENGTH, value)
                apply()
            }
        }catch (e: Exception) {
            Timber.d("setSecureAuthToken(): Error")
        }
    }


    /**
     * Returns 32 lowercase hex characters for the string's UTF-8 bytes, or "" if MD5 is
     * unavailable.
     */
    fun md5(s: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()
            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255; for example byte -1 becomes
                // 255 and then "ff".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                // Pads one-digit values, so 0x0a becomes "0a" and every byte takes exactly two
                // characters.
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }










}
