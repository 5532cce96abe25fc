package com.cylarix.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Log-in: POST api/v3/authenticate with the e-mail and the password's MD5 hash. */
public final class AuthRoutes implements Routes {

    static final String WRONG_LOGIN = "The e-mail address or password is incorrect.";

    @Override
    public void register(Router router) {
        router.post("api/v3/authenticate", this::authenticate);
    }

    private Object authenticate(Request request) {
        String email = request.json().has("email") ? request.json().get("email").getAsString() : "";
        String hash = request.json().has("passwordHash") ? request.json().get("passwordHash").getAsString() : "";
        BackendState.User user = request.state.userByEmail(email);
        if (user == null || !user.passwordHash.equalsIgnoreCase(hash)) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isLoginSuccessful", false);
            data.put("loginErrors", List.of(WRONG_LOGIN));
            throw new HttpError(401, WRONG_LOGIN, Map.of("message", WRONG_LOGIN, "data", data));
        }
        BackendState.Entity entity = request.state.entity(user.entityId);
        LoginRoutes.checkLogin(request, user, entity);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isLoginSuccessful", true);
        data.put("loginErrors", List.of());
        data.put("token", request.state.newSession(user));
        data.put("user", userJson(user));
        ((Map<String, Object>) data.get("user")).put("programNotifications", NoticeRoutes.pending(request.state, user));
        DeviceRoutes.addToLogin(request.state, user, data);
        YouRoutes.addToLogin(request.state, user, data);
        data.put("entity", entityJson(entity));
        LoginRoutes.addToLogin(request.state, user, data);
        return Map.of("data", data);
    }

    static Map<String, Object> userJson(BackendState.User user) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", user.id);
        u.put("email", user.email);
        u.put("timeZone", user.timeZone);
        u.put("firstName", user.firstName);
        u.put("lastName", user.lastName);
        Map<String, Object> details = new LinkedHashMap<>(user.userDetails);
        details.put("preferredUnits", Map.of("distanceUnits", user.distanceUnits, "weightUnits", user.weightUnits));
        u.put("userDetails", details);
        return u;
    }

    static Map<String, Object> entityJson(BackendState.Entity entity) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", entity.id);
        e.put("description", entity.description);
        e.put("assessmentName", entity.assessmentName);
        e.put("supportEmailAddress", entity.supportEmailAddress);
        e.put("supportPhoneNumber", entity.supportPhoneNumber);
        e.put("isTextToolEnabled", entity.isTextToolEnabled);
        e.put("isProgramCompletionEnabled", entity.isProgramCompletionEnabled);
        e.put("isParticipantSchedulingEnabled", entity.isParticipantSchedulingEnabled);
        return e;
    }
}
