package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The You tab and the account (seed: backend/you.json): each user's profile (the answers to the
 * company's profile questions, contact details, communication preferences, preferred language
 * and personal mission statement), the company's mission statements and resources (quick
 * links), mobile-number verification by a texted code, password changes, ending a session and
 * account-deletion requests.
 */
public final class YouRoutes implements Routes {

    public static final class Option {
        public String value;
        public String displayValue;
    }

    public static final class Question {
        public String entityId;
        public String fieldName;
        public String inputType;
        public String label;
        public boolean isRequired;
        public boolean isReadOnly;
        public List<Option> options = new ArrayList<>();
    }

    public static final class Profile {
        public String userId;
        public Map<String, String> answers = new HashMap<>();
        public String preferredEmail;
        public String mobileNumber;
        public boolean isTextEnabled;
        public boolean isTextToolVerified;
        public String textToolStatus = "Disabled";
        public boolean removeTextCommunications;
        public boolean removeEmailCommunications;
        public boolean hideWeeklyStatusEmail;
        public boolean hideFromLeaderboards;
        public String preferredLanguage = "en";
        public String personalMission = "";
        /** The last texted code, and what it verifies (texting, the text tool), until it is used. */
        public String pendingCode;
        public boolean pendingText;
        public boolean pendingTextTool;
    }

    public static final class EntityMissions {
        public String entityId;
        public String company;
        public String wellness;
    }

    public static final class QuickLink {
        public String entityId;
        public String title;
        public String description;
        public String url;
    }

    /** A text message the stand-in "sent" (what the user would read on the phone). */
    public static final class Text {
        public String phoneNumber;
        public String code;
    }

    public static final class DeletionRequest {
        public String userId;
        public String date;
    }

    public static final class Data {
        public final List<Question> questions = new ArrayList<>();
        public final Map<String, Profile> profiles = new HashMap<>();
        public final List<EntityMissions> missions = new ArrayList<>();
        public final List<QuickLink> quickLinks = new ArrayList<>();
        public final List<Text> texts = new ArrayList<>();
        public final List<DeletionRequest> deletionRequests = new ArrayList<>();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Router router) {
        router.get("api/v3/quicklinks", this::quickLinks);
        router.get("api/v3/missionstatements", this::missionStatements);
        router.put("api/v3/missionstatements", req -> {
            profile(req.state, req.user().id).personalMission = string(req.json(), "text");
            return null;
        });
        router.get("api/v3/users/profile", req -> profileJson(req.state, req.user()));
        router.put("api/v3/users/profile", this::updateProfile);
        router.get("api/v3/users/languages", req -> Map.of("supportedLanguages", languages(req.state, req.user().entityId)));
        router.get("api/v3/users/language", req -> Map.of("languageCode", profile(req.state, req.user().id).preferredLanguage));
        router.put("api/v3/users/language", req -> {
            String code = string(req.json(), "languageCode");
            if (!languages(req.state, req.user().entityId).contains(code)) throw new HttpError(400, "Unsupported language " + code);
            profile(req.state, req.user().id).preferredLanguage = code;
            return null;
        });
        router.post("api/v3/users/mobile/verification", req -> sendCode(req, true));
        router.post("api/v3/users/texttool/verification", req -> sendCode(req, false));
        router.post("api/v3/users/mobile/verify", this::verify);
        router.put("api/v3/users/password", this::changePassword);
        router.post("api/v3/authenticate/revoke", req -> {
            req.state.tokens.remove(string(req.json(), "token"));
            return null;
        });
        router.post("api/v3/users/deletionrequest", req -> {
            DeletionRequest r = new DeletionRequest();
            r.userId = req.user().id;
            r.date = LocalDate.now().toString();
            data(req.state).deletionRequests.add(r);
            return Map.of("message", "Your request to delete your account was received.");
        });
    }

    /** This area's state (from the seed on first use). */
    public static Data data(BackendState state) {
        return state.area("you", () -> {
            Data d = new Data();
            addAll(state.extra.get("profileQuestions"), Question[].class, d.questions);
            List<Profile> profiles = new ArrayList<>();
            addAll(state.extra.get("profiles"), Profile[].class, profiles);
            profiles.forEach(p -> d.profiles.put(p.userId, p));
            addAll(state.extra.get("missionStatements"), EntityMissions[].class, d.missions);
            addAll(state.extra.get("quickLinks"), QuickLink[].class, d.quickLinks);
            return d;
        });
    }

