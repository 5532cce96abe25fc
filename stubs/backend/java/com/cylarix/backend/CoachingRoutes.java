/*
 * Keeps coaching data in a state area that is seeded once, where a seeded booking gets its start
 * and end from its UTC date, time and session length. Free times cut each UTC window into
 * back-to-back slots and group them by the day in the asked zone. A slot counts only if it is in
 * the future and overlaps none of that coach's bookings. Booking uses the same test and also needs
 * the start to fall exactly on a slot. Session types are limited to the user's entity, and
 * cancelling removes only the user's own booking.
 */
package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Coach scheduling ([coach]): the entity's session types, the coaches who give them, their free
 * start times, and the users' bookings. A coach is free at a start time when it lies in one of
 * their free windows (seed: a day with UTC from/to times, cut into slots of the session's length)
 * and no booking of theirs overlaps it; booking takes the time, cancelling frees it again.
 * Seed: backend/coach.json (coachingSessionTypes, coaches, coachingBookings).
 */
public final class CoachingRoutes implements Routes {

    public static final class SessionType {
        public String id;
        public String entityId;
        public String title;
        public String description;
        public int minutes;
    }

    public static final class FreeTime {
        public String date;
        public String from;
        public String to;
    }

    public static final class Coach {
        public String id;
        public String entityId;
        public String name;
        public String photoURL;
        public List<String> sessionTypeIds = new ArrayList<>();
        public List<FreeTime> freeTimes = new ArrayList<>();
    }

    /** A booked session; the seed gives date + from (UTC), start/end are set on loading. */
    public static final class Booking {
        public String id;
        public String userId;
        public String coachId;
        public String sessionTypeId;
        public String date;
        public String from;
        public transient Instant start;
        public transient Instant end;
    }

    /** The area's state: seeded session types and coaches, and every booking. */
    public static final class Coaching {
        public final List<SessionType> sessionTypes = new ArrayList<>();
        public final List<Coach> coaches = new ArrayList<>();
        public final List<Booking> bookings = new ArrayList<>();

        SessionType sessionType(String id) {
            return sessionTypes.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
        }

        Coach coach(String id) {
            return coaches.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
        }
    }

    private static final DateTimeFormatter GOOGLE_DATE =
            DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);

    @Override
    public void register(Router router) {
        router.get("api/v3/coaching/sessiontypes", this::sessionTypes);
        router.get("api/v3/coaching/sessiontypes/{sessionTypeId}/coaches", this::coaches);
        router.post("api/v3/coaching/availabletimes", this::availableTimes);
        router.post("api/v3/coaching/sessions", this::book);
        router.get("api/v3/coaching/sessions/upcoming", this::upcoming);
        router.delete("api/v3/coaching/sessions/{sessionId}", this::cancel);
    }

    /** The coaching state of the stand-in (tests read and change it to set cases up). */
    public static Coaching coaching(BackendState state) {
        return state.area("coaching", () -> {
            Coaching c = new Coaching();
            c.sessionTypes.addAll(read(state, "coachingSessionTypes", SessionType[].class));
            c.coaches.addAll(read(state, "coaches", Coach[].class));
            for (Booking b : read(state, "coachingBookings", Booking[].class)) {
                b.start = LocalDate.parse(b.date).atTime(LocalTime.parse(b.from)).toInstant(ZoneOffset.UTC);
                b.end = b.start.plusSeconds(60L * c.sessionType(b.sessionTypeId).minutes);
                c.bookings.add(b);
            }
            return c;
        });
    }

    private static <T> List<T> read(BackendState state, String key, Class<T[]> type) {
        JsonElement json = state.extra.get(key);
        return json == null ? List.of() : List.of(BackendServer.GSON.fromJson(json, type));
    }

    private Object sessionTypes(Request request) {
        BackendState.User user = request.user();
        List<Map<String, Object>> result = new ArrayList<>();
        for (SessionType s : coaching(request.state).sessionTypes) {
            if (!s.entityId.equals(user.entityId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("title", s.title);
            m.put("description", s.description);
            m.put("minutes", s.minutes);
            result.add(m);
        }
        return Map.of("data", result);
    }

    private Object coaches(Request request) {
        BackendState.User user = request.user();
        Coaching coaching = coaching(request.state);
        SessionType type = entitySessionType(coaching, user, request.param("sessionTypeId"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Coach c : coaching.coaches) {
            if (c.sessionTypeIds.contains(type.id)) result.add(coachJson(c));
        }
        return Map.of("data", result);
    }

    /** Each day start..end (in timeZone) with the start times at which the asked coaches are free. */
    private Object availableTimes(Request request) {
        request.user();
        Coaching coaching = coaching(request.state);
        JsonObject body = request.json();
        ZoneId zone = ZoneId.of(body.get("timeZone").getAsString());
        LocalDate start = LocalDate.parse(body.get("startDate").getAsString());
        LocalDate end = LocalDate.parse(body.get("endDate").getAsString());
        int minutes = body.get("minutes").getAsInt();
        List<String> coachIds = new ArrayList<>();
        body.getAsJsonArray("coachIds").forEach(id -> coachIds.add(id.getAsString()));

        Map<LocalDate, Map<String, List<String>>> days = new TreeMap<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) days.put(d, new TreeMap<>());
        for (String coachId : coachIds) {
            Coach coach = coaching.coach(coachId);
            if (coach == null) continue;
            for (Instant slot : slots(coach, minutes)) {
                Map<String, List<String>> times = days.get(slot.atZone(zone).toLocalDate());
                if (times == null || !isFree(coaching, coach, slot, minutes)) continue;
                times.computeIfAbsent(slot.toString(), k -> new ArrayList<>()).add(coachId);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        days.forEach((day, times) -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("date", day.atStartOfDay(zone).toInstant().toString());
            m.put("availableTimes", times);
            data.add(m);
        });
        return Map.of("data", data);
    }

    /** Books the time with the given coach, or with the first free coach of the session type. */
    private Object book(Request request) {
        BackendState.User user = request.user();
        Coaching coaching = coaching(request.state);
        JsonObject body = request.json();
        SessionType type = entitySessionType(coaching, user, body.get("sessionTypeId").getAsString());
        Instant start = OffsetDateTime.parse(body.get("startTime").getAsString()).toInstant();
        JsonElement coachId = body.get("coachId");

        List<Coach> candidates = new ArrayList<>();
        if (coachId != null && !coachId.isJsonNull()) {
            Coach coach = coaching.coach(coachId.getAsString());
            if (coach == null) throw new HttpError(404, "No such coach");
            candidates.add(coach);
        } else {
            candidates.addAll(coaching.coaches);
        }
        for (Coach coach : candidates) {
            if (!coach.sessionTypeIds.contains(type.id)) continue;
            if (!slots(coach, type.minutes).contains(start) || !isFree(coaching, coach, start, type.minutes)) continue;
            Booking b = new Booking();
            b.id = "CoachEntry-Id-" + UUID.randomUUID();
            b.userId = user.id;
            b.coachId = coach.id;
            b.sessionTypeId = type.id;
            b.start = start;
            b.end = start.plusSeconds(60L * type.minutes);
            coaching.bookings.add(b);
            return Map.of("data", sessionJson(coaching, b));
        }
        throw new HttpError(409, "This time is no longer available");
    }

    private Object upcoming(Request request) {
        BackendState.User user = request.user();
        Coaching coaching = coaching(request.state);
        Instant now = Instant.now();
        List<Map<String, Object>> result = new ArrayList<>();
        coaching.bookings.stream()
                .filter(b -> b.userId.equals(user.id) && b.start.isAfter(now))
                .sorted(Comparator.comparing(b -> b.start))
                .forEach(b -> result.add(sessionJson(coaching, b)));
        return Map.of("data", result);
    }

    private Object cancel(Request request) {
        BackendState.User user = request.user();
        Coaching coaching = coaching(request.state);
        String id = request.param("sessionId");
        boolean removed = coaching.bookings.removeIf(b -> b.id.equals(id) && b.userId.equals(user.id));
        if (!removed) throw new HttpError(404, "No such session");
        return Map.of("message", "Session cancelled");
    }

    private static SessionType entitySessionType(Coaching coaching, BackendState.User user, String id) {
        SessionType type = coaching.sessionType(id);
        if (type == null || !type.entityId.equals(user.entityId)) throw new HttpError(404, "No such session type");
        return type;
    }

    /** The coach's possible start times: each free window cut into slots of the given length. */
    private static List<Instant> slots(Coach coach, int minutes) {
        List<Instant> result = new ArrayList<>();
        for (FreeTime f : coach.freeTimes) {
            LocalDate day = LocalDate.parse(f.date);
            Instant from = day.atTime(LocalTime.parse(f.from)).toInstant(ZoneOffset.UTC);
            Instant to = day.atTime(LocalTime.parse(f.to)).toInstant(ZoneOffset.UTC);
            for (Instant t = from; !t.plusSeconds(60L * minutes).isAfter(to); t = t.plusSeconds(60L * minutes)) {
                result.add(t);
            }
        }
        return result;
    }

    /** Not in the past and not overlapping any of the coach's bookings. */
    private static boolean isFree(Coaching coaching, Coach coach, Instant start, int minutes) {
        if (!start.isAfter(Instant.now())) return false;
        Instant end = start.plusSeconds(60L * minutes);
        return coaching.bookings.stream().noneMatch(b -> b.coachId.equals(coach.id)
                && b.start.isBefore(end) && start.isBefore(b.end));
    }

    private static Map<String, Object> coachJson(Coach c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("photoURL", c.photoURL);
        m.put("name", c.name);
        return m;
    }

    private static Map<String, Object> sessionJson(Coaching coaching, Booking b) {
        SessionType type = coaching.sessionType(b.sessionTypeId);
        Coach coach = coaching.coach(b.coachId);
        String subject = URLEncoder.encode("Upcoming Session with " + coach.name, StandardCharsets.UTF_8);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("sessionName", type.title + " (" + type.minutes + " minutes)");
        m.put("startTime", b.start.toString());
        m.put("endTime", b.end.toString());
        m.put("userId", b.userId);
        m.put("coachName", coach.name);
        m.put("coachId", coach.id);
        m.put("outlookLink", "https://outlook.live.com/owa/?path=/calendar/action/compose&rru=addevent&startdt="
                + b.start + "&enddt=" + b.end + "&subject=" + subject + "&location=&body=");
        m.put("googleLink", "https://calendar.google.com/calendar/r/eventedit?text=" + subject
                + "&dates=" + GOOGLE_DATE.format(b.start) + "/" + GOOGLE_DATE.format(b.end) + "&location=&details=");
        m.put("icsTestLink", "");
        return m;
    }
}
