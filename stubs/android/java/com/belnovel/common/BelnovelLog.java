/*
 * Stand-in for the Belnovel SDK's logger (com.belnovel.common.BelnovelLog; the vendor SDK is not
 * available). Off until globalLoggingEnabled(true); messages at or above the log level (android.util.Log
 * priorities) go to Logcat and to the Logger the app installs.
 */
package com.belnovel.common;

import android.util.Log;

public final class BelnovelLog {
    private static final String TAG = "Belnovel";

    /** Receives each message that passes the level: its Log priority, tag and text. */
    public interface Logger {
        void log(int level, String tag, String message);
    }

    private static volatile boolean enabled;
    private static volatile int level = Log.INFO;
    private static volatile Logger logger;

    private BelnovelLog() {
    }

    public static void globalLoggingEnabled(boolean enabled) {
        BelnovelLog.enabled = enabled;
    }

    public static void setLogLevel(int level) {
        BelnovelLog.level = level;
    }

    public static void setLogger(Logger logger) {
        BelnovelLog.logger = logger;
    }

    public static void d(String message) {
        log(Log.DEBUG, message);
    }

    public static void i(String message) {
        log(Log.INFO, message);
    }

    public static void w(String message) {
        log(Log.WARN, message);
    }

    public static void e(Throwable error) {
        log(Log.ERROR, String.valueOf(error));
    }

    private static void log(int priority, String message) {
        if (!enabled || priority < level) return;
        Log.println(priority, TAG, message);
        Logger target = logger;
        if (target != null) target.log(priority, TAG, message);
    }
}