    private static <T> void addAll(JsonElement json, Class<T[]> type, List<T> into) {
        if (json != null) into.addAll(List.of(BackendServer.GSON.fromJson(json, type)));
    }

    /** The user's profile (an empty one for a user the seed does not name). */
    public static Profile profile(BackendState state, String userId) {
        return data(state).profiles.computeIfAbsent(userId, id -> {
            Profile p = new Profile();
            p.userId = id;
            return p;
        });
    }

    /**
     * Adds the user's first name and the profile's mobile number (and whether it takes texts) to a
     * log-in answer's data.user.userDetails, where the user's own settings do not name them.
     */
    @SuppressWarnings("unchecked")
    static void addToLogin(BackendState state, BackendState.User user, Map<String, Object> loginData) {
        Profile p = profile(state, user.id);
        Map<String, Object> details = (Map<String, Object>) ((Map<String, Object>) loginData.get("user")).get("userDetails");
        details.putIfAbsent("firstName", user.firstName);
        details.putIfAbsent("mobileNumber", p.mobileNumber);
        details.putIfAbsent("isTextEnabled", p.isTextEnabled);
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> languages(BackendState state, String entityId) {
        JsonElement plans = state.extra.get("registration");
        if (plans != null) {
            for (JsonElement plan : plans.getAsJsonArray()) {
                JsonObject p = plan.getAsJsonObject();
                if (entityId.equals(string(p, "entityId")) && p.has("supportedLanguages")) {
                    return List.of(BackendServer.GSON.fromJson(p.get("supportedLanguages"), String[].class));
                }
            }
        }
        return List.of("en");
    }

    private Object quickLinks(Request req) {
        String entityId = req.user().entityId;
        List<Map<String, Object>> links = new ArrayList<>();
        for (QuickLink l : data(req.state).quickLinks) {
            if (!l.entityId.equals(entityId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", l.title);
            m.put("description", l.description);
            m.put("url", l.url);
            links.add(m);
        }
        return Map.of("data", links);
    }

    /** The company's and the wellness program's statements (when the company has them) and the user's own. */
    private Object missionStatements(Request req) {
        BackendState.User user = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (EntityMissions m : data(req.state).missions) {
            if (!m.entityId.equals(user.entityId)) continue;
            if (m.company != null) list.add(mission(0, m.company, false));
            if (m.wellness != null) list.add(mission(1, m.wellness, false));
        }
        list.add(mission(2, profile(req.state, user.id).personalMission, true));
        return Map.of("data", list);
    }

    private static Map<String, Object> mission(int type, String text, boolean editable) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("text", text);
        m.put("editable", editable);
        m.put("enabled", true);
        return m;
    }

    private static String answer(BackendState.User user, Profile p, String fieldName) {
        switch (fieldName) {
            case "FirstName": return user.firstName;
            case "LastName": return user.lastName;
            case "Email": return user.email;
            default: return p.answers.get(fieldName);
        }
    }

    static Map<String, Object> profileJson(BackendState state, BackendState.User user) {
        Profile p = profile(state, user.id);
        List<Map<String, Object>> answers = new ArrayList<>();
        for (Question q : data(state).questions) {
            if (!q.entityId.equals(user.entityId)) continue;
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", "q-" + q.fieldName);
            a.put("inputType", q.inputType);
            a.put("fieldName", q.fieldName);
            a.put("inputLabel", q.label);
            a.put("userAnswer", answer(user, p, q.fieldName));
            a.put("isRequired", q.isRequired);
            a.put("isReadOnly", q.isReadOnly);
            a.put("translatedOptions", q.options);
            answers.add(a);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("firstName", user.firstName);
        m.put("lastName", user.lastName);
        m.put("email", user.email);
        m.put("preferredEmail", p.preferredEmail);
        m.put("mobileNumber", p.mobileNumber);
        m.put("isTextEnabled", p.isTextEnabled);
        m.put("isTextToolVerified", p.isTextToolVerified);
        m.put("textToolStatus", p.textToolStatus);
        m.put("removeTextCommunications", p.removeTextCommunications);
        m.put("removeEmailCommunications", p.removeEmailCommunications);
        m.put("hideWeeklyStatusEmail", p.hideWeeklyStatusEmail);
        m.put("hideFromLeaderboards", p.hideFromLeaderboards);
        m.put("profileItemAnswers", answers);
        return m;
    }

    /**
     * Saves the preferences, the contact details and the answers to the editable questions. Refused
     * (400, nothing saved) when a required answer is empty or a dropdown answer is not one of its
     * options. A new mobile number is unverified.
     */
    private Object updateProfile(Request req) {
        BackendState.User user = req.user();
        Profile p = profile(req.state, user.id);
        JsonObject body = req.json();
        Map<String, String> changed = new LinkedHashMap<>();
        if (body.has("profileItemAnswers")) {
            for (JsonElement e : body.getAsJsonArray("profileItemAnswers")) {
                JsonObject item = e.getAsJsonObject();
                String fieldName = string(item, "fieldName");
                Question q = data(req.state).questions.stream()
                        .filter(x -> x.entityId.equals(user.entityId) && x.fieldName.equals(fieldName)).findFirst().orElse(null);
                if (q == null || q.isReadOnly) continue;
                String value = string(item, "userAnswer") == null ? "" : string(item, "userAnswer").trim();
                if (q.isRequired && value.isEmpty()) throw new HttpError(400, q.label + " is required.");
                if (!value.isEmpty() && !q.options.isEmpty() && q.options.stream().noneMatch(o -> o.value.equals(value))) {
                    throw new HttpError(400, value + " is not a choice of " + q.label + ".");
                }
                changed.put(fieldName, value);
            }
        }
        changed.forEach((field, value) -> {
            if (field.equals("FirstName")) user.firstName = value;
            else if (field.equals("LastName")) user.lastName = value;
            else p.answers.put(field, value);
        });
        String mobile = body.has("mobileNumber") ? string(body, "mobileNumber") : p.mobileNumber;
        if (mobile != null && mobile.isEmpty()) mobile = null;
        if (mobile == null ? p.mobileNumber != null : !mobile.equals(p.mobileNumber)) {
            p.mobileNumber = mobile;
            p.isTextEnabled = false;
            p.isTextToolVerified = false;
            p.pendingCode = null;
        }
        if (body.has("preferredEmail")) p.preferredEmail = string(body, "preferredEmail");
        if (body.has("textToolStatus")) p.textToolStatus = string(body, "textToolStatus");
        if (body.has("removeTextCommunications")) p.removeTextCommunications = body.get("removeTextCommunications").getAsBoolean();
        if (body.has("removeEmailCommunications")) p.removeEmailCommunications = body.get("removeEmailCommunications").getAsBoolean();
        if (body.has("hideWeeklyStatusEmail")) p.hideWeeklyStatusEmail = body.get("hideWeeklyStatusEmail").getAsBoolean();
        if (body.has("hideFromLeaderboards")) p.hideFromLeaderboards = body.get("hideFromLeaderboards").getAsBoolean();
        return Map.of("message", "Your profile was updated.");
    }

    /** Texts a new six-digit code to the profile's mobile number (for texting, or for the text tool). */
    private Object sendCode(Request req, boolean forTexting) {
        Profile p = profile(req.state, req.user().id);
        if (p.mobileNumber == null || p.mobileNumber.isEmpty()) throw new HttpError(400, "Add a mobile number first.");
        if (p.pendingCode == null) p.pendingCode = String.format("%06d", RANDOM.nextInt(1_000_000));
        if (forTexting) p.pendingText = true;
        else p.pendingTextTool = true;
        Text text = new Text();
        text.phoneNumber = p.mobileNumber;
        text.code = p.pendingCode;
        data(req.state).texts.add(text);
        return Map.of("message", "A code was sent to " + p.mobileNumber + ".");
    }

    /** The texted code verifies the number for what it was sent for. */
    private Object verify(Request req) {
        Profile p = profile(req.state, req.user().id);
        String phone = string(req.json(), "phoneNumber");
        String code = string(req.json(), "code");
        if (p.pendingCode == null || !p.pendingCode.equals(code) || phone == null || !phone.equals(p.mobileNumber)) {
            throw new HttpError(400, "The code is not right. Check the last text we sent you.");
        }
        if (p.pendingText) p.isTextEnabled = true;
        if (p.pendingTextTool) p.isTextToolVerified = true;
        p.pendingCode = null;
        p.pendingText = false;
        p.pendingTextTool = false;
        return Map.of("message", "Your mobile number is verified.");
    }

    private Object changePassword(Request req) {
        BackendState.User user = req.user();
        String current = string(req.json(), "currentPasswordHash");
        String next = string(req.json(), "newPasswordHash");
        if (current == null || !current.equalsIgnoreCase(user.passwordHash)) {
            throw new HttpError(401, "The current password is not right.");
        }
        if (next == null || next.isEmpty()) throw new HttpError(400, "A new password is required.");
        user.passwordHash = next.toLowerCase();
        return Map.of("message", "Your password was changed.");
    }
}
