package com.cylarix.backend;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The calendar ([calendar]): for a date range, the user's tracker entries grouped by day and
 * tracker (several entries of one tracker on a day are summed field by field; the day's calories
 * are its entries' "Calories"), the event programs open to the user with their days and the
 * sessions the user registered for, and the user's coaching sessions (CoachingRoutes' bookings).
 * Seed: backend/calendar.json (calendarEvents: days and sessions of an event program, which
 * otherwise has one open day per date of the program; calendarEventRegistrations).
 */
public final class CalendarRoutes implements Routes {

    static final class EventSession {
        String id;
        String startTime;
        String endTime;
        String locationName;
    }

    static final class EventDay {
        String date;
        String status;
        List<EventSession> sessions = new ArrayList<>();
    }

    static final class CalendarEvent {
        String programId;
        List<EventDay> days = new ArrayList<>();
    }

    static final class Registration {
        String userId;
        String sessionId;
    }

    /** What the seed and tracker-lists' definitions hold for this area. */
    static final class Calendar {
        final List<CalendarEvent> events = new ArrayList<>();
        final List<Registration> registrations = new ArrayList<>();
        /** trackerId → field name → the field's definition (units, options). */
        final Map<String, Map<String, TrackerRoutes.FieldDef>> fields = new LinkedHashMap<>();
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/calendar", this::calendar);
    }

    static Calendar calendar(BackendState state) {
        return state.area("calendar", () -> {
            Calendar c = new Calendar();
            c.events.addAll(read(state, "calendarEvents", CalendarEvent[].class));
            c.registrations.addAll(read(state, "calendarEventRegistrations", Registration[].class));
            for (TrackerRoutes.TrackerDef def : read(state, "trackers", TrackerRoutes.TrackerDef[].class)) {
                Map<String, TrackerRoutes.FieldDef> byName = new LinkedHashMap<>();
                def.fields.forEach(f -> byName.put(f.name, f));
                c.fields.put(def.trackerId, byName);
            }
            return c;
        });
    }

    private static <T> List<T> read(BackendState state, String key, Class<T[]> type) {
        JsonElement json = state.extra.get(key);
        return json == null ? List.of() : List.of(BackendServer.GSON.fromJson(json, type));
    }

