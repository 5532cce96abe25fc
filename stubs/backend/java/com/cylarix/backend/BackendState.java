package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The stand-in's data, in memory: loaded from the seed files (SEED_FILES, on the class path) and
 * changed by the requests. Public collections and helpers, so that every area's Routes class reads
 * and changes the same state: a tracker entry that [tracker-lists] adds moves the progress that
 * ProgramRoutes serves. Dates in the seed may be written relative to today ("today", "today-30",
 * "today+300"); they are resolved when the state is loaded.
 */
public final class BackendState {

    /** Seed files read in order; the lists of each top-level key are appended, other keys kept in extra. */
    public static final List<String> SEED_FILES = List.of(new String[] {
            "backend/seed.json",
            "backend/coach.json",
            "backend/registration.json",
            "backend/tracker-lists.json",
            "backend/devices.json",
            "backend/hra.json",
            "backend/announcements.json",
            "backend/calendar.json",
            "backend/rewards.json",
            "backend/university.json",
            "backend/you.json",
            "backend/boards.json",
            "backend/quick-track.json",
            "backend/login.json",
            "backend/main.json",
            "backend/program-detail.json",
            "backend/challenge-detail.json",
    });

    public static class Entity {
        public String id;
        public String companyCode;
        public String name;
        public String description;
        public String assessmentName;
        public String supportEmailAddress;
        public String supportPhoneNumber;
        public boolean isTextToolEnabled;
        public boolean isProgramCompletionEnabled;
        public boolean isParticipantSchedulingEnabled;
    }

    public static class User {
        public String id;
        public String entityId;
        public String email;
        /** MD5 (lower-case hex) of the password, as the app sends it. */
        public String passwordHash;
        public String firstName;
        public String lastName;
        public String timeZone;
        public int pointsSpent;
        public float giftCardBalance;
        /** "Miles" or "Kilometers", "Pounds" or "Kilograms". */
        public String distanceUnits = "Miles";
        public String weightUnits = "Pounds";
        /** The settings the app gets with the log-in (which features the user sees). */
        public Map<String, Object> userDetails = new HashMap<>();
    }

    public static class PlanYear {
        public String id;
        public String entityId;
        public String planYearKeyId;
        public String startDate;
        public String endDate;
    }

    public static class Reward {
        public int programMinimum;
        public String description;
    }

    public static class Section {
        public String id;
        public String planYearId;
        public String name;
        public String description;
        public int sortOrder;
        public boolean isPersonal;
        public boolean isRequired;
        public List<Reward> rewards = new ArrayList<>();
    }

    public static class Banner {
        public String type;
        public String url;
        public String backgroundColor;
        public String textColor;
        public String iconUrl;
    }

    /**
     * A program (challenge). Progress = entries on its trackers between its dates: the sum of the
     * goalField values (or the number of entries when goalField is null) against goal.
     */
    public static class Program {
        public String id;
        public String ownerId;
        public String sectionId;
        public String name;
        public int sortOrder;
        public String programType;
        public String programSubType;
        public String actionType;
        public String actionText;
        public String actionMessage;
        public float totalPossibleCurrency;
        public String startDate;
        public String endDate;
        public List<String> trackerIds = new ArrayList<>();
        public List<String> features = new ArrayList<>();
        public List<String> permissions = new ArrayList<>();
        public Banner banner;
        public double goal;
        public String goalField;
        public String goalUnit;
    }

    /** A user's place in a program: status "Current", "Invited" or "Completed". */
    public static class Participation {
        public String userId;
        public String programId;
        public String status;
        public String joinDate;
        public String bookmarkDate;
    }

    public static class TrackerEntry {
        public String id;
        public String userId;
        public String trackerId;
        public String entryDate;
        /** Where it came from: "UserEntry", "SMS", a device... */
        public String source = "UserEntry";
        public Map<String, String> values = new HashMap<>();
    }

    public static class TrackerStub {
        public String trackerId;
        public String trackerName;
        public String trackerType;
        public String displayIcon;
        public String imageCode;
    }

    public static class AchievementLevel {
        public int level;
        public String reward;
        public int amount;
        public String description;
    }

    public static class UserSpending {
        public int currentSpent;
        public boolean minimumEnabled;
        public boolean maximumEnabled;
        public int minimumSpend;
        public int maximumSpend;
    }

