/*
 * Stand-in for the Belnovel SDK's session (com.belnovel.mobile.Session; the vendor SDK and its
 * server are not available). It keeps the signed-in user (across restarts, in its own preferences),
 * tells connection listeners when a session starts or stops, and passes on submitted records: with
 * a user they are delivered (kept in order, see getSubmittedRecords, and reported to the
 * SessionListener); without one they fail.
 */
package com.belnovel.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnovel.mobile.record.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Session {
    /** Told when a user's session starts, and when it stops (with the records not yet delivered). */
    public interface SessionConnectionListener {
        void onSessionStarted(User user);

        void onSessionStopped(User user, List<Record> records);
    }

    private static final String PREFS = "belnovel.session";
    private static Session instance;

    private final SharedPreferences preferences;
    private final List<SessionConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<Record> submitted = new ArrayList<>();
    private volatile SessionListener sessionListener;
    private volatile User user;

    private Session(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString("user_id", "");
        user = id.isEmpty() ? User.DEFAULT_USER
                : new User(preferences.getString("organizer_id", ""), id, preferences.getString("access_token", ""));
    }

    static synchronized void initialize(Context appContext) {
        instance = new Session(appContext);
    }

    public static synchronized Session getInstance() {
        if (instance == null) throw new IllegalStateException("BelnovelMobile.getInstance().initialize(context) was not called");
        return instance;
    }

    public static synchronized Session getInstance(Context context) {
        if (instance == null) initialize(context.getApplicationContext());
        return instance;
    }

    /** The signed-in user, or User.DEFAULT_USER. */
    public User getUser() {
        return user;
    }

    public void addSessionConnectionListener(SessionConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void startSessionWithUser(User newUser) {
        synchronized (this) {
            user = newUser;
            preferences.edit()
                    .putString("organizer_id", newUser.getOrganizerId())
                    .putString("user_id", newUser.getBelnovelUserID())
                    .putString("access_token", newUser.getAccessToken())
                    .apply();
        }
        for (SessionConnectionListener l : connectionListeners) l.onSessionStarted(newUser);
    }

    public void endSession() {
        User old;
        synchronized (this) {
            old = user;
            user = User.DEFAULT_USER;
            preferences.edit().clear().apply();
        }
        if (old.equals(User.DEFAULT_USER)) return;
        for (SessionConnectionListener l : connectionListeners) l.onSessionStopped(old, Collections.emptyList());
    }

    public void submitRecords(List<? extends Record> records) {
        SessionListener listener = sessionListener;
        for (Record record : records) {
            boolean delivered;
            synchronized (this) {
                delivered = !user.equals(User.DEFAULT_USER);
                if (delivered) submitted.add(record);
            }
            if (listener == null) continue;
            if (delivered) listener.didSubmitRecord(record);
            else listener.didFailToSubmitRecord(record, new Error("No Belnovel session"));
        }
    }

    /** Every record delivered in this session object's life, oldest first. */
    public synchronized List<Record> getSubmittedRecords() {
        return new ArrayList<>(submitted);
    }
}
