package com.cylarix.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wellness notices and the legal texts (seed: registration.json, "wellnessNotices" and
 * "legalTexts"). A notice is pending for a user until the user answers it; log-in lists the
 * pending ones (AuthRoutes). The EULA and the privacy policy are HTML in the language asked.
 */
public final class NoticeRoutes implements Routes {

    static final class Notice {
        String id;
        String entityId;
        List<String> userIds;
        String content;
        boolean canProceedWithoutAccept;
    }

    static final class LegalTexts {
        String entityId;
        Map<String, String> eula = new HashMap<>();
        Map<String, String> privacy = new HashMap<>();
    }

    @Override
    public void register(Router router) {
        router.post("api/v3/wellnessnotifications/answer", this::answer);
        router.get("api/v3/entities/{entityId}/eula", req -> legalTexts(req).eula.getOrDefault(lang(req), legalTexts(req).eula.get("en")));
        router.get("api/v3/entities/{entityId}/privacypolicy", req -> legalTexts(req).privacy.getOrDefault(lang(req), legalTexts(req).privacy.get("en")));
    }

    /** Answers of each user: user id → notice id → accepted. */
    static Map<String, Map<String, Boolean>> answers(BackendState state) {
        return state.area("noticeAnswers", HashMap::new);
    }

    /** The user's unanswered notices, as log-in lists them. */
    public static List<Map<String, Object>> pending(BackendState state, BackendState.User user) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Boolean> answered = answers(state).getOrDefault(user.id, Map.of());
        for (Notice n : notices(state)) {
            if (n.entityId.equals(user.entityId) && (n.userIds == null || n.userIds.contains(user.id)) && !answered.containsKey(n.id)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("programNotificationId", n.id);
                item.put("content", n.content);
                item.put("canProceedWithoutAccept", n.canProceedWithoutAccept);
                result.add(item);
            }
        }
        return result;
    }

    private static List<Notice> notices(BackendState state) {
        return state.extra.containsKey("wellnessNotices")
                ? List.of(BackendServer.GSON.fromJson(state.extra.get("wellnessNotices"), Notice[].class)) : List.of();
    }

    /** Agree or decline: a notice that must be accepted can't be declined. */
    private Object answer(Request req) {
        BackendState.User user = req.user();
        JsonObject body = req.json();
        String id = body.has("notificationId") ? body.get("notificationId").getAsString() : "";
        boolean accept = body.has("accept") && body.get("accept").getAsBoolean();
        Map<String, Object> notice = pending(req.state, user).stream()
                .filter(n -> n.get("programNotificationId").equals(id)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No pending notice " + id + "."));
        if (!accept && !(Boolean) notice.get("canProceedWithoutAccept")) {
            throw new HttpError(400, "This notice must be accepted to go on.");
        }
        answers(req.state).computeIfAbsent(user.id, k -> new HashMap<>()).put(id, accept);
        return Map.of("notificationId", id, "accepted", accept);
    }

    private static String lang(Request req) {
        return req.query.getOrDefault("lang", "en");
    }

    private static LegalTexts legalTexts(Request req) {
        String entityId = req.param("entityId");
        if (req.state.extra.containsKey("legalTexts")) {
            for (LegalTexts t : BackendServer.GSON.fromJson(req.state.extra.get("legalTexts"), LegalTexts[].class)) {
                if (t.entityId.equals(entityId)) return t;
            }
        }
        throw new HttpError(404, "No texts for entity " + entityId + ".");
    }
}
