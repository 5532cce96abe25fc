package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tracker definitions (fields, rules, choices; seed file backend/tracker-lists.json, key
 * "trackers") and the user's entries per tracker: list, create, update, delete, and the
 * recomputed progress of a challenge. Entries live in BackendState.entries, so every progress
 * the stand-in serves follows them.
 */
public final class TrackerRoutes implements Routes {

    /** A tracker's definition as the seed writes it. */
    static final class TrackerDef {
        String trackerId;
        List<FieldDef> fields = new ArrayList<>();
    }

    static final class FieldDef {
        String name;
        String display;
        String singular;
        String plural;
        List<ValidationDef> validations = new ArrayList<>();
        List<OptionDef> options = new ArrayList<>();
    }

    static final class ValidationDef {
        String type;
        Double min;
        Double max;
        String message;
    }

    static final class OptionDef {
        String name;
        String value;
        Double mph;
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/trackers/{trackerId}/definition", this::definition);
        router.get("api/v3/trackerv3/{trackerId}", this::trackerV3);
        router.get("api/v3/trackers/{trackerId}/entries", this::entries);
        router.post("api/v3/trackers/entries", this::create);
        router.put("api/v3/trackers/{trackerId}/entries", this::update);
        router.delete("api/v3/trackers/entries/{entryId}", this::delete);
        router.post("api/v3/challenges/progress", this::progress);
    }

    // ---- definitions

    private static List<TrackerDef> definitions(BackendState state) {
        return state.area("tracker-lists", () -> {
            List<TrackerDef> defs = new ArrayList<>();
            JsonElement json = state.extra.get("trackers");
            if (json != null) defs.addAll(List.of(BackendServer.GSON.fromJson(json, TrackerDef[].class)));
            return defs;
        });
    }

    static TrackerDef definition(BackendState state, String trackerId) {
        return definitions(state).stream().filter(d -> d.trackerId.equals(trackerId)).findFirst()
                .orElseThrow(() -> new HttpError(404, "Unknown tracker: " + trackerId));
    }

    private static BackendState.TrackerStub stub(BackendState state, String trackerId) {
        return state.trackerStubs().stream().filter(s -> s.trackerId.equals(trackerId)).findFirst()
                .orElseThrow(() -> new HttpError(404, "Unknown tracker: " + trackerId));
    }

    private Object definition(Request request) {
        BackendState.User user = request.user();
        String trackerId = request.param("trackerId");
        TrackerDef def = definition(request.state, trackerId);
        BackendState.TrackerStub stub = stub(request.state, trackerId);
        List<Map<String, Object>> fields = new ArrayList<>();
        for (FieldDef f : def.fields) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("FieldName", f.name);
            m.put("FieldNameDisplay", f.display);
            m.put("FieldUnitsSingular", f.singular);
            m.put("FieldUnitsPlural", f.plural);
            m.put("FieldValidations", validationsJson(f));
            m.put("FieldOptions", optionsJson(f));
            fields.add(m);
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (BackendState.TrackerEntry e : userEntries(request.state, user, trackerId, true)) entries.add(entryV3Json(def, stub, e));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("TrackerId", stub.trackerId);
        data.put("TrackerName", stub.trackerName);
        data.put("TrackerType", stub.trackerType);
        data.put("TrackerIcon", stub.displayIcon);
        data.put("TrackerFields", fields);
        data.put("TrackerEntries", entries);
        data.put("TrackerUserMetrics", Map.of("DistanceUnits", user.distanceUnits, "WeightUnits", user.weightUnits));
        return Map.of("data", data);
    }

