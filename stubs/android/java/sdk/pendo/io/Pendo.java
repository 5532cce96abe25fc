/*
 * Stand-in for the Pendo analytics SDK (sdk.pendo.io.Pendo), which is not served here. It keeps
 * what PendoHelper sends, in memory, so that the app runs and what it reports can be read back:
 * the set-up key, the session (visitor, account and their data) and each tracked event.
 */
package sdk.pendo.io;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Pendo {

    /** One tracked event: its name and properties. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> properties;

        TrackedEvent(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static String apiKey;
    private static String visitorId;
    private static String accountId;
    private static Map<String, Object> visitorData = Collections.emptyMap();
    private static Map<String, Object> accountData = Collections.emptyMap();
    private static final List<TrackedEvent> events = new ArrayList<>();

    private Pendo() {
    }

    /**
     * The options and callback arguments are ignored, so no setup callback is ever called here,
     * unlike the SDK.
     */
    public static synchronized void setup(Application application, String key, Object options, Object callback) {
        apiKey = key;
    }

    public static synchronized void startSession(String visitor, String account,
                                                 Map<String, Object> visitorValues, Map<String, Object> accountValues) {
        visitorId = visitor;
        accountId = account;
        visitorData = new HashMap<>(visitorValues);
        accountData = new HashMap<>(accountValues);
    }

    public static synchronized void track(String name, Map<String, Object> properties) {
        events.add(new TrackedEvent(name, new HashMap<>(properties)));
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    public static synchronized String getVisitorId() {
        return visitorId;
    }

    public static synchronized String getAccountId() {
        return accountId;
    }

    public static synchronized Map<String, Object> getVisitorData() {
        return visitorData;
    }

    public static synchronized Map<String, Object> getAccountData() {
        return accountData;
    }

    public static synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