    private Object calendar(Request request) {
        BackendState.User user = request.user();
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(request.query.get("startDate"));
            end = LocalDate.parse(request.query.get("endDate"));
        } catch (DateTimeParseException | NullPointerException e) {
            throw new HttpError(400, "startDate and endDate (yyyy-MM-dd) are required");
        }
        Calendar calendar = calendar(request.state);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("events", events(request.state, calendar, user, start, end));
        result.put("trackerEntryDates", trackerEntryDates(request.state, calendar, user, start, end));
        result.put("coachingSessions", coachingSessions(request.state, user, start, end));
        return result;
    }

    private static boolean within(LocalDate day, LocalDate start, LocalDate end) {
        return !day.isBefore(start) && !day.isAfter(end);
    }

    // ---- events

    private static List<Map<String, Object>> events(BackendState state, Calendar calendar, BackendState.User user,
                                                    LocalDate start, LocalDate end) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (BackendState.Program p : state.programsFor(user)) {
            if (!"Event".equals(p.programType)) continue;
            List<EventDay> days = calendar.events.stream().filter(e -> e.programId.equals(p.id))
                    .findFirst().map(e -> e.days).orElseGet(() -> openDays(p));
            List<Map<String, Object>> eventDays = new ArrayList<>();
            for (EventDay d : days) {
                if (!within(LocalDate.parse(d.date), start, end)) continue;
                List<Map<String, Object>> registered = new ArrayList<>();
                for (EventSession s : d.sessions) {
                    boolean isRegistered = calendar.registrations.stream()
                            .anyMatch(r -> r.userId.equals(user.id) && r.sessionId.equals(s.id));
                    if (!isRegistered) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("startTime", s.startTime);
                    m.put("endTime", s.endTime);
                    m.put("locationName", s.locationName);
                    registered.add(m);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("eventDay", d.date + "T00:00:00");
                m.put("status", d.status);
                m.put("registeredSessions", registered);
                eventDays.add(m);
            }
            if (eventDays.isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("title", p.name);
            m.put("eventDays", eventDays);
            result.add(m);
        }
        return result;
    }

    /** An event program without seeded days: one open day, without sessions, per date it runs. */
    private static List<EventDay> openDays(BackendState.Program p) {
        List<EventDay> days = new ArrayList<>();
        if (p.startDate == null || p.endDate == null) return days;
        for (LocalDate d = LocalDate.parse(p.startDate); !d.isAfter(LocalDate.parse(p.endDate)); d = d.plusDays(1)) {
            EventDay day = new EventDay();
            day.date = d.toString();
            day.status = "Open";
            days.add(day);
        }
        return days;
    }

    // ---- tracker entries

    private static List<Map<String, Object>> trackerEntryDates(BackendState state, Calendar calendar,
                                                               BackendState.User user, LocalDate start, LocalDate end) {
        // date → trackerId → field → summed (or last) value
        Map<String, Map<String, Map<String, String>>> byDate = new TreeMap<>();
        for (BackendState.TrackerEntry e : state.entries) {
            if (!e.userId.equals(user.id) || !within(LocalDate.parse(e.entryDate), start, end)) continue;
            Map<String, String> values = byDate.computeIfAbsent(e.entryDate, k -> new LinkedHashMap<>())
                    .computeIfAbsent(e.trackerId, k -> new LinkedHashMap<>());
            e.values.forEach((field, value) -> values.merge(field, value, CalendarRoutes::add));
        }
        List<Map<String, Object>> result = new ArrayList<>();
        byDate.forEach((date, trackers) -> {
            int calories = 0;
            List<Map<String, Object>> combined = new ArrayList<>();
            for (Map.Entry<String, Map<String, String>> t : trackers.entrySet()) {
                BackendState.TrackerStub stub = state.trackerStubs().stream()
                        .filter(s -> s.trackerId.equals(t.getKey())).findFirst().orElse(null);
                Map<String, TrackerRoutes.FieldDef> fields = calendar.fields.getOrDefault(t.getKey(), Map.of());
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Map.Entry<String, String> v : t.getValue().entrySet()) {
                    if (v.getKey().equals("Calories")) calories += (int) Math.round(number(v.getValue()));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("fieldName", v.getKey());
                    m.put("stringValue", display(fields.get(v.getKey()), v.getValue()));
                    entries.add(m);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("trackerId", t.getKey());
                m.put("trackerName", stub == null ? t.getKey() : stub.trackerName);
                m.put("trackerType", calendarType(stub == null ? null : stub.trackerType));
                m.put("combinedTrackerEntries", entries);
                combined.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", date + "T00:00:00");
            m.put("combinedTrackers", combined);
            m.put("calories", calories);
            result.add(m);
        });
        return result;
    }

    /** How the calendar draws a tracker type: YesNo, Count, a measurement (weight) or Misc (fitness). */
    private static String calendarType(String trackerType) {
        if ("YesNo".equals(trackerType)) return "YesNo";
        if ("Count".equals(trackerType)) return "Count";
        if ("Weight".equals(trackerType)) return "MiscMeasurement";
        return "Misc";
    }

    private static String add(String a, String b) {
        try {
            return new BigDecimal(a).add(new BigDecimal(b)).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return b;
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A value as the user reads it: an option's name, or the number with the field's unit. */
    private static String display(TrackerRoutes.FieldDef field, String value) {
        if (field == null) return value;
        for (TrackerRoutes.OptionDef o : field.options) {
            if (o.value.equals(value)) return o.name;
        }
        if (field.plural == null) return value;
        return value + " " + ("1".equals(value) && field.singular != null ? field.singular : field.plural);
    }

    // ---- coaching sessions

    private static List<Map<String, Object>> coachingSessions(BackendState state, BackendState.User user,
                                                              LocalDate start, LocalDate end) {
        List<Map<String, Object>> result = new ArrayList<>();
        CoachingRoutes.coaching(state).bookings.stream()
                .filter(b -> b.userId.equals(user.id) && within(b.start.atZone(ZoneOffset.UTC).toLocalDate(), start, end))
                .sorted(Comparator.comparing(b -> b.start))
                .forEach(b -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", b.id);
                    m.put("startDate", b.start.toString());
                    m.put("endDate", b.end.toString());
                    result.add(m);
                });
        return result;
    }
}
