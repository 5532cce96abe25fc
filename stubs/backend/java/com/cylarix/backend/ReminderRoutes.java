package com.cylarix.backend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Challenge reminders: each user's reminders of a challenge (push and text: on or off, time,
 * weekdays, unit and default intensity), kept until changed; the test push a user asks for, which
 * is "sent" by keeping its data payload (Reminders.pushes) the way the messaging service would
 * deliver it; and the answers given in reminder notifications. A count or yes/no reminder carries an
 * entry token that stands for the user's entry of the challenge's tracker on the reminder's day; an
 * answer with that token saves the entry (checked against the tracker's field rules).
 */
public final class ReminderRoutes implements Routes {

    static final DateTimeFormatter ENTRY_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    public static final class Days {
        public boolean sunday, monday, tuesday, wednesday, thursday, friday, saturday;
    }

    public static final class Reminder {
        public String time;
        public String relatedUnit;
        public String defaultIntensity;
        public boolean isEnabled;
        public Days days = new Days();
    }

    public static final class ReminderData {
        public Reminder notificationReminder = new Reminder();
        public Reminder smsReminder = new Reminder();
    }

    /** What an entry token stands for. */
    static final class TokenEntry {
        final String userId;
        final String trackerId;
        final LocalDate entryDate;

        TokenEntry(String userId, String trackerId, LocalDate entryDate) {
            this.userId = userId;
            this.trackerId = trackerId;
            this.entryDate = entryDate;
        }
    }

    /** The area's state (fresh after each reset). */
    public static final class Reminders {
        /** "userId|challengeId" → the saved reminders. */
        final Map<String, ReminderData> saved = new HashMap<>();
        /** The data payloads of the pushes sent, oldest first. */
        public final List<Map<String, String>> pushes = new ArrayList<>();
        final Map<String, TokenEntry> tokens = new HashMap<>();

        public ReminderData saved(String userId, String challengeId) {
            return saved.get(userId + "|" + challengeId);
        }
    }

    public static Reminders reminders(BackendState state) {
        return state.area("reminders", Reminders::new);
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/challenges/{challengeId}/reminders", this::get);
        router.post("api/v3/challenges/{challengeId}/reminders", this::set);
        router.post("api/v3/notifications/test", this::testPush);
        router.post("api/v3/reminders/answer", this::answer);
    }

    private static BackendState.Program program(Request request, String challengeId) {
        BackendState.Program program = request.state.program(challengeId);
        if (program == null) throw new HttpError(404, "Unknown challenge: " + challengeId);
        return program;
    }

    /** The saved reminders, or both off with no time and no weekday when none were saved. */
    private Object get(Request request) {
        BackendState.User user = request.user();
        BackendState.Program program = program(request, request.param("challengeId"));
        ReminderData data = reminders(request.state).saved(user.id, program.id);
        return data != null ? data : new ReminderData();
    }

    private Object set(Request request) {
        BackendState.User user = request.user();
        BackendState.Program program = program(request, request.param("challengeId"));
        ReminderData data = request.body(ReminderData.class);
        if (data == null || data.notificationReminder == null || data.smsReminder == null) {
            throw new HttpError(400, "Both notificationReminder and smsReminder are needed.");
        }
        for (Reminder r : new Reminder[] {data.notificationReminder, data.smsReminder}) {
            if (r.days == null) r.days = new Days();
            if (r.time != null && !r.time.isEmpty() && !r.time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                throw new HttpError(400, "A time must be HH:mm: " + r.time);
            }
        }
        reminders(request.state).saved.put(user.id + "|" + program.id, data);
        return Map.of("data", data);
    }

    /**
     * {notificationType, message, challengeId, challengeProgress, entryDate (MM/dd/yyyy), trackerName}:
     * the payload of the reminder for the challenge's first tracker on that day, with an entry token
     * (and, for a count, the allowed range) when the tracker takes a count or yes/no.
     */
    private Object testPush(Request request) {
        BackendState.User user = request.user();
        com.google.gson.JsonObject body = request.json();
        BackendState.Program program = program(request, body.has("challengeId") ? body.get("challengeId").getAsString() : "");
        String entryDate = body.has("entryDate") ? body.get("entryDate").getAsString() : "";
        LocalDate date = parseDate(entryDate);
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("NotificationType", body.has("notificationType") ? body.get("notificationType").getAsString() : "");
        payload.put("ChallengeTitle", program.name);
        payload.put("TrackerDisplayName", body.has("trackerName") ? body.get("trackerName").getAsString() : "");
        payload.put("ChallengeId", program.id);
        payload.put("OwnerId", program.ownerId);
        payload.put("EntryDate", entryDate);
        payload.put("ChallengeProgress", body.has("challengeProgress") ? body.get("challengeProgress").getAsString() : "0");
        if (!program.trackerIds.isEmpty()) {
            String trackerId = program.trackerIds.get(0);
            BackendState.TrackerStub stub = request.state.trackerStubs().stream()
                    .filter(s -> s.trackerId.equals(trackerId)).findFirst().orElse(null);
            String type = stub == null ? "" : stub.trackerType;
            payload.put("TrackerType", type);
            if (type.equals("Count") || type.equals("YesNo")) {
                String token = UUID.randomUUID().toString();
                reminders(request.state).tokens.put(token, new TokenEntry(user.id, trackerId, date));
                payload.put("EntryToken", token);
                if (type.equals("Count")) {
                    TrackerRoutes.FieldDef field = TrackerRoutes.definition(request.state, trackerId).fields.get(0);
                    for (TrackerRoutes.ValidationDef v : field.validations) {
                        if (v.min != null) payload.put("EntryMin", String.valueOf(v.min.intValue()));
                        if (v.max != null) payload.put("EntryMax", String.valueOf(v.max.intValue()));
                    }
                }
            }
        }
        reminders(request.state).pushes.add(payload);
        return Map.of("data", payload);
    }

    /** {entryToken, value}: saves the token's entry (replacing that day's entry of the tracker). */
    private Object answer(Request request) {
        com.google.gson.JsonObject body = request.json();
        String token = body.has("entryToken") && !body.get("entryToken").isJsonNull() ? body.get("entryToken").getAsString() : "";
        TokenEntry target = reminders(request.state).tokens.get(token);
        if (target == null) throw new HttpError(404, "Unknown reminder token");
        if (target.entryDate.isAfter(LocalDate.now())) throw new HttpError(400, "An entry cannot be dated in the future.");
        String value = body.has("value") && !body.get("value").isJsonNull() ? body.get("value").getAsString().trim() : null;
        if (value == null || value.isEmpty()) throw new HttpError(400, "An answer is needed.");
        TrackerRoutes.FieldDef field = TrackerRoutes.definition(request.state, target.trackerId).fields.get(0);
        String problem = TrackerRoutes.invalid(field, value);
        if (problem != null) throw new HttpError(400, problem);
        BackendState.TrackerEntry entry = request.state.entries.stream()
                .filter(e -> e.userId.equals(target.userId) && e.trackerId.equals(target.trackerId)
                        && e.entryDate.equals(target.entryDate.toString()))
                .findFirst().orElse(null);
        if (entry == null) {
            entry = new BackendState.TrackerEntry();
            entry.id = "e-" + UUID.randomUUID().toString().substring(0, 8);
            entry.userId = target.userId;
            entry.trackerId = target.trackerId;
            entry.entryDate = target.entryDate.toString();
            request.state.entries.add(entry);
        }
        entry.values.clear();
        entry.values.put(field.name, value);
        return Map.of("data", Map.of("Id", entry.id, "EntryDate", entry.entryDate, field.name, value));
    }

    private static LocalDate parseDate(String entryDate) {
        try {
            return LocalDate.parse(entryDate, ENTRY_DATE);
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "entryDate must be MM/dd/yyyy: " + entryDate);
        }
    }
}
