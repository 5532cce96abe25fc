/*
 * Wraps one private SharedPreferences file under fixed keys. A getter returns a default when its
 * key was never written: null for the logo, the brand colour and the last tracker, "" for the
 * Google Fit id and the fitness types, 0 for the count and the fetch time, and false for the
 * get-started flag. Per-program values use a prefix plus the id, so each program has its own key,
 * and clearAll removes these together with the global ones.
 */
package com.cylarix.cylarix.repositories.appData;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small app-wide values kept on the device (not per session): the brand logo and colour, the
 * Google Fit link, and per-program flags. Java so that Kotlin callers can use both the property
 * form (x.historicalFetchDate = t) and the setter form (x.setHistoricalFetchDate(t)).
 */
public class AppDataRepository {
    private static final String PREFERENCES = "CylarixAppData";
    private static final String LOGO = "logo";
    private static final String BRAND_COLOR = "brandColor";
    private static final String PUSH_PERMISSION_COUNT = "pushNotificationPermissionCount";
    private static final String GFIT_USER_ID = "gFitUserId";
    private static final String HISTORICAL_FETCH_DATE = "historicalFetchDate";
    /**
     * Prefixes end in "-" and take an id. For example, programId "42" gives the key
     * "challengeGetStarted-42", and a null id gives "challengeGetStarted-null", since Java string
     * concatenation writes null as text.
     */
    private static final String GET_STARTED = "challengeGetStarted-";
    private static final String POPULAR_FITNESS = "popularFitnessTypes-";
    private static final String LAST_TRACKER = "lastTrackerId-";

    private final SharedPreferences preferences;

    public AppDataRepository(Context context) {
        // Android hands every caller the same SharedPreferences instance for this name within the
        // process, so a value set through one repository is seen through all of them.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getLogo() {
        return preferences.getString(LOGO, null);
    }

    public void setLogo(String logo) {
        // apply updates memory at once and writes to disk in the background, so a later get sees
        // the value immediately, even before it is stored on disk.
        preferences.edit().putString(LOGO, logo).apply();
    }

    public String getBrandColor() {
        return preferences.getString(BRAND_COLOR, null);
    }

    public void setBrandColor(String brandColor) {
        preferences.edit().putString(BRAND_COLOR, brandColor).apply();
    }

    public int getPushNotificationPermissionCount() {
        return preferences.getInt(PUSH_PERMISSION_COUNT, 0);
    }

    public void setPushNotificationPermissionCount(int count) {
        preferences.edit().putInt(PUSH_PERMISSION_COUNT, count).apply();
    }

    public String getGFitUserId() {
        return preferences.getString(GFIT_USER_ID, "");
    }

    public void setGFitUserId(String userId) {
        preferences.edit().putString(GFIT_USER_ID, userId).apply();
    }

    public long getHistoricalFetchDate() {
        return preferences.getLong(HISTORICAL_FETCH_DATE, 0L);
    }

    public void setHistoricalFetchDate(long millis) {
        preferences.edit().putLong(HISTORICAL_FETCH_DATE, millis).apply();
    }

    public boolean getChallengeGetStartedFlag(String programId) {
        return preferences.getBoolean(GET_STARTED + programId, false);
    }

    /**
     * Only ever sets true; once set, a program's flag returns to false only through clearAll.
     */
    public void setChallengeGetStartedFlag(String programId) {
        preferences.edit().putBoolean(GET_STARTED + programId, true).apply();
    }

    public void clearAll() {
        // commit writes synchronously, unlike the setters' apply, so the file is empty on disk
        // when this returns; its boolean result is dropped.
        preferences.edit().clear().commit();
    }

    /** The fitness tracker ids used in a challenge (PopularFitnessHelper's list), comma-separated; "" when none. */
    public String getPopularFitnessTypes(String challengeId) {
        return preferences.getString(POPULAR_FITNESS + challengeId, "");
    }

    public void setPopularFitnessTypes(String challengeId, String trackerIds) {
        preferences.edit().putString(POPULAR_FITNESS + challengeId, trackerIds).apply();
    }

    /** The fitness tracker last picked for a multi-tracker program (its quick-track sheet opens it again); null when none. */
    public String getLastTrackerId(String programId) {
        return preferences.getString(LAST_TRACKER + programId, null);
    }

    public void setLastTrackerId(String programId, String trackerId) {
        preferences.edit().putString(LAST_TRACKER + programId, trackerId).apply();
    }
}
