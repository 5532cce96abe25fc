/*
 * Holds the app mode and backend environment as process-wide state and maps the environment to an
 * API host. getEnvironment returns Production in Release mode; otherwise it reads the God Mode
 * preference once and caches it. setEnvironment updates both the cache and that preference.
 * apiEndpoint calls getEnvironment on every read and logs the chosen environment and host.
 */
package com.cylarix.cylarix.util2

import timber.log.Timber

object AppModeUtil {

    // Resolved on first access; defaults to Release.
    private var _appMode: AppMode? = null
    private val appMode: AppMode
        get() {
            if (_appMode == null) {
                _appMode = AppMode.Release
            }
            return _appMode!!
        }

    /**
     * The mode getter above only ever assigns Release, so this compares against that lazily set
     * value.
     */
    fun isGodMode() = (appMode == AppMode.GodMode)

    // Cached. Release always uses Production; otherwise the stored God Mode preference is used,
    // falling back to Production when none is set.
    private var _environment: Environment = Environment.Default
    fun getEnvironment(): Environment {
            if (appMode == AppMode.Release) {
                return Environment.Production
            }
            // Default doubles as the not-yet-loaded marker, so the preference is reread only while
            // the cache still holds Default.
            if (_environment == Environment.Default) {
                val godModeEnvironmentPref = PreferencesUtil.getGodModeEnvironment()
                if (godModeEnvironmentPref == Environment.Default) {
                    _environment = Environment.Production
                } else {
                    _environment = godModeEnvironmentPref
                }
            }
            return _environment
        }
    /**
     * Writes the cache first, so the next getEnvironment returns this value without reading
     * preferences; setting Default makes the next read fall back to Production.
     */
    fun setEnvironment(value: Environment) {
            _environment = value
            PreferencesUtil.setGodModeEnviromnet(value)
        }

    val apiEndpoint: String
        get() {

            val currentEnvironment = getEnvironment()
            Timber.d("Env: ${currentEnvironment.name}")
            when (currentEnvironment) {
                Environment.QA -> {
                    val endpoint =
                        "mobileapi.qa.api-host.example" // for QA only!
                    Timber.d("API: $endpoint")
                    return endpoint
                }
                Environment.PreProd -> {
                    val endpoint =
                        "mobileapi.preprod.api-host.example" // for pre-prod only!
                    Timber.d("API: $endpoint")
                    return endpoint
                }
                Environment.Production -> {
                    val endpoint = "mobile.api-host.example" // for prod only!
                    Timber.d("API: $endpoint")
                    return endpoint
                }
                Environment.BlueGreen -> {
                    val endpoint = "mobile3.api-host.example" // for blue/green only!
                    Timber.d("API: $endpoint")
                    return endpoint
                }
                // Default maps to the same host as Production.
                Environment.Default -> {
                    val endpoint = "mobile.api-host.example"
                    Timber.d("API: $endpoint")
                    return endpoint
                }
            }
            return "mobile.api-host.example"
        }
}
