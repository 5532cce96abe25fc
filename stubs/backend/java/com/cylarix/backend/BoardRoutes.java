package com.cylarix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Message boards (posts with photos, kept per challenge), users' profile images, the user search
 * and peer-to-peer invitations, a challenge's participants (its detail), and the leaderboards,
 * ranked from the tracker entries the state holds. Photos are served under media/{name}.
 */
public final class BoardRoutes implements Routes {

    /** A team of a team ("GroupProgram") challenge. */
    public static class Team {
        public String id;
        public String programId;
        public String name;
        public List<String> memberIds = new ArrayList<>();
    }

    public static class StoredMessage {
        public String messageId;
        public String sourceId;
        public String userId;
        public String date;
        public String text;
        /** The stored photo's name under media/, "" when the post has none. */
        public String image;
        public String uploadImageName;
    }

    /** The boards' own state (fresh after each reset), seeded from backend/boards.json. */
    public static final class Boards {
        public final List<StoredMessage> messages = new ArrayList<>();
        public final List<Team> teams = new ArrayList<>();
        /** Photo name → bytes. */
        public final Map<String, byte[]> media = new HashMap<>();
        /** User id → profile image URL (users without one get DEFAULT_PROFILE_IMAGE). */
        public final Map<String, String> profileImages = new HashMap<>();
    }

    public static final String DEFAULT_PROFILE_IMAGE = "user_avatar_hollow.png";
    /** How a user who hides from leaderboards is named to other users there. */
    public static final String ANONYMOUS = "Anonymous";

    public static Boards boards(BackendState state) {
        return state.area("boards", () -> {
            Boards boards = new Boards();
            JsonElement messages = state.extra.get("messages");
            if (messages != null) boards.messages.addAll(List.of(BackendServer.GSON.fromJson(messages, StoredMessage[].class)));
            JsonElement teams = state.extra.get("teams");
            if (teams != null) boards.teams.addAll(List.of(BackendServer.GSON.fromJson(teams, Team[].class)));
            return boards;
        });
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/challenges/{challengeId}/messages", this::messages);
        router.post("api/v3/messages", this::postMessage);
        router.delete("api/v3/messages/{sourceId}/{messageId}", this::deleteMessage);
        router.get("media/{name}", r -> media(r));
        router.get("api/v3/users/profileimage", r -> profileImage(r.state, r.user().id));
        router.get("api/v3/users/search", this::searchUsers);
        router.post("api/v3/peertopeer/{ownerId}/{challengeId}/invite", this::invite);
        router.post("api/v3/peertopeer/{ownerId}/{challengeId}/remove", this::remove);
        router.get("api/v3/challenges/{challengeId}/leaderboard", this::leaderboard);
        router.get("api/v3/challenges/{challengeId}/leaderboard/groups/{groupId}", this::teamLeaderboard);
        router.get("api/v3/leaderboards/{challengeId}", this::leaderboardV2);
        router.get("api/v3/leaderboards/{challengeId}/groups/{groupId}", this::teamLeaderboardV2);
    }

    private static BackendState.Program program(Request request) {
        BackendState.Program p = request.state.program(request.param("challengeId"));
        if (p == null) throw new HttpError(404, "No such challenge: " + request.param("challengeId"));
        return p;
    }

    private static String name(BackendState.User user) {
        return user.firstName + " " + user.lastName;
    }

    private static String profileImage(BackendState state, String userId) {
        return boards(state).profileImages.getOrDefault(userId, DEFAULT_PROFILE_IMAGE);
    }

    /** Whether the user hides from leaderboards (Communications), to a reader other than that user. */
    private static boolean hidden(BackendState state, BackendState.User reader, String userId) {
        return !userId.equals(reader.id) && YouRoutes.profile(state, userId).hideFromLeaderboards;
    }

    // ---- message boards

