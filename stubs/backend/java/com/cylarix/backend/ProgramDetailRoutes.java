package com.cylarix.backend;

import com.google.gson.JsonElement;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * What the classic program detail screen ([program-detail]) needs beyond what ChallengeComposeRoutes
 * adds to the challenge detail (texts, FAQ, awards, videos, documents, teams, self-report counts):
 * the unit, an event's place and sessions, the team's progress, the coaching flag (added by
 * {@link #addDetail}); picking or switching a group and taking a member out of one, signing up for
 * event sessions (the calendar's registrations), the documents' files and the CDN's images (under
 * cdn/, where BackendServer points the seed's https://cdn.example/ URLs). Joining, leaving,
 * bookmarks and self-report details are ChallengeComposeRoutes' calls.
 * Seed: backend/program-detail.json (programDetails; the group challenge's teams are BoardRoutes'
 * teams, their coordinators ChallengeComposeRoutes').
 */
public final class ProgramDetailRoutes implements Routes {

    /** A program's unit, event place and settings (seed programDetails). */
    public static class Detail {
        public String programId;
        public String unit;
        public String time;
        public String location;
        public String address;
        public boolean limitToOneSession;
        public int sessionCapacity = 10;
        public boolean coachingScheduled;
    }

    /** This area's state (fresh after each reset). */
    public static final class ProgramDetails {
        public final List<Detail> details = new ArrayList<>();

        public Detail detail(String programId) {
            return details.stream().filter(d -> d.programId.equals(programId)).findFirst().orElse(null);
        }
    }

    public static ProgramDetails programDetails(BackendState state) {
        return state.area("programDetail", () -> {
            ProgramDetails pd = new ProgramDetails();
            JsonElement details = state.extra.get("programDetails");
            if (details != null) pd.details.addAll(List.of(BackendServer.GSON.fromJson(details, Detail[].class)));
            return pd;
        });
    }

    @Override
    public void register(Router router) {
        router.post("api/v3/challenges/groups/switch", this::switchGroup);
        router.post("api/v3/challenges/groups/remove", this::removeFromGroup);
        router.get("api/v3/events/{eventId}/sessions", this::sessions);
        router.get("api/v3/events/{eventId}/sessions/exploded", this::sessionsExploded);
        router.post("api/v3/events/register", this::register);
        router.get("documents/{name}", this::document);
        router.get("cdn/{folder}/{name}", this::cdnImage);
    }

    private static BackendState.Program visibleProgram(Request request, String id, String ownerId) {
        BackendState.User user = request.user();
        return request.state.programsFor(user).stream()
                .filter(p -> p.id.equals(id) && (ownerId == null || p.ownerId.equals(ownerId)))
                .findFirst().orElseThrow(() -> new HttpError(404, "No such challenge: " + id));
    }

    // ---- the challenge detail's extra fields

    /**
     * Adds this area's fields to a challenge as ChallengeDetailRoutes serves it, after
     * ChallengeComposeRoutes.addDetail.
     */
    static void addDetail(BackendState state, BackendState.User user, BackendState.Program p, Map<String, Object> m) {
        Detail d = programDetails(state).detail(p.id);
        BackendState.Participation part = state.participation(user.id, p.id);

        m.put("sectionId", p.sectionId);
        if (!m.containsKey("progress")) {
            m.put("progress", Map.of("percent", 0f, "display", ProgramRoutes.progressJson(state, user, p).get("Display")));
        }
        m.put("isCoachingScheduledEnabled", d != null && d.coachingScheduled);
        if (part != null && "Invited".equals(part.status) && p.features.contains("PeerToPeer")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> action = (Map<String, Object>) m.get("action");
            action.put("type", "InviteEditor");
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> detail = (Map<String, Object>) m.get("detail");
        if (d != null) detail.put("unit", d.unit);
        if ("Event".equals(p.programType)) detail.put("event", eventJson(state, user, p, d));
        if (p.features.contains("GroupProgram")) m.put("groupProgress", groupProgress(state, user, p));
    }

    // ---- groups (BoardRoutes' teams)

    private static List<BoardRoutes.Team> teams(BackendState state, BackendState.Program p) {
        List<BoardRoutes.Team> result = new ArrayList<>();
        for (BoardRoutes.Team t : BoardRoutes.boards(state).teams) {
            if (t.programId.equals(p.id)) result.add(t);
        }
        return result;
    }

    /** The user's team's progress: its members' amounts against the goal. */
    private static Map<String, Object> groupProgress(BackendState state, BackendState.User user, BackendState.Program p) {
        BoardRoutes.Team team = teams(state, p).stream().filter(t -> t.memberIds.contains(user.id)).findFirst().orElse(null);
        if (team == null || p.goal <= 0) return null;
        double amount = 0;
        for (String memberId : team.memberIds) amount += state.progressAmount(memberId, p);
        Map<String, Object> progress = new LinkedHashMap<>();
        progress.put("percent", (float) Math.min(100.0, 100.0 * amount / p.goal));
        progress.put("display", Math.round(amount) + " of " + Math.round(p.goal) + (p.goalUnit == null ? "" : " " + p.goalUnit));
        return progress;
    }

    /** The user (a participant) moves into another group of the challenge that has room. */
    private Object switchGroup(Request request) {
        BackendState.User user = request.user();
        Map<String, String> body = body(request, "userId", "groupId", "challengeId", "ownerId");
        if (!user.id.equals(body.get("userId"))) throw new HttpError(403, "Users switch only their own group");
        BackendState.Program p = visibleProgram(request, body.get("challengeId"), body.get("ownerId"));
        if (request.state.participation(user.id, p.id) == null) throw new HttpError(409, "Join the challenge first");
        BoardRoutes.Team target = teams(request.state, p).stream().filter(t -> t.id.equals(body.get("groupId")))
                .findFirst().orElseThrow(() -> new HttpError(404, "No such group: " + body.get("groupId")));
        int groupMax = ChallengeComposeRoutes.detail(request.state, p.id).groupMax;
        if (!target.memberIds.contains(user.id) && groupMax > 0 && target.memberIds.size() >= groupMax) {
            throw new HttpError(409, "The group is full");
        }
        for (BoardRoutes.Team t : teams(request.state, p)) t.memberIds.remove(user.id);
        target.memberIds.add(user.id);
        return "Switched to " + target.name;
    }

    /** A group's coordinator takes a member out of the group. */
    private Object removeFromGroup(Request request) {
        BackendState.User user = request.user();
        Map<String, String> body = body(request, "UserId", "ChallengeId", "OwnerId", "GroupId");
        BackendState.Program p = visibleProgram(request, body.get("ChallengeId"), body.get("OwnerId"));
        BoardRoutes.Team team = teams(request.state, p).stream().filter(t -> t.id.equals(body.get("GroupId")))
                .findFirst().orElseThrow(() -> new HttpError(404, "No such group: " + body.get("GroupId")));
        if (!user.id.equals(ChallengeComposeRoutes.area(request.state).teamCoordinators.get(team.id))) throw new HttpError(403, "Only the group's coordinator removes members");
        if (user.id.equals(body.get("UserId"))) throw new HttpError(409, "The coordinator stays in the group");
        boolean removed = team.memberIds.remove(body.get("UserId"));
        return Map.of("removed", removed ? 1 : 0);
    }

    private static Map<String, String> body(Request request, String... names) {
        Map<String, String> result = new LinkedHashMap<>();
        var json = request.json();
        for (String name : names) {
            result.put(name, json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null);
        }
        return result;
    }

    // ---- event sessions (the calendar's days and registrations)

    private static CalendarRoutes.CalendarEvent event(Request request, String eventId) {
        BackendState.Program p = visibleProgram(request, eventId, null);
        return CalendarRoutes.calendar(request.state).events.stream().filter(e -> e.programId.equals(p.id))
                .findFirst().orElseThrow(() -> new HttpError(404, "No sessions for " + eventId));
    }

    /** The user leaves the program's event sessions (ChallengeComposeRoutes' leave). */
    static void unregisterSessions(BackendState state, String userId, String programId) {
        List<String> sessionIds = new ArrayList<>();
        for (CalendarRoutes.CalendarEvent e : CalendarRoutes.calendar(state).events) {
            if (!e.programId.equals(programId)) continue;
            e.days.forEach(day -> day.sessions.forEach(s -> sessionIds.add(s.id)));
        }
        CalendarRoutes.calendar(state).registrations.removeIf(r -> r.userId.equals(userId) && sessionIds.contains(r.sessionId));
    }

    /** The event sessions the user is registered for (the calendar's registrations). */
    public static List<String> registeredSessionIds(BackendState state, String userId) {
        List<String> result = new ArrayList<>();
        for (CalendarRoutes.Registration r : CalendarRoutes.calendar(state).registrations) {
            if (r.userId.equals(userId)) result.add(r.sessionId);
        }
        return result;
    }

    private static long registrations(BackendState state, String sessionId) {
        return CalendarRoutes.calendar(state).registrations.stream().filter(r -> r.sessionId.equals(sessionId)).count();
    }

    private static boolean registered(BackendState state, BackendState.User user, String sessionId) {
        return CalendarRoutes.calendar(state).registrations.stream()
                .anyMatch(r -> r.userId.equals(user.id) && r.sessionId.equals(sessionId));
    }

    private static Map<String, Object> sessionJson(BackendState state, BackendState.User user, Detail d,
                                                   CalendarRoutes.EventDay day, CalendarRoutes.EventSession s) {
        int capacity = d == null ? 10 : d.sessionCapacity;
        long seats = Math.max(0, capacity - registrations(state, s.id));
        boolean mine = registered(state, user, s.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sessionIdStartDateTime", s.id);
        m.put("date", day.date);
        m.put("startTime", s.startTime);
        m.put("endTime", s.endTime);
        m.put("locationName", s.locationName);
        m.put("seatsRemaining", seats);
        m.put("status", mine ? "Selected" : seats == 0 ? "Full" : "Available");
        return m;
    }

    private static Map<String, Object> eventJson(BackendState state, BackendState.User user, BackendState.Program p, Detail d) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("time", d == null ? null : d.time);
        event.put("location", d == null ? null : d.location);
        event.put("address", d == null ? null : d.address);
        List<Map<String, Object>> registered = new ArrayList<>();
        long seats = 0;
        for (CalendarRoutes.CalendarEvent e : CalendarRoutes.calendar(state).events) {
            if (!e.programId.equals(p.id)) continue;
            for (CalendarRoutes.EventDay day : e.days) {
                for (CalendarRoutes.EventSession s : day.sessions) {
                    seats += Math.max(0, (d == null ? 10 : d.sessionCapacity) - registrations(state, s.id));
                    if (registered(state, user, s.id)) {
                        Map<String, Object> r = new LinkedHashMap<>();
                        r.put("sessionIdStartDateTime", s.id);
                        r.put("date", day.date);
                        r.put("startTime", s.startTime);
                        r.put("endTime", s.endTime);
                        r.put("locationName", s.locationName);
                        registered.add(r);
                    }
                }
            }
        }
        event.put("seatsRemaining", seats + " seats remaining");
        event.put("registeredSessions", registered);
        return event;
    }

    private Object sessions(Request request) {
        BackendState.User user = request.user();
        CalendarRoutes.CalendarEvent event = event(request, request.param("eventId"));
        Detail d = programDetails(request.state).detail(event.programId);
        List<Map<String, Object>> sessions = new ArrayList<>();
        for (CalendarRoutes.EventDay day : event.days) {
            for (CalendarRoutes.EventSession s : day.sessions) sessions.add(sessionJson(request.state, user, d, day, s));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("locationName", d == null ? null : d.location);
        data.put("locationAddressCityStateZip", d == null ? null : d.address);
        data.put("description", ChallengeComposeRoutes.detail(request.state, event.programId).description);
        data.put("IsLimitToOneSessionRegistration", d != null && d.limitToOneSession);
        data.put("sessions", sessions);
        return Map.of("data", data);
    }

    /** The sessions by day, and within a day by time slot (sessions starting and ending together). */
    private Object sessionsExploded(Request request) {
        BackendState.User user = request.user();
        CalendarRoutes.CalendarEvent event = event(request, request.param("eventId"));
        Detail d = programDetails(request.state).detail(event.programId);
        List<Map<String, Object>> days = new ArrayList<>();
        for (CalendarRoutes.EventDay day : event.days) {
            Map<String, Map<String, Object>> slots = new LinkedHashMap<>();
            for (CalendarRoutes.EventSession s : day.sessions) {
                Map<String, Object> slot = slots.computeIfAbsent(s.startTime + "|" + s.endTime, k -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("startTime", s.startTime);
                    m.put("endTime", s.endTime);
                    m.put("sessions", new ArrayList<Map<String, Object>>());
                    return m;
                });
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> list = (List<Map<String, Object>>) slot.get("sessions");
                list.add(sessionJson(request.state, user, d, day, s));
            }
            days.add(Map.of("date", day.date, "timeSlots", new ArrayList<>(slots.values())));
        }
        return Map.of("data", Map.of("days", days));
    }

    /**
     * Registers for and unregisters from sessions; a full session is refused, and so is a second
     * session where the event allows one. Registering makes the user a participant of the event.
     */
    private Object register(Request request) {
        BackendState.User user = request.user();
        var json = request.json();
        String eventId = json.has("eventId") ? json.get("eventId").getAsString() : null;
        CalendarRoutes.CalendarEvent event = event(request, eventId);
        BackendState.Program p = request.state.program(event.programId);
        Detail d = programDetails(request.state).detail(p.id);
        CalendarRoutes.Calendar calendar = CalendarRoutes.calendar(request.state);
        List<String> sessionIds = new ArrayList<>();
        event.days.forEach(day -> day.sessions.forEach(s -> sessionIds.add(s.id)));
        List<String> wanted = new ArrayList<>();
        for (String id : sessionIds) if (registered(request.state, user, id)) wanted.add(id);
        for (JsonElement element : json.getAsJsonArray("sessionActions")) {
            String id = element.getAsJsonObject().get("sessionIdStartDateTime").getAsString();
            String action = element.getAsJsonObject().get("action").getAsString();
            if (!sessionIds.contains(id)) throw new HttpError(404, "No such session: " + id);
            if ("Register".equals(action)) {
                if (!wanted.contains(id)) {
                    if (registrations(request.state, id) >= (d == null ? 10 : d.sessionCapacity)) throw new HttpError(409, "The session is full");
                    wanted.add(id);
                }
            } else if ("Unregister".equals(action)) {
                wanted.remove(id);
            } else {
                throw new HttpError(400, "Unknown action: " + action);
            }
        }
        if (d != null && d.limitToOneSession && wanted.size() > 1) throw new HttpError(409, "Only one session may be booked");
        calendar.registrations.removeIf(r -> r.userId.equals(user.id) && sessionIds.contains(r.sessionId));
        for (String id : wanted) {
            CalendarRoutes.Registration r = new CalendarRoutes.Registration();
            r.userId = user.id;
            r.sessionId = id;
            calendar.registrations.add(r);
        }
        if (!wanted.isEmpty() && request.state.participation(user.id, p.id) == null) {
            BackendState.Participation part = new BackendState.Participation();
            part.userId = user.id;
            part.programId = p.id;
            part.status = "Current";
            part.joinDate = LocalDate.now().toString();
            request.state.participations.add(part);
        }
        return Map.of("registered", wanted);
    }

    // ---- documents

    /** A document's file: for an image, a small solid-colour PNG. */
    private Object document(Request request) throws IOException {
        String name = request.param("name");
        boolean known = ChallengeComposeRoutes.area(request.state).details.values().stream()
                .anyMatch(d -> d.documents.stream().anyMatch(doc -> ("documents/" + name).equals(doc.get("documentUrl"))));
        if (!known) throw new HttpError(404, "No such document: " + name);
        if (!name.endsWith(".png")) return ("Document " + name).getBytes();
        return png(0x1565C0);
    }

    /** The CDN's images (banners, icons, thumbnails, announcements): each a PNG of one colour of its own. */
    private Object cdnImage(Request request) throws IOException {
        return png(0x404040 | (request.param("folder") + request.param("name")).hashCode() & 0xBFBFBF);
    }

    /** A small solid-colour PNG. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
