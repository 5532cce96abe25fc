package com.cylarix.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the Home tab needs besides the programs: the points earned in personal challenges against
 * the company's limit for them (seed "personalRewardMaximums", entity id → points), accepting a
 * peer-to-peer invitation, and the company's challenge tags (seed "challengeTags", entity id →
 * categories of tags, each naming the challenges it marks).
 */
public final class MainRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.get("api/v3/rewards/personal", this::personalRewards);
        router.post("api/v3/peertopeer/{ownerId}/{challengeId}/accept", this::accept);
        router.get("api/v3/tags", this::tags);
    }

    /** Points earned this plan year in the programs of personal sections. */
    private Object personalRewards(Request request) {
        BackendState.User user = request.user();
        BackendState.PlanYear year = request.state.currentPlanYear(user.entityId);
        float earned = 0;
        for (BackendState.Program p : request.state.programs) {
            BackendState.Section s = request.state.section(p.sectionId);
            if (year != null && s != null && s.isPersonal && s.planYearId.equals(year.id)) {
                earned += request.state.currencyEarned(user.id, p);
            }
        }
        int maximum = 0;
        JsonElement maximums = request.state.extra.get("personalRewardMaximums");
        if (maximums != null && maximums.getAsJsonObject().has(user.entityId)) {
            maximum = maximums.getAsJsonObject().get(user.entityId).getAsInt();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("EarnedPoints", maximum > 0 ? Math.min(Math.round(earned), maximum) : Math.round(earned));
        data.put("MaximumPoints", maximum);
        return Map.of("data", data);
    }

    /** The invited user joins the challenge: the invitation becomes a participation. */
    private Object accept(Request request) {
        BackendState.User user = request.user();
        BackendState.Program p = request.state.program(request.param("challengeId"));
        if (p == null || !p.ownerId.equals(request.param("ownerId"))) throw new HttpError(404, "No such challenge for this owner");
        BackendState.Participation part = request.state.participation(user.id, p.id);
        if (part == null || !"Invited".equals(part.status)) throw new HttpError(409, "No invitation to this challenge");
        part.status = "Current";
        part.joinDate = java.time.LocalDate.now().toString();
        return Map.of("accepted", true);
    }

    private Object tags(Request request) {
        BackendState.User user = request.user();
        JsonElement all = request.state.extra.get("challengeTags");
        List<Object> categories = new ArrayList<>();
        if (all != null && all.getAsJsonObject().has(user.entityId)) {
            for (JsonElement c : all.getAsJsonObject().getAsJsonArray(user.entityId)) {
                JsonObject category = c.getAsJsonObject();
                categories.add(BackendServer.GSON.fromJson(category, Map.class));
            }
        }
        return Map.of("data", Map.of("categories", categories));
    }
}
