package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Compose challenge detail's own calls (network2.CylaRixServiceKotlin): join (or accept an
 * invitation), leave (or decline), bookmark, the teams of a group ("GroupProgram") challenge and
 * self-report submissions; and what the challenge's detail carries for it (addDetail, called by
 * ChallengeDetailRoutes): description, FAQ, awards, documents, dates and days left, the teams,
 * the self-report counts. The classic program screen ([program-detail]) makes the same calls
 * (join, leave, bookmark, self-report details). Texts per challenge and the self-report forms are
 * seeded from backend/challenge-detail.json, the teams' coordinators and earlier submissions from
 * backend/program-detail.json (teamCoordinators, selfReportSubmissions); teams live with the
 * boards' (BoardRoutes.Boards.teams).
 */
public final class ChallengeComposeRoutes implements Routes {

    /** What a challenge's detail shows beyond the program (seed "challengeDetails", by program id). */
    public static class Detail {
        public String description;
        public List<Map<String, Object>> faqs = new ArrayList<>();
        public List<Map<String, Object>> awards = new ArrayList<>();
        public List<Map<String, Object>> videos = new ArrayList<>();
        public List<Map<String, Object>> documents = new ArrayList<>();
        public String allDocumentText;
        public Boolean isBookmarkable;
        public int groupMin = 2;
        public int groupMax = 10;
    }

    /** A self-report challenge's form (seed "selfReportForms", by program id). */
    public static class Form {
        public String id;
        public String submissionType;
        public String reportingInstructions;
        public String checkboxText;
        public boolean requiresApproval;
        public int required = 1;
    }

    public static class Submission {
        public String id;
        public String userId;
        public String programId;
        public String comment;
        public String fileName;
        public byte[] file;
        public String statusDisplay;
        public String createdDate;
        public String reviewedDate;
        public String reviewerComment;
    }

    /** This area's state (fresh after each reset). */
    public static final class Area {
        public final Map<String, Detail> details = new HashMap<>();
        public final Map<String, Form> forms = new HashMap<>();
        public final List<Submission> submissions = new ArrayList<>();
        /** Team id → the user who created it (its coordinator). */
        public final Map<String, String> teamCoordinators = new HashMap<>();
    }

    public static final int BOOKMARK_LIMIT = 10;
    private static final String PENDING = "Pending Approval";
    private static final String APPROVED = "Approved";
    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("MMM d, yyyy");

    public static Area area(BackendState state) {
        return state.area("challenge-detail", () -> {
            Area area = new Area();
            JsonElement details = state.extra.get("challengeDetails");
            if (details != null) area.details.putAll(BackendServer.GSON.fromJson(details, new TypeToken<Map<String, Detail>>() { }.getType()));
            JsonElement forms = state.extra.get("selfReportForms");
            if (forms != null) area.forms.putAll(BackendServer.GSON.fromJson(forms, new TypeToken<Map<String, Form>>() { }.getType()));
            JsonElement submissions = state.extra.get("selfReportSubmissions");
            if (submissions != null) area.submissions.addAll(List.of(BackendServer.GSON.fromJson(submissions, Submission[].class)));
            JsonElement coordinators = state.extra.get("teamCoordinators");
            if (coordinators != null) area.teamCoordinators.putAll(BackendServer.GSON.fromJson(coordinators, new TypeToken<Map<String, String>>() { }.getType()));
            return area;
        });
    }

    @Override
    public void register(Router router) {
        router.post("api/v3/challenges/{challengeId}/join", this::join);
        router.post("api/v3/challenges/{challengeId}/leave", this::leave);
        // The same calls as the classic program screen's CylaRixService makes them (owner in the path).
        router.post("api/v3/challenges/{ownerId}/{challengeId}/join", this::join);
        router.post("api/v3/challenges/{ownerId}/{challengeId}/quit", this::leave);
        router.post("api/v3/challenges/{challengeId}/bookmark", r -> bookmark(r, true));
        router.delete("api/v3/challenges/{challengeId}/bookmark", r -> bookmark(r, false));
        router.get("api/v3/challenges/{challengeId}/groups/{groupId}", this::groupMembers);
        router.post("api/v3/challenges/{challengeId}/groups", this::createGroup);
        router.post("api/v3/challenges/{challengeId}/groups/{groupId}/join", this::joinGroup);
        router.get("api/v3/challenges/{challengeId}/selfreport", this::selfReport);
        router.post("api/v3/challenges/{challengeId}/selfreport", this::submitSelfReport);
    }