    /** The challenge's posts, newest first; allowDelete marks the reader's own. */
    private Object messages(Request request) {
        BackendState.User reader = request.user();
        BackendState.Program p = program(request);
        List<Map<String, Object>> result = new ArrayList<>();
        for (StoredMessage m : boards(request.state).messages) {
            if (!m.sourceId.equals(p.id)) continue;
            BackendState.User author = request.state.userById(m.userId);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("sourceId", m.sourceId);
            json.put("messageId", m.messageId);
            json.put("userId", m.userId);
            json.put("date", m.date);
            json.put("name", author == null ? "" : name(author));
            json.put("profileImage", profileImage(request.state, m.userId));
            json.put("text", m.text);
            json.put("image", m.image);
            json.put("uploadImageName", m.uploadImageName);
            json.put("sourceType", "Challenge");
            json.put("allowDelete", m.userId.equals(reader.id));
            result.add(json);
        }
        result.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("date")).reversed());
        return Map.of("data", result);
    }

    /** A post needs a text or a photo; the photo (base64) is stored and named after the post. */
    private Object postMessage(Request request) {
        BackendState.User user = request.user();
        StoredMessage posted = request.body(StoredMessage.class);
        if (posted == null || posted.sourceId == null || request.state.program(posted.sourceId) == null) {
            throw new HttpError(404, "No such challenge");
        }
        boolean hasText = posted.text != null && !posted.text.isBlank();
        boolean hasImage = posted.image != null && !posted.image.isEmpty();
        if (!hasText && !hasImage) throw new HttpError(400, "A message needs a text or a photo");
        StoredMessage m = new StoredMessage();
        m.messageId = UUID.randomUUID().toString();
        m.sourceId = posted.sourceId;
        m.userId = user.id;
        m.date = posted.date == null ? LocalDate.now().atStartOfDay().toString() : posted.date;
        m.text = posted.text == null ? "" : posted.text;
        m.image = "";
        m.uploadImageName = "";
        if (hasImage) {
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(posted.image);
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "The photo is not base64");
            }
            String fileName = posted.uploadImageName == null ? "" : posted.uploadImageName;
            int dot = fileName.lastIndexOf('.');
            m.image = m.messageId + (dot < 0 ? "" : fileName.substring(dot).toLowerCase());
            m.uploadImageName = fileName;
            boards(request.state).media.put(m.image, bytes);
        }
        boards(request.state).messages.add(m);
        return Map.of("messageId", m.messageId);
    }

    /** Only the author deletes a post; its photo goes with it. */
    private Object deleteMessage(Request request) {
        BackendState.User user = request.user();
        Boards boards = boards(request.state);
        StoredMessage m = boards.messages.stream()
                .filter(x -> x.sourceId.equals(request.param("sourceId")) && x.messageId.equals(request.param("messageId")))
                .findFirst().orElseThrow(() -> new HttpError(404, "No such message"));
        if (!m.userId.equals(user.id)) throw new HttpError(403, "Only the author can delete a message");
        boards.messages.remove(m);
        boards.media.remove(m.image);
        return Map.of("messageId", m.messageId);
    }

    private Object media(Request request) {
        byte[] bytes = boards(request.state).media.get(request.param("name"));
        if (bytes == null) throw new HttpError(404, "No such file");
        return bytes;
    }

    // ---- users and peer-to-peer participants

    /** Users of the searcher's company whose name holds the term (any case), the searcher left out. */
    private Object searchUsers(Request request) {
        BackendState.User user = request.user();
        String term = request.query.getOrDefault("term", "").trim().toLowerCase();
        List<Map<String, Object>> result = new ArrayList<>();
        if (term.isEmpty()) return result;
        for (BackendState.User u : request.state.users) {
            if (u.id.equals(user.id) || !u.entityId.equals(user.entityId)) continue;
            if (name(u).toLowerCase().contains(term)) result.add(invitedUserJson(u, null, false));
        }
        return result;
    }

    private static Map<String, Object> invitedUserJson(BackendState.User u, String status, boolean coordinator) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("UserId", u.id);
        json.put("FirstName", u.firstName);
        json.put("LastName", u.lastName);
        json.put("Coordinator", coordinator);
        json.put("ChallengeUserStatus", status);
        return json;
    }

    /**
     * A challenge's detail as network1.V3ProgramDetail reads it (ChallengeDetailRoutes sends it):
     * InvitedUsers holds every participation ("Enrolled"; "Invited" for invitations), the owner
     * (captain) first and marked Coordinator.
     */
    public static Map<String, Object> detailJson(BackendState state, BackendState.Program p) {
        List<Map<String, Object>> invited = new ArrayList<>();
        for (BackendState.Participation part : state.participations) {
            BackendState.User u = state.userById(part.userId);
            if (!part.programId.equals(p.id) || u == null) continue;
            boolean captain = u.id.equals(p.ownerId);
            Map<String, Object> json = invitedUserJson(u, "Invited".equals(part.status) ? "Invited" : "Enrolled", captain);
            if (captain) invited.add(0, json); else invited.add(json);
        }
        return Map.of("InvitedUsers", invited);
    }

    /** The captain (the challenge's owner) invites users of the company who are not in it yet. */
    private Object invite(Request request) {
        BackendState.Program p = captainsProgram(request);
        int invited = 0;
        for (String userId : userIds(request)) {
            BackendState.User u = request.state.userById(userId);
            if (u == null || request.state.participation(userId, p.id) != null) continue;
            BackendState.Participation part = new BackendState.Participation();
            part.userId = userId;
            part.programId = p.id;
            part.status = "Invited";
            part.joinDate = LocalDate.now().toString();
            request.state.participations.add(part);
            invited++;
        }
        return Map.of("invited", invited);
    }

    /** The captain takes participants or invitees out; the captain stays. */
    private Object remove(Request request) {
        BackendState.Program p = captainsProgram(request);
        List<String> userIds = userIds(request);
        int before = request.state.participations.size();
        request.state.participations.removeIf(part -> part.programId.equals(p.id)
                && !part.userId.equals(p.ownerId) && userIds.contains(part.userId));
        return Map.of("removed", before - request.state.participations.size());
    }

    private static BackendState.Program captainsProgram(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request);
        if (!p.ownerId.equals(request.param("ownerId"))) throw new HttpError(404, "No such challenge for this owner");
        if (!p.ownerId.equals(user.id)) throw new HttpError(403, "Only the challenge's captain can change its participants");
        return p;
    }

    private static List<String> userIds(Request request) {
        List<String> ids = new ArrayList<>();
        JsonElement body = com.google.gson.JsonParser.parseString(request.body == null || request.body.isBlank() ? "[]" : request.body);
        if (!body.isJsonArray()) throw new HttpError(400, "Expected a list of user ids");
        for (JsonElement e : (JsonArray) body) ids.add(e.getAsString());
        return ids;
    }

    // ---- leaderboards

    /** A ranked row: a user, or a team (with its members' rows). */
    static final class Row {
        String id;
        String name;
        double total;
        int days;
        int rank;
        List<Row> members = new ArrayList<>();
    }

    /** What one entry adds to the challenge's total (as BackendState.progressAmount counts it). */
    private static double amount(BackendState.Program p, BackendState.TrackerEntry e) {
        if (p.goalField == null) return 1;
        String v = e.values.get(p.goalField);
        if (v == null) return 0;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException ignored) {
            return "yes".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v) ? 1 : 0;
        }
    }

    /**
     * The challenge's participants (invitees left out), each with its total and the days that added
     * to it, named as the reader may see them.
     */
    static List<Row> userRows(BackendState state, BackendState.Program p, BackendState.User reader) {
        List<Row> rows = new ArrayList<>();
        for (BackendState.Participation part : state.participations) {
            BackendState.User u = state.userById(part.userId);
            if (!part.programId.equals(p.id) || "Invited".equals(part.status) || u == null) continue;
            Map<String, Double> byDate = new TreeMap<>();
            for (BackendState.TrackerEntry e : state.entriesFor(u.id, p)) byDate.merge(e.entryDate, amount(p, e), Double::sum);
            Row row = new Row();
            row.id = u.id;
            row.name = hidden(state, reader, u.id) ? ANONYMOUS : name(u);
            row.total = byDate.values().stream().mapToDouble(Double::doubleValue).sum();
            row.days = (int) byDate.values().stream().filter(v -> v > 0).count();
            rows.add(row);
        }
        return rank(rows);
    }

    /** The challenge's teams ranked by their members' totals; none unless it is a team challenge. */
    static List<Row> teamRows(BackendState state, BackendState.Program p, List<Row> users) {
        List<Row> rows = new ArrayList<>();
        if (!p.features.contains("GroupProgram")) return rows;
        for (Team t : boards(state).teams) {
            if (!t.programId.equals(p.id)) continue;
            Row row = new Row();
            row.id = t.id;
            row.name = t.name;
            for (Row u : users) {
                if (!t.memberIds.contains(u.id)) continue;
                Row member = new Row();
                member.id = u.id;
                member.name = u.name;
                member.total = u.total;
                member.days = u.days;
                row.members.add(member);
                row.total += u.total;
            }
            rank(row.members);
            rows.add(row);
        }
        return rank(rows);
    }

    /** Highest total first; equal totals share a place (1, 1, 3), then go by name. */
    private static List<Row> rank(List<Row> rows) {
        rows.sort(Comparator.comparingDouble((Row r) -> -r.total).thenComparing(r -> r.name));
        for (Row r : rows) r.rank = 1 + (int) rows.stream().filter(o -> o.total > r.total).count();
        return rows;
    }

    private static Row team(List<Row> teams, String groupId) {
        return teams.stream().filter(t -> t.id.equals(groupId)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No such team: " + groupId));
    }

    private static String points(double total) {
        return total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total);
    }

    /** For network2.LeaderboardDetails. */
    private Object leaderboard(Request request) {
        BackendState.User reader = request.user();
        BackendState.Program p = program(request);
        List<Row> users = userRows(request.state, p, reader);
        List<Row> teams = teamRows(request.state, p, users);
        List<Map<String, Object>> userJson = new ArrayList<>();
        for (Row r : users) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("rank", r.rank);
            json.put("userId", r.id);
            json.put("userInfo", r.name);
            json.put("unitTotal", r.total);
            json.put("totalDays", r.days);
            json.put("photoUri", hidden(request.state, reader, r.id) ? DEFAULT_PROFILE_IMAGE : profileImage(request.state, r.id));
            userJson.add(json);
        }
        List<Map<String, Object>> teamJson = new ArrayList<>();
        for (Row r : teams) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("rank", r.rank);
            json.put("userInfo", r.name);
            json.put("unitTotal", r.total);
            json.put("userId", r.id);
            teamJson.add(json);
        }
        boolean hasGroups = !teams.isEmpty();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("units", p.goalUnit);
        result.put("hasGroups", hasGroups);
        result.put("showGroups", hasGroups);
        result.put("showUsers", true);
        result.put("users", userJson);
        result.put("groups", teamJson);
        return result;
    }

    /** For a list of network2.GroupUser. */
    private Object teamLeaderboard(Request request) {
        BackendState.User reader = request.user();
        BackendState.Program p = program(request);
        Row team = team(teamRows(request.state, p, userRows(request.state, p, reader)), request.param("groupId"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Row m : team.members) {
            BackendState.User u = request.state.userById(m.id);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("firstName", hidden(request.state, reader, m.id) ? ANONYMOUS : u.firstName);
            json.put("userId", m.id);
            json.put("points", points(m.total));
            result.add(json);
        }
        return result;
    }

    /** For network1.leaderboard.LeaderboardDetails (the classic screen). */
    private Object leaderboardV2(Request request) {
        BackendState.User reader = request.user();
        BackendState.Program p = program(request);
        List<Row> users = userRows(request.state, p, reader);
        List<Row> teams = teamRows(request.state, p, users);
        List<Map<String, Object>> userJson = new ArrayList<>();
        for (Row r : users) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("Rank", r.rank);
            json.put("UserId", r.id);
            json.put("Name", r.name);
            json.put("TotalDays", r.days);
            json.put("UnitTotal", r.total);
            userJson.add(json);
        }
        List<Map<String, Object>> teamJson = new ArrayList<>();
        for (Row r : teams) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("Rank", r.rank);
            json.put("GroupId", r.id);
            json.put("Name", r.name);
            json.put("UnitTotal", r.total);
            teamJson.add(json);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Units", p.goalUnit);
        result.put("HasGroups", !teams.isEmpty());
        result.put("Groups", teamJson);
        result.put("Users", userJson);
        return result;
    }

    /** For a list of network1.leaderboard.GroupUserV2. */
    private Object teamLeaderboardV2(Request request) {
        BackendState.User reader = request.user();
        BackendState.Program p = program(request);
        Row team = team(teamRows(request.state, p, userRows(request.state, p, reader)), request.param("groupId"));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Row m : team.members) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("Rank", m.rank);
            json.put("Name", m.name);
            json.put("UnitTotal", m.total);
            result.add(json);
        }
        return result;
    }
}