    /** An entity's reward system; the points in it are computed per user. */
    public static class RewardSystem {
        public String entityId;
        public String currencyName;
        public String currencyUsage;
        public List<AchievementLevel> rewardLevels = new ArrayList<>();
        public int usdCurrencyConversion;
        public int currencyConversionValue;
        public float giftCardMaximumSpend;
        public boolean showMall;
        public boolean dontAllowPeerToPeer;
        public String rewardFulfillment;
        public List<String> mallWarnings = new ArrayList<>();
        public UserSpending userSpending;
    }

    public final List<Entity> entities = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<PlanYear> planYears = new ArrayList<>();
    public final List<Section> sections = new ArrayList<>();
    public final List<Program> programs = new ArrayList<>();
    public final List<Participation> participations = new ArrayList<>();
    public final List<TrackerEntry> entries = new ArrayList<>();
    public final List<TrackerStub> trackerStubs = new ArrayList<>();
    public final List<RewardSystem> rewardSystems = new ArrayList<>();
    /** Session token → user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Top-level seed keys this class does not know, for the areas' own Routes to read. */
    public final Map<String, JsonElement> extra = new HashMap<>();
    private final Map<String, Object> areaState = new HashMap<>();

    /** A fresh state from the seed files. */
    public static BackendState load() {
        BackendState state = new BackendState();
        for (String file : SEED_FILES) {
            state.merge(readSeed(file));
        }
        return state;
    }

    private static JsonObject readSeed(String file) {
        InputStream in = BackendState.class.getClassLoader().getResourceAsStream(file);
        if (in == null) throw new IllegalStateException("seed file not on the class path: " + file);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void merge(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            JsonElement value = resolveDates(e.getValue());
            switch (e.getKey()) {
                case "entities": addAll(entities, value, Entity[].class); break;
                case "users": addAll(users, value, User[].class); break;
                case "planYears": addAll(planYears, value, PlanYear[].class); break;
                case "sections": addAll(sections, value, Section[].class); break;
                case "programs": addAll(programs, value, Program[].class); break;
                case "participations": addAll(participations, value, Participation[].class); break;
                case "entries": addAll(entries, value, TrackerEntry[].class); break;
                case "trackerStubs": addAll(trackerStubs, value, TrackerStub[].class); break;
                case "rewardSystems": addAll(rewardSystems, value, RewardSystem[].class); break;
                default: extra.put(e.getKey(), value);
            }
        }
    }

    private static <T> void addAll(List<T> list, JsonElement json, Class<T[]> type) {
        list.addAll(List.of(BackendServer.GSON.fromJson(json, type)));
    }

