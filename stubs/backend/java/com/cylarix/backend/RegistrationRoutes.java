package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registration by company code (seed: registration.json, "registration"): the languages a
 * company's registration offers, its profile questions in the language asked, and registerUser,
 * which adds the new user to the state, so that the user can then log in.
 */
public final class RegistrationRoutes implements Routes {

    static final class Question {
        String fieldName;
        String inputType;
        boolean isRequired;
        int sortOrder;
        Map<String, String> label = new HashMap<>();
        List<String> options = new ArrayList<>();
        Map<String, List<String>> optionLabels = new HashMap<>();
    }

    static final class Plan {
        String entityId;
        boolean isSpousePlan;
        boolean isDependentPlan;
        List<String> supportedLanguages = new ArrayList<>();
        List<Question> questions = new ArrayList<>();
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/registration/{companyCode}/languages",
                req -> Map.of("supportedLanguages", plan(req.state, entityByCode(req).id).supportedLanguages));
        router.get("api/v3/registration/{companyCode}", this::entity);
        router.post("api/v3/registration", this::registerUser);
    }

    private static BackendState.Entity entityByCode(Request req) {
        String code = req.param("companyCode");
        return req.state.entities.stream().filter(e -> code.equalsIgnoreCase(e.companyCode)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No company uses the code " + code + "."));
    }

    private static Plan plan(BackendState state, String entityId) {
        JsonElement plans = state.extra.get("registration");
        if (plans != null) {
            for (Plan plan : BackendServer.GSON.fromJson(plans, Plan[].class)) {
                if (plan.entityId.equals(entityId)) return plan;
            }
        }
        throw new HttpError(404, "This company does not offer registration.");
    }

    /** The entity with its questions, labelled in the language asked (English when it has none). */
    private Object entity(Request req) {
        BackendState.Entity entity = entityByCode(req);
        Plan plan = plan(req.state, entity.id);
        String lang = req.query.getOrDefault("lang", "en");
        List<Map<String, Object>> questions = new ArrayList<>();
        for (Question q : plan.questions) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fieldName", q.fieldName);
            item.put("inputLabel", q.label.getOrDefault(lang, q.label.get("en")));
            item.put("inputType", q.inputType);
            item.put("isRequired", q.isRequired);
            item.put("sortOrder", q.sortOrder);
            item.put("options", q.options);
            item.put("optionLabels", q.optionLabels.getOrDefault(lang, q.optionLabels.getOrDefault("en", q.options)));
            item.put("userAnswer", null);
            questions.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", entity.id);
        result.put("isSpousePlan", plan.isSpousePlan);
        result.put("isDependentPlan", plan.isDependentPlan);
        result.put("profileItemAnswers", questions);
        return result;
    }

    /**
     * Adds the user from the answered entity. Refused (500 with message and errors, as the app
     * reads them) when a required answer is missing, the e-mail is taken or, for a spouse or
     * dependent, the employee's e-mail is no user of the company.
     */
    private Object registerUser(Request req) {
        JsonObject body = req.json();
        Plan plan = plan(req.state, body.has("id") ? body.get("id").getAsString() : "");
        Map<String, String> answers = new HashMap<>();
        for (JsonElement e : body.getAsJsonArray("profileItemAnswers")) {
            JsonObject item = e.getAsJsonObject();
            JsonElement answer = item.get("userAnswer");
            answers.put(item.get("fieldName").getAsString(), answer == null || answer.isJsonNull() ? "" : answer.getAsString().trim());
        }
        for (Question q : plan.questions) {
            if (q.isRequired && answers.containsKey(q.fieldName) && answers.get(q.fieldName).isEmpty()) {
                throw refused(q.label.get("en") + " is required.");
            }
        }
        String email = answers.getOrDefault("Email", "");
        String password = answers.getOrDefault("Password", "");
        if (email.isEmpty() || password.isEmpty()) throw refused("An e-mail address and a password are required.");
        if (req.state.userByEmail(email) != null) throw refused("An account already uses " + email + ".");
        if (!answers.getOrDefault("RelationshipWithPrimaryMember", "").isEmpty()) {
            BackendState.User primary = req.state.userByEmail(answers.getOrDefault("PrimaryMemberEmail", ""));
            if (primary == null || !primary.entityId.equals(plan.entityId)) {
                throw refused("No employee of the company has the e-mail address " + answers.get("PrimaryMemberEmail") + ".");
            }
        }
        BackendState.User user = new BackendState.User();
        user.id = "u-" + UUID.randomUUID();
        user.entityId = plan.entityId;
        user.email = email;
        user.passwordHash = md5(password);
        user.firstName = answers.get("FirstName");
        user.lastName = answers.get("LastName");
        req.state.users.add(user);
        req.state.area("registration", HashMap<String, Map<String, String>>::new).put(user.id, answers);
        Map<String, Object> result = new LinkedHashMap<>();
        String token = UUID.randomUUID().toString(); // the device registered on is trusted, as after a device check
        LoginRoutes.data(req.state).trustedDevices.computeIfAbsent(user.id, k -> new HashSet<>()).add(token);
        result.put("trustDeviceId", token);
        result.put("userIdHash", LoginRoutes.userIdHash(user));
        return result;
    }

    private static HttpError refused(String error) {
        return new HttpError(500, "Registration failed.", Map.of("message", "Registration failed.", "errors", List.of(error)));
    }

    /** MD5, lower-case hex: the form the app sends a password in at log-in. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