    /** The same tracker in the V3 shape (entry types, options, the user's entries). */
    private Object trackerV3(Request request) {
        BackendState.User user = request.user();
        String trackerId = request.param("trackerId");
        TrackerDef def = definition(request.state, trackerId);
        BackendState.TrackerStub stub = stub(request.state, trackerId);
        List<Map<String, Object>> types = new ArrayList<>();
        for (FieldDef f : def.fields) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("FieldName", f.name);
            m.put("FieldNameDisplay", f.display);
            m.put("EntrySingularUnits", f.singular);
            m.put("EntryPluralUnits", f.plural);
            m.put("EntryValidations", validationsJson(f));
            m.put("Options", optionsJson(f));
            types.add(m);
        }
        List<Map<String, Object>> entries = new ArrayList<>();
        for (BackendState.TrackerEntry e : userEntries(request.state, user, trackerId, true)) entries.add(entryV3Json(def, stub, e));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Id", stub.trackerId);
        data.put("TrackerName", stub.trackerName);
        data.put("TrackerIcon", stub.displayIcon);
        data.put("TrackerType", stub.trackerType);
        data.put("TrackerEntryTypes", types);
        data.put("TrackerEntriesList", entries);
        return Map.of("data", data);
    }

    private static List<Map<String, Object>> validationsJson(FieldDef f) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (ValidationDef v : f.validations) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Max", v.max);
            m.put("Min", v.min);
            m.put("CheckRange", v.min != null || v.max != null);
            m.put("errorMessage", v.message);
            m.put("validationTypeName", v.type);
            m.put("validationType", v.type);
            m.put("TranslationKey", "validation." + v.type.toLowerCase());
            result.add(m);
        }
        return result;
    }

    private static List<Map<String, Object>> optionsJson(FieldDef f) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < f.options.size(); i++) {
            OptionDef o = f.options.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("OptionName", o.name);
            m.put("OptionValue", o.value);
            m.put("DisplayOrder", i + 1);
            m.put("IsChecked", false);
            m.put("MPH", o.mph);
            result.add(m);
        }
        return result;
    }

    // ---- entries

    /** The user's entries of the tracker, by date (newest first when newestFirst). */
    private static List<BackendState.TrackerEntry> userEntries(BackendState state, BackendState.User user, String trackerId, boolean newestFirst) {
        List<BackendState.TrackerEntry> result = new ArrayList<>();
        for (BackendState.TrackerEntry e : state.entries) {
            if (e.userId.equals(user.id) && e.trackerId.equals(trackerId)) result.add(e);
        }
        Comparator<BackendState.TrackerEntry> byDate = Comparator.comparing(e -> e.entryDate);
        result.sort(newestFirst ? byDate.reversed() : byDate);
        return result;
    }

    /** The text shown for a value: the option's name for a choice, else the value. */
    private static String display(TrackerDef def, String fieldName, String value) {
        for (FieldDef f : def.fields) {
            if (!f.name.equals(fieldName)) continue;
            for (OptionDef o : f.options) {
                if (o.value.equals(value)) return o.name;
            }
        }
        return value;
    }

    /** The entry's field names in the definition's order, then any others. */
    private static List<String> fieldOrder(TrackerDef def, BackendState.TrackerEntry e) {
        List<String> names = new ArrayList<>();
        for (FieldDef f : def.fields) {
            if (e.values.containsKey(f.name)) names.add(f.name);
        }
        for (String name : e.values.keySet()) {
            if (!names.contains(name)) names.add(name);
        }
        return names;
    }

    private static boolean editable(BackendState.TrackerEntry e) {
        return e.source == null || e.source.isEmpty() || e.source.equals("UserEntry") || e.source.equals("SMS");
    }

    private static Map<String, Object> entryJson(BackendState state, TrackerDef def, BackendState.TrackerEntry e) {
        List<Map<String, Object>> values = new ArrayList<>();
        for (String name : fieldOrder(def, e)) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("DisplayValue", display(def, name, e.values.get(name)));
            v.put("FieldName", name);
            v.put("Value", e.values.get(name));
            values.add(v);
        }
        BackendState.User owner = state.userById(e.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", e.id);
        m.put("EntityId", owner == null ? null : owner.entityId);
        m.put("TrackerId", e.trackerId);
        m.put("EntryDate", e.entryDate);
        m.put("Source", e.source);
        m.put("IsReadOnly", !editable(e));
        m.put("Values", values);
        return m;
    }

    private static Map<String, Object> entryV3Json(TrackerDef def, BackendState.TrackerStub stub, BackendState.TrackerEntry e) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String name : fieldOrder(def, e)) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("Value", e.values.get(name));
            v.put("DisplayValue", display(def, name, e.values.get(name)));
            values.put(name, v);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", e.id);
        m.put("TrackerName", stub.trackerName);
        m.put("EntryDate", e.entryDate);
        m.put("Source", e.source);
        m.put("Notes", null);
        m.put("EntryValues", values);
        return m;
    }

    /** ?startDate=yyyy-MM-dd&endDate=yyyy-MM-dd (both included, either may be left out), oldest first. */
    private Object entries(Request request) {
        BackendState.User user = request.user();
        String trackerId = request.param("trackerId");
        TrackerDef def = definition(request.state, trackerId);
        String start = request.query.get("startDate");
        String end = request.query.get("endDate");
        List<Map<String, Object>> result = new ArrayList<>();
        for (BackendState.TrackerEntry e : userEntries(request.state, user, trackerId, false)) {
            if (start != null && e.entryDate.compareTo(start) < 0) continue;
            if (end != null && e.entryDate.compareTo(end) > 0) continue;
            result.add(entryJson(request.state, def, e));
        }
        return Map.of("data", result);
    }

    /** FieldValues [{FieldName, Value}] checked against the definition: 400 with the rule's message. */
    private static Map<String, String> values(TrackerDef def, JsonObject body) {
        Map<String, String> values = new LinkedHashMap<>();
        if (body.has("FieldValues")) {
            for (JsonElement element : body.getAsJsonArray("FieldValues")) {
                JsonObject v = element.getAsJsonObject();
                String name = v.get("FieldName").getAsString();
                if (def.fields.stream().noneMatch(f -> f.name.equals(name))) throw new HttpError(400, "Unknown field: " + name);
                if (v.has("Value") && !v.get("Value").isJsonNull() && !v.get("Value").getAsString().isBlank()) {
                    values.put(name, v.get("Value").getAsString().trim());
                }
            }
        }
        if (values.isEmpty()) throw new HttpError(400, "An entry needs at least one value.");
        for (FieldDef f : def.fields) {
            String problem = invalid(f, values.get(f.name));
            if (problem != null) throw new HttpError(400, problem);
        }
        return values;
    }

    /** The first rule the value breaks (its message), or null. */
    static String invalid(FieldDef f, String value) {
        for (ValidationDef v : f.validations) {
            if (value == null) {
                if (v.type.equals("Required")) return v.message;
                continue;
            }
            if (v.type.equals("Integer") || v.type.equals("Double")) {
                double number;
                try {
                    number = v.type.equals("Integer") ? Long.parseLong(value) : Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    return v.message;
                }
                if ((v.min != null && number < v.min) || (v.max != null && number > v.max)) return v.message;
            }
        }
        if (value != null && !f.options.isEmpty() && f.options.stream().noneMatch(o -> o.value.equals(value))) {
            return "Not a choice of " + f.display + ": " + value;
        }
        return null;
    }

    private Object create(Request request) {
        BackendState.User user = request.user();
        JsonObject body = request.json();
        String trackerId = body.has("TrackerId") ? body.get("TrackerId").getAsString() : "";
        TrackerDef def = definition(request.state, trackerId);
        LocalDate date;
        try {
            date = LocalDate.parse(body.get("EntryDate").getAsString());
        } catch (NullPointerException | DateTimeParseException e) {
            throw new HttpError(400, "EntryDate must be yyyy-MM-dd");
        }
        if (date.isAfter(LocalDate.now())) throw new HttpError(400, "An entry cannot be dated in the future.");
        BackendState.TrackerEntry entry = new BackendState.TrackerEntry();
        entry.id = "e-" + UUID.randomUUID().toString().substring(0, 8);
        entry.userId = user.id;
        entry.trackerId = trackerId;
        entry.entryDate = date.toString();
        entry.source = body.has("Type") ? body.get("Type").getAsString() : "UserEntry";
        entry.values.putAll(values(def, body));
        request.state.entries.add(entry);
        return Map.of("data", entryJson(request.state, def, entry));
    }

    private BackendState.TrackerEntry ownEntry(Request request, BackendState.User user, String entryId) {
        BackendState.TrackerEntry entry = request.state.entries.stream()
                .filter(e -> e.id.equals(entryId) && e.userId.equals(user.id)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No such entry: " + entryId));
        if (!editable(entry)) throw new HttpError(403, "Entries from " + entry.source + " cannot be changed.");
        return entry;
    }

    private Object update(Request request) {
        BackendState.User user = request.user();
        JsonObject body = request.json();
        TrackerDef def = definition(request.state, request.param("trackerId"));
        BackendState.TrackerEntry entry = ownEntry(request, user, body.has("Id") ? body.get("Id").getAsString() : "");
        if (!entry.trackerId.equals(def.trackerId)) throw new HttpError(404, "No such entry in this tracker");
        Map<String, String> values = values(def, body);
        entry.values.clear();
        entry.values.putAll(values);
        return Map.of("data", entryJson(request.state, def, entry));
    }

    private Object delete(Request request) {
        BackendState.User user = request.user();
        BackendState.TrackerEntry entry = ownEntry(request, user, request.param("entryId"));
        request.state.entries.remove(entry);
        return Map.of("data", Map.of("Id", entry.id, "Deleted", true));
    }

    /** The challenge's progress, recomputed from the user's entries (BackendState.progressPercent). */
    private Object progress(Request request) {
        BackendState.User user = request.user();
        JsonObject body = request.json();
        String challengeId = body.has("ChallengeId") ? body.get("ChallengeId").getAsString() : "";
        BackendState.Program program = request.state.program(challengeId);
        if (program == null) throw new HttpError(404, "Unknown challenge: " + challengeId);
        progressRequests(request.state).add(challengeId);
        return Map.of("data", ProgramRoutes.progressJson(request.state, user, program));
    }

    /** The challenges whose progress the app asked to recompute, in order. */
    public static List<String> progressRequests(BackendState state) {
        return state.area("progress-requests", ArrayList::new);
    }
}