    /** The user's program (of the current or next plan year) named by the path; 404 otherwise. */
    private static BackendState.Program program(Request request, BackendState.User user) {
        String id = request.param("challengeId");
        return request.state.programsFor(user).stream().filter(p -> p.id.equals(id)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No such challenge: " + id));
    }

    private static BackendState.Participation joined(Request request, BackendState.User user, BackendState.Program p) {
        BackendState.Participation part = request.state.participation(user.id, p.id);
        if (part == null || "Invited".equals(part.status)) throw new HttpError(409, "Not taking part in " + p.name);
        return part;
    }

    static Detail detail(BackendState state, String programId) {
        return area(state).details.getOrDefault(programId, new Detail());
    }

    // ---- join and leave

    /**
     * Joins the challenge, or accepts its invitation. A personal challenge's start date (today or
     * later) becomes the participation's date; invited users (of the same company) get invitations.
     */
    private Object join(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        if ("Ended".equals(request.state.dateStatus(p))) throw new HttpError(409, "The challenge has ended");
        Map<String, Object> body = BackendServer.GSON.fromJson(request.json(), new TypeToken<Map<String, Object>>() { }.getType());
        String startDate = (String) body.get("startDate");
        if (startDate != null && LocalDate.parse(startDate).isBefore(LocalDate.now())) {
            throw new HttpError(400, "A challenge cannot start in the past");
        }
        BackendState.Participation part = request.state.participation(user.id, p.id);
        if (part != null && !"Invited".equals(part.status)) throw new HttpError(409, "Already taking part in " + p.name);
        if (part == null) {
            part = new BackendState.Participation();
            part.userId = user.id;
            part.programId = p.id;
            request.state.participations.add(part);
        }
        part.status = "Current";
        part.joinDate = startDate != null ? startDate : LocalDate.now().toString();
        @SuppressWarnings("unchecked")
        List<String> invited = (List<String>) body.get("invitedUserIds");
        if (invited != null) {
            for (String userId : invited) {
                BackendState.User u = request.state.userById(userId);
                if (u == null || !u.entityId.equals(user.entityId) || u.id.equals(user.id)) throw new HttpError(400, "Cannot invite " + userId);
                if (request.state.participation(userId, p.id) != null) continue;
                BackendState.Participation invitation = new BackendState.Participation();
                invitation.userId = userId;
                invitation.programId = p.id;
                invitation.status = "Invited";
                invitation.joinDate = part.joinDate;
                request.state.participations.add(invitation);
            }
        }
        return Map.of("status", part.status, "joinDate", part.joinDate);
    }

    /**
     * Leaves the challenge (its team and its event sessions with it), or declines its invitation;
     * not where the program forbids it.
     */
    private Object leave(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        BackendState.Participation part = request.state.participation(user.id, p.id);
        if (part == null) throw new HttpError(404, "Not taking part in " + p.name);
        if (p.permissions.contains("PreventUserQuit") && !"Invited".equals(part.status)) {
            throw new HttpError(403, "This challenge cannot be left");
        }
        request.state.participations.remove(part);
        leaveTeams(request.state, user.id, p.id);
        ProgramDetailRoutes.unregisterSessions(request.state, user.id, p.id);
        return Map.of("left", p.id);
    }

    // ---- bookmarks

    private Object bookmark(Request request, boolean add) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        BackendState.Participation part = joined(request, user, p);
        if (add && part.bookmarkDate == null) {
            long count = request.state.participations.stream().filter(x -> x.userId.equals(user.id) && x.bookmarkDate != null).count();
            if (count >= BOOKMARK_LIMIT) throw new HttpError(409, "At most " + BOOKMARK_LIMIT + " bookmarks");
            part.bookmarkDate = LocalDate.now().toString();
        } else if (!add) {
            part.bookmarkDate = null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bookmarkDate", part.bookmarkDate);
        return result;
    }

    // ---- teams

    private static List<BoardRoutes.Team> teams(BackendState state, String programId) {
        List<BoardRoutes.Team> result = new ArrayList<>();
        for (BoardRoutes.Team t : BoardRoutes.boards(state).teams) if (t.programId.equals(programId)) result.add(t);
        return result;
    }

    private static BoardRoutes.Team team(Request request, BackendState.Program p) {
        String id = request.param("groupId");
        return teams(request.state, p.id).stream().filter(t -> t.id.equals(id)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No such team: " + id));
    }

    private static void leaveTeams(BackendState state, String userId, String programId) {
        for (BoardRoutes.Team t : teams(state, programId)) t.memberIds.remove(userId);
    }

    /** The user takes part (joining the challenge when not yet in it) in team t only. */
    private static void joinTeam(Request request, BackendState.User user, BackendState.Program p, BoardRoutes.Team t) {
        BackendState.Participation part = request.state.participation(user.id, p.id);
        if (part == null) {
            part = new BackendState.Participation();
            part.userId = user.id;
            part.programId = p.id;
            part.joinDate = LocalDate.now().toString();
            request.state.participations.add(part);
        }
        part.status = "Current";
        leaveTeams(request.state, user.id, p.id);
        t.memberIds.add(user.id);
    }

    /** A team as network1.v3Challenges.ProgramGroup reads it, seen by the user. */
    static Map<String, Object> groupJson(BackendState state, String userId, BoardRoutes.Team t, Detail detail) {
        String coordinator = area(state).teamCoordinators.get(t.id);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String memberId : t.memberIds) {
            BackendState.User u = state.userById(memberId);
            if (u == null) continue;
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("firstName", u.firstName);
            json.put("lastName", u.lastName);
            json.put("userId", u.id);
            json.put("isCoordinator", u.id.equals(coordinator));
            json.put("groupStatus", "Joined");
            users.add(json);
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("min", detail.groupMin);
        details.put("totalUsers", users.size());
        details.put("users", users);
        details.put("max", detail.groupMax);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", t.name);
        json.put("id", t.id);
        json.put("status", t.memberIds.contains(userId) ? "Joined" : t.memberIds.size() >= detail.groupMax ? "Full" : "Open");
        json.put("details", details);
        return json;
    }

    /** As network2.ProgramGroupData. */
    private Object groupMembers(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        BoardRoutes.Team t = team(request, p);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String memberId : t.memberIds) {
            BackendState.User u = request.state.userById(memberId);
            if (u != null) users.add(Map.of("firstName", u.firstName, "lastName", u.lastName));
        }
        return Map.of("max", detail(request.state, p.id).groupMax, "groupUsers", users);
    }

    /** A new team of a group challenge where users may make teams; its creator is in it and coordinates it. */
    private Object createGroup(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        if (!p.features.contains("GroupProgram") || !p.features.contains("UserCreatedGroups")) {
            throw new HttpError(403, "Teams of this challenge are not made by users");
        }
        String name = request.json().has("name") ? request.json().get("name").getAsString().trim() : "";
        if (name.isEmpty()) throw new HttpError(400, "A team needs a name");
        if (teams(request.state, p.id).stream().anyMatch(t -> t.name.equalsIgnoreCase(name))) {
            throw new HttpError(409, "The team name " + name + " is taken");
        }
        BoardRoutes.Team t = new BoardRoutes.Team();
        t.id = "t-" + UUID.randomUUID().toString().substring(0, 8);
        t.programId = p.id;
        t.name = name;
        BoardRoutes.boards(request.state).teams.add(t);
        area(request.state).teamCoordinators.put(t.id, user.id);
        joinTeam(request, user, p, t);
        return groupJson(request.state, user.id, t, detail(request.state, p.id));
    }

    /** Joins a team (leaving the user's other team); a full team refuses. */
    private Object joinGroup(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        BoardRoutes.Team t = team(request, p);
        Detail detail = detail(request.state, p.id);
        if (!t.memberIds.contains(user.id) && t.memberIds.size() >= detail.groupMax) throw new HttpError(409, "The team " + t.name + " is full");
        joinTeam(request, user, p, t);
        return groupJson(request.state, user.id, t, detail);
    }

    // ---- self-report

    private static Form form(Request request, BackendState.Program p) {
        Form form = area(request.state).forms.get(p.id);
        if (form == null) throw new HttpError(404, p.name + " takes no self-report");
        return form;
    }

    private static List<Submission> submissions(BackendState state, String userId, String programId) {
        List<Submission> result = new ArrayList<>();
        for (Submission s : area(state).submissions) if (s.userId.equals(userId) && s.programId.equals(programId)) result.add(s);
        return result;
    }

    /** As network2.SelfReportDetailsResponseKotlin: the form with the user's submissions. */
    private Object selfReport(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        Form form = form(request, p);
        List<Map<String, Object>> reports = new ArrayList<>();
        int accepted = 0;
        for (Submission s : submissions(request.state, user.id, p.id)) {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("id", s.id);
            json.put("comment", s.comment);
            json.put("fileName", s.fileName);
            json.put("statusDisplay", s.statusDisplay);
            json.put("reviewedDate", s.reviewedDate);
            json.put("reviewerComment", s.reviewerComment);
            json.put("createdDate", s.createdDate);
            reports.add(json);
            if (APPROVED.equals(s.statusDisplay)) accepted++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", form.id);
        data.put("submissionType", form.submissionType);
        data.put("reportingInstructions", form.reportingInstructions);
        data.put("checkboxText", form.checkboxText);
        data.put("requiresApproval", form.requiresApproval);
        data.put("document", null);
        data.put("userSelfReports", reports);
        data.put("acceptedSubmissionCount", accepted);
        return Map.of("data", data);
    }

    /**
     * A submission of the form: what the form asks for must be there (a file, as base64, and a
     * comment). Without approval it counts at once; the challenge is completed once the required
     * number count.
     */
    private Object submitSelfReport(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = program(request, user);
        BackendState.Participation part = joined(request, user, p);
        Form form = form(request, p);
        Map<String, Object> body = BackendServer.GSON.fromJson(request.json(), new TypeToken<Map<String, Object>>() { }.getType());
        if (!form.id.equals(body.get("id"))) throw new HttpError(400, "Not this challenge's form");
        String type = form.submissionType == null ? "" : form.submissionType;
        String comment = (String) body.get("comment");
        String fileName = (String) body.get("fileName");
        String fileData = (String) body.get("fileData");
        byte[] file = null;
        if (type.contains("Attachment")) {
            if (fileName == null || fileName.isEmpty() || fileData == null || fileData.isEmpty()) throw new HttpError(400, "The form asks for a file");
            try {
                file = Base64.getDecoder().decode(fileData);
            } catch (IllegalArgumentException e) {
                throw new HttpError(400, "The file is not base64");
            }
        }
        if (type.contains("Comment") && (comment == null || comment.isBlank())) throw new HttpError(400, "The form asks for a comment");
        Submission s = new Submission();
        s.id = "sr-" + UUID.randomUUID().toString().substring(0, 8);
        s.userId = user.id;
        s.programId = p.id;
        s.comment = comment;
        s.fileName = fileName;
        s.file = file;
        s.createdDate = LocalDateTime.now().withNano(0).toString();
        s.statusDisplay = form.requiresApproval ? PENDING : APPROVED;
        s.reviewedDate = form.requiresApproval ? "0001-01-01T00:00:00" : s.createdDate;
        area(request.state).submissions.add(s);
        long approved = submissions(request.state, user.id, p.id).stream().filter(x -> APPROVED.equals(x.statusDisplay)).count();
        if (approved >= form.required) part.status = "Completed";
        return Map.of("id", s.id, "statusDisplay", s.statusDisplay);
    }

    // ---- the challenge's detail

    /**
     * Adds to a challenge's JSON (ChallengeDetailRoutes.programJson, network1 V3Program) what the
     * Compose detail reads: the detail's texts, teams and dates, the self-report counts, whether it
     * can be bookmarked and its points text.
     */
    static void addDetail(Map<String, Object> program, BackendState state, BackendState.User user, BackendState.Program p) {
        Detail detail = detail(state, p.id);
        @SuppressWarnings("unchecked")
        Map<String, Object> json = new LinkedHashMap<>((Map<String, Object>) program.get("detail"));
        String dates = display(p.startDate) + " - " + display(p.endDate);
        json.put("programDateDisplay", dates);
        String dateStatus = state.dateStatus(p);
        json.put("description", detail.description);
        json.put("faqs", detail.faqs);
        json.put("awards", detail.awards);
        json.put("videos", detail.videos);
        json.put("ProgramDocuments", detail.documents);
        json.put("allDocumentText", detail.allDocumentText);
        LocalDate today = LocalDate.now();
        if ("PriorToStart".equals(dateStatus)) {
            json.put("statusTopText", String.valueOf(ChronoUnit.DAYS.between(today, LocalDate.parse(p.startDate))));
            json.put("statusBottomText", "days until start");
        } else if ("Started".equals(dateStatus) && p.endDate != null) {
            json.put("statusTopText", String.valueOf(ChronoUnit.DAYS.between(today, LocalDate.parse(p.endDate))));
            json.put("statusBottomText", "days remaining");
        } else if ("Ended".equals(dateStatus)) {
            json.put("statusTopText", "Ended");
        }
        if (p.features.contains("GroupProgram")) {
            List<Map<String, Object>> groups = new ArrayList<>();
            Map<String, Object> current = null;
            for (BoardRoutes.Team t : teams(state, p.id)) {
                Map<String, Object> group = groupJson(state, user.id, t, detail);
                groups.add(group);
                if (t.memberIds.contains(user.id)) current = group;
            }
            json.put("programGroups", groups);
            json.put("currentGroup", current);
            json.put("groupMin", detail.groupMin);
            json.put("groupMax", detail.groupMax);
        }
        program.put("detail", json);
        if (p.startDate != null && p.endDate != null) {
            program.put("dateDisplayText", "PriorToStart".equals(dateStatus) ? "Starts " + display(p.startDate)
                    : "Ended".equals(dateStatus) ? "Ended " + display(p.endDate) : "Ends " + display(p.endDate));
        }
        program.put("isBookmarkable", detail.isBookmarkable != null ? detail.isBookmarkable : "Challenge".equals(p.programType));
        addPointsText(program, state, user, p);
        Form form = area(state).forms.get(p.id);
        if (form != null) {
            List<Submission> mine = submissions(state, user.id, p.id);
            Map<String, Object> stats = new LinkedHashMap<>();
            stats.put("required", form.required);
            stats.put("pending", mine.stream().filter(s -> PENDING.equals(s.statusDisplay)).count());
            stats.put("total", mine.size());
            program.put("selfReportStats", stats);
        }
    }

    /** The points text: earned of possible once joined, possible before, in the company's currency. */
    private static void addPointsText(Map<String, Object> program, BackendState state, BackendState.User user, BackendState.Program p) {
        BackendState.RewardSystem rewards = state.rewardSystem(user.entityId);
        if (rewards == null || p.totalPossibleCurrency <= 0) return;
        long possible = Math.round(p.totalPossibleCurrency);
        String text = state.participation(user.id, p.id) == null
                ? possible + " " + rewards.currencyName
                : Math.round(state.currencyEarned(user.id, p)) + "/" + possible + " " + rewards.currencyName;
        program.put("pointsDisplayText", text);
    }

    private static String display(String date) {
        return date == null ? "" : LocalDate.parse(date).format(DISPLAY);
    }
}
