/*
 * Keeps device data in a state area, seeded once, with one aggregator account per user id.
 * Registering again returns the same account. Enabling needs the matching _id and access_token,
 * and the catalogue, linking and unlinking all answer 403 until then. The log-in answer gets the
 * account only while it is enabled.
 */
package com.cylarix.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Devices through the device-data aggregator (seed: backend/devices.json): registering a user with
 * the aggregator, enabling it on the account (the log-in answer then carries it as belnovelUser),
 * the device catalogue with the user's links, linking Google Fit and unlinking devices.
 */
public final class DeviceRoutes implements Routes {

    static final class Device {
        String deviceName;
        String deviceCompany;
        String connectUrl;
        String logoUrl;
    }

    static final class Organizer {
        String entityId;
        String organizerId;
    }

    /** A user's aggregator account: enabled once the app confirms it; linked device names. */
    static final class Registration {
        String userId;
        String _id;
        String organizer_id;
        String access_token;
        boolean enabled;
        Set<String> linked = new LinkedHashSet<>();
    }

    static final class Data {
        final List<Device> devices = new ArrayList<>();
        final List<Organizer> organizers = new ArrayList<>();
        final Map<String, Registration> registrations = new LinkedHashMap<>();
    }

    @Override
    public void register(Router router) {
        router.post("api/v3/devices/belnovel/register", this::registerUser);
        router.put("api/v3/users/belnovel", this::enable);
        router.get("api/v3/devices", this::devices);
        router.post("api/v3/devices/googlefit", this::linkProvider);
        router.post("api/v3/devices/unregister", this::unlink);
    }

    /** The devices area of the state (from the seed on first use). */
    static Data data(BackendState state) {
        return state.area("devices", () -> {
            Data d = new Data();
            addAll(state.extra.get("devices"), Device[].class, d.devices);
            addAll(state.extra.get("belnovelOrganizers"), Organizer[].class, d.organizers);
            List<Registration> seeded = new ArrayList<>();
            addAll(state.extra.get("belnovelUsers"), Registration[].class, seeded);
            seeded.forEach(r -> d.registrations.put(r.userId, r));
            return d;
        });
    }

    private static <T> void addAll(JsonElement json, Class<T[]> type, List<T> into) {
        if (json != null) into.addAll(List.of(BackendServer.GSON.fromJson(json, type)));
    }

    /** Adds the user's enabled aggregator account to a log-in answer's data.user. */
    @SuppressWarnings("unchecked")
    static void addToLogin(BackendState state, BackendState.User user, Map<String, Object> loginData) {
        Registration r = data(state).registrations.get(user.id);
        ((Map<String, Object>) loginData.get("user")).put("belnovelUser", r != null && r.enabled ? accountJson(r) : null);
    }

    private static Map<String, Object> accountJson(Registration r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", r._id);
        m.put("organizer_id", r.organizer_id);
        m.put("access_token", r.access_token);
        return m;
    }

    /** Registers the user with the aggregator (again: the same account). */
    private Object registerUser(Request request) {
        BackendState.User user = request.user();
        Data d = data(request.state);
        Registration r = d.registrations.get(user.id);
        if (r == null) {
            Organizer org = d.organizers.stream().filter(o -> o.entityId.equals(user.entityId)).findFirst()
                    .orElseThrow(() -> new HttpError(409, "The company does not use the device aggregator"));
            r = new Registration();
            r.userId = user.id;
            r._id = "bn-" + UUID.randomUUID();
            r.organizer_id = org.organizerId;
            r.access_token = UUID.randomUUID().toString();
            d.registrations.put(user.id, r);
        }
        return Map.of("data", accountJson(r));
    }

    /** Enables the registered aggregator account on the user's account. */
    private Object enable(Request request) {
        BackendState.User user = request.user();
        Registration r = data(request.state).registrations.get(user.id);
        String id = request.json().has("_id") ? request.json().get("_id").getAsString() : null;
        String token = request.json().has("access_token") ? request.json().get("access_token").getAsString() : null;
        if (r == null || !r._id.equals(id) || !r.access_token.equals(token)) {
            throw new HttpError(409, "Unknown aggregator account");
        }
        r.enabled = true;
        return null;
    }

    private static Registration enabled(Request request) {
        Registration r = data(request.state).registrations.get(request.user().id);
        if (r == null || !r.enabled) throw new HttpError(403, "The device aggregator is not enabled for this user");
        return r;
    }

    /** The catalogue with the user's links; connect pages carry the aggregator user id. */
    private Object devices(Request request) {
        Registration r = enabled(request);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Device device : data(request.state).devices) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceName", device.deviceName);
            m.put("deviceCompany", device.deviceCompany);
            m.put("isDeviceLinkedToUser", r.linked.contains(device.deviceName));
            m.put("connectUrl", device.connectUrl == null ? null : device.connectUrl + "?user=" + r._id);
            m.put("logoUrl", device.logoUrl);
            result.add(m);
        }
        return result;
    }

    /** Links or unlinks the phone-side source of a provider (Google Fit for "google"). */
    private Object linkProvider(Request request) {
        Registration r = enabled(request);
        String provider = request.json().has("provider") ? request.json().get("provider").getAsString() : "";
        boolean enabled = request.json().has("enabled") && request.json().get("enabled").getAsBoolean();
        Device device = data(request.state).devices.stream().filter(x -> x.deviceCompany.equalsIgnoreCase(provider))
                .findFirst().orElseThrow(() -> new HttpError(404, "Unknown provider " + provider));
        if (enabled) r.linked.add(device.deviceName);
        else r.linked.remove(device.deviceName);
        return null;
    }

    private Object unlink(Request request) {
        Registration r = enabled(request);
        String name = request.json().has("deviceName") ? request.json().get("deviceName").getAsString() : "";
        if (!r.linked.remove(name)) throw new HttpError(404, "Device not linked: " + name);
        return null;
    }

    /** The device names linked for a user (for tests and the other areas' routes). */
    public static Set<String> linkedDevices(BackendState state, String userId) {
        Registration r = data(state).registrations.get(userId);
        return r == null ? Set.of() : Set.copyOf(r.linked);
    }

    /** Whether the user enabled the aggregator on the account. */
    public static boolean isEnabled(BackendState state, String userId) {
        Registration r = data(state).registrations.get(userId);
        return r != null && r.enabled;
    }
}