    /** Replaces "today", "today-N" and "today+N" strings with ISO dates. */
    private static JsonElement resolveDates(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString();
            if (s.matches("today([+-]\\d+)?")) {
                long days = s.length() > 5 ? Long.parseLong(s.substring(5).replace("+", "")) : 0;
                return new com.google.gson.JsonPrimitive(LocalDate.now().plusDays(days).toString());
            }
        } else if (element.isJsonArray()) {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            element.getAsJsonArray().forEach(x -> out.add(resolveDates(x)));
            return out;
        } else if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(x -> out.add(x.getKey(), resolveDates(x.getValue())));
            return out;
        }
        return element;
    }

    /** An area's own state object, created on first use (and so fresh after each reset). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String name, Supplier<T> create) {
        return (T) areaState.computeIfAbsent(name, k -> create.get());
    }

    // ---- users and sessions

    public User userByEmail(String email) {
        return users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    public User userForToken(String token) {
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : userById(userId);
    }

    public User userById(String id) {
        return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    public String newSession(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return token;
    }

    public Entity entity(String id) {
        return entities.stream().filter(e -> e.id.equals(id)).findFirst().orElse(null);
    }

    // ---- plan years, sections and programs

    /** The entity's plan year that holds today. */
    public PlanYear currentPlanYear(String entityId) {
        LocalDate today = LocalDate.now();
        return planYears.stream().filter(p -> p.entityId.equals(entityId)
                && !today.isBefore(LocalDate.parse(p.startDate)) && !today.isAfter(LocalDate.parse(p.endDate)))
                .findFirst().orElse(null);
    }

    /** The entity's first plan year that starts after the current one ends. */
    public PlanYear nextPlanYear(String entityId) {
        PlanYear current = currentPlanYear(entityId);
        if (current == null) return null;
        LocalDate end = LocalDate.parse(current.endDate);
        return planYears.stream().filter(p -> p.entityId.equals(entityId) && LocalDate.parse(p.startDate).isAfter(end))
                .min((a, b) -> a.startDate.compareTo(b.startDate)).orElse(null);
    }

    public Section section(String id) {
        return sections.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    }

    public Program program(String id) {
        return programs.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    /** The programs of the entity's current and next plan years. */
    public List<Program> programsFor(User user) {
        List<String> years = new ArrayList<>();
        PlanYear current = currentPlanYear(user.entityId);
        PlanYear next = nextPlanYear(user.entityId);
        if (current != null) years.add(current.id);
        if (next != null) years.add(next.id);
        List<Program> result = new ArrayList<>();
        for (Program p : programs) {
            Section s = section(p.sectionId);
            if (s != null && years.contains(s.planYearId)) result.add(p);
        }
        return result;
    }

    public Participation participation(String userId, String programId) {
        return participations.stream().filter(p -> p.userId.equals(userId) && p.programId.equals(programId))
                .findFirst().orElse(null);
    }

    /** "PriorToStart", "Started" or "Ended", from today and the program's dates. */
    public String dateStatus(Program p) {
        LocalDate today = LocalDate.now();
        if (p.startDate != null && today.isBefore(LocalDate.parse(p.startDate))) return "PriorToStart";
        if (p.endDate != null && today.isAfter(LocalDate.parse(p.endDate))) return "Ended";
        return "Started";
    }

    /** The user's entries on the program's trackers within its dates. */
    public List<TrackerEntry> entriesFor(String userId, Program p) {
        List<TrackerEntry> result = new ArrayList<>();
        for (TrackerEntry e : entries) {
            if (!e.userId.equals(userId) || !p.trackerIds.contains(e.trackerId)) continue;
            if (p.startDate != null && e.entryDate.compareTo(p.startDate) < 0) continue;
            if (p.endDate != null && e.entryDate.compareTo(p.endDate) > 0) continue;
            result.add(e);
        }
        return result;
    }

    /** How far the user is towards the program's goal (goalField summed, or entries counted). */
    public double progressAmount(String userId, Program p) {
        double sum = 0;
        for (TrackerEntry e : entriesFor(userId, p)) {
            if (p.goalField == null) {
                sum += 1;
            } else {
                String v = e.values.get(p.goalField);
                if (v != null) {
                    try {
                        sum += Double.parseDouble(v);
                    } catch (NumberFormatException ignored) {
                        sum += "yes".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v) ? 1 : 0;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Percent of the goal reached, 0..100: 100 for a participation marked Completed (a program
     * finished by an action, such as an assessment), 0 when the program has no goal.
     */
    public float progressPercent(String userId, Program p) {
        Participation part = participation(userId, p.id);
        if (part != null && "Completed".equals(part.status)) return 100f;
        if (p.goal <= 0) return 0f;
        return (float) Math.min(100.0, 100.0 * progressAmount(userId, p) / p.goal);
    }

    /**
     * The user's status in the program: "Available" when not joined; "Completed" once the goal
     * is reached or the program has ended; else the participation's own status.
     */
    public String status(String userId, Program p) {
        Participation part = participation(userId, p.id);
        if (part == null) return "Available";
        if (progressPercent(userId, p) >= 100f || "Ended".equals(dateStatus(p))) {
            return "Completed";
        }
        return part.status;
    }

    /** Points earned in a program: all of them once the goal is reached. */
    public float currencyEarned(String userId, Program p) {
        return participation(userId, p.id) != null && progressPercent(userId, p) >= 100f ? p.totalPossibleCurrency : 0f;
    }

    /** Points earned in the current plan year's programs. */
    public int earnedPoints(User user) {
        PlanYear current = currentPlanYear(user.entityId);
        float sum = 0;
        for (Program p : programs) {
            Section s = section(p.sectionId);
            if (current != null && s != null && s.planYearId.equals(current.id)) sum += currencyEarned(user.id, p);
        }
        return Math.round(sum);
    }

    public RewardSystem rewardSystem(String entityId) {
        return rewardSystems.stream().filter(r -> r.entityId.equals(entityId)).findFirst().orElse(null);
    }

    public List<TrackerStub> trackerStubs() {
        return trackerStubs;
    }
}
