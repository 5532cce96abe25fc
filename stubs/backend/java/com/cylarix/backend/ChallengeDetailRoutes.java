/*
 * Answers the challenge-detail route with the first of the user's programs whose id matches and,
 * when ownerId is given, whose owner matches too, or a 404. It builds camelCase fields, adds
 * progress only when the user takes part, and uses Custom as the banner type when there is no
 * banner.
 */
package com.cylarix.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One challenge as the user sees it ({"program": ...}, camelCase as network1.v3Challenges.V3Program
 * reads it): the programs of the user's current and next plan years, looked up by id and owner.
 */
public final class ChallengeDetailRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.get("api/v3/challenges/{challengeId}/detail", this::detail);
    }

    private Object detail(Request request) {
        BackendState.User user = request.user();
        String id = request.param("challengeId");
        String ownerId = request.query.get("ownerId");
        BackendState.Program p = request.state.programsFor(user).stream()
                .filter(x -> x.id.equals(id) && (ownerId == null || x.ownerId.equals(ownerId)))
                .findFirst().orElse(null);
        if (p == null) throw new HttpError(404, "No such challenge: " + id);
        return Map.of("program", programJson(request.state, user, p));
    }

    static Map<String, Object> programJson(BackendState state, BackendState.User user, BackendState.Program p) {
        BackendState.Section section = state.section(p.sectionId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("challengeId", p.id);
        m.put("ownerId", p.ownerId);
        m.put("name", p.name);
        m.put("programType", p.programType);
        m.put("programSubType", p.programSubType);
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("type", p.actionType);
        action.put("text", p.actionText);
        action.put("message", p.actionMessage);
        m.put("action", action);
        m.put("currencyEarned", state.currencyEarned(user.id, p));
        m.put("totalPossibleCurrency", p.totalPossibleCurrency);
        m.put("startDate", p.startDate);
        m.put("endDate", p.endDate);
        m.put("trackerIds", p.trackerIds);
        m.put("isPersonal", section != null && section.isPersonal);
        BackendState.Participation part = state.participation(user.id, p.id);
        if (part != null) {
            Map<String, Object> progress = new LinkedHashMap<>();
            Map<String, Object> shown = ProgramRoutes.progressJson(state, user, p);
            progress.put("percent", shown.get("Percent"));
            progress.put("display", shown.get("Display"));
            m.put("progress", progress);
        }
        String bannerType = p.banner == null ? "Custom" : p.banner.type;
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("type", bannerType);
        banner.put("text", bannerType);
        banner.put("url", p.banner == null ? null : p.banner.url);
        banner.put("backgroundColor", p.banner == null ? null : p.banner.backgroundColor);
        banner.put("textColor", p.banner == null ? null : p.banner.textColor);
        banner.put("iconUrl", p.banner == null ? null : p.banner.iconUrl);
        m.put("banner", banner);
        m.put("features", p.features);
        m.put("programDateStatus", state.dateStatus(p));
        m.put("status", state.status(user.id, p));
        m.put("permissions", p.permissions);
        m.put("bookmarkDate", part == null ? null : part.bookmarkDate);
        m.put("detail", BoardRoutes.detailJson(state, p));
        ChallengeComposeRoutes.addDetail(m, state, user, p);
        ProgramDetailRoutes.addDetail(state, user, p, m);
        return m;
    }
}
