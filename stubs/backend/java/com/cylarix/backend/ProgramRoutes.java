package com.cylarix.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Plan years, sections and the user's current / available / completed programs. */
public final class ProgramRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.get("api/v3/planyears", this::planYears);
        router.get("api/v3/sections", this::sections);
        router.get("api/v3/challenges/{state}", this::challenges);
    }

    private Object planYears(Request request) {
        BackendState.User user = request.user();
        BackendState.PlanYear current = request.state.currentPlanYear(user.entityId);
        if (current == null) throw new HttpError(404, "No current plan year");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current", planYearJson(current));
        BackendState.PlanYear next = request.state.nextPlanYear(user.entityId);
        data.put("next", next == null ? null : planYearJson(next));
        return Map.of("data", data);
    }

    private static Map<String, Object> planYearJson(BackendState.PlanYear p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("startDate", p.startDate);
        m.put("endDate", p.endDate);
        m.put("planYearKeyId", p.planYearKeyId);
        return m;
    }

    private Object sections(Request request) {
        BackendState.User user = request.user();
        List<BackendState.Program> visible = request.state.programsFor(user);
        List<Map<String, Object>> result = new ArrayList<>();
        for (BackendState.Section s : request.state.sections) {
            BackendState.PlanYear year = request.state.planYears.stream()
                    .filter(p -> p.id.equals(s.planYearId)).findFirst().orElse(null);
            if (year == null || !year.entityId.equals(user.entityId)) continue;
            List<Map<String, Object>> programs = new ArrayList<>();
            for (BackendState.Program p : visible) {
                if (p.sectionId.equals(s.id)) programs.add(Map.of("id", p.id, "sortOrder", p.sortOrder));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("name", s.name);
            m.put("description", s.description);
            m.put("sortOrder", s.sortOrder);
            m.put("isPersonal", s.isPersonal);
            m.put("isRequired", s.isRequired);
            m.put("rewards", s.rewards);
            m.put("planYearId", s.planYearId);
            m.put("programs", programs);
            result.add(m);
        }
        return Map.of("data", result);
    }

    /** {state}: current (joined or invited), available (not joined, not ended) or completed. */
    private Object challenges(Request request) {
        BackendState.User user = request.user();
        String wanted = request.param("state");
        List<Map<String, Object>> result = new ArrayList<>();
        for (BackendState.Program p : request.state.programsFor(user)) {
            String status = request.state.status(user.id, p);
            boolean take;
            switch (wanted) {
                case "current": take = status.equals("Current") || status.equals("Invited"); break;
                case "available": take = status.equals("Available") && !request.state.dateStatus(p).equals("Ended"); break;
                case "completed": take = status.equals("Completed"); break;
                default: throw new HttpError(404, "Unknown program list: " + wanted);
            }
            if (take) result.add(programJson(request.state, user, p));
        }
        return Map.of("data", result);
    }

    /** A program as the app's network2.V3Program reads it. */
    public static Map<String, Object> programJson(BackendState state, BackendState.User user, BackendState.Program p) {
        BackendState.Section section = state.section(p.sectionId);
        BackendState.Participation part = state.participation(user.id, p.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", p.id);
        m.put("OwnerId", p.ownerId);
        m.put("SectionId", p.sectionId);
        m.put("Name", p.name);
        m.put("ProgramType", p.programType);
        m.put("ProgramSubType", p.programSubType);
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("Type", p.actionType);
        action.put("Text", p.actionText);
        action.put("Message", p.actionMessage);
        m.put("Action", action);
        m.put("CurrencyEarned", state.currencyEarned(user.id, p));
        m.put("TotalPossibleCurrency", p.totalPossibleCurrency);
        m.put("StartDate", p.startDate);
        m.put("EndDate", p.endDate);
        m.put("TrackerIds", p.trackerIds);
        m.put("IsPersonal", section != null && section.isPersonal);
        m.put("Progress", part == null ? null : progressJson(state, user, p));
        m.put("GroupProgress", null);
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("Type", p.banner == null ? "Custom" : p.banner.type);
        banner.put("Url", p.banner == null ? null : p.banner.url);
        banner.put("BackgroundColor", p.banner == null ? null : p.banner.backgroundColor);
        banner.put("TextColor", p.banner == null ? null : p.banner.textColor);
        banner.put("IconUrl", p.banner == null ? null : p.banner.iconUrl);
        m.put("Banner", banner);
        m.put("Features", p.features);
        m.put("ProgramDateStatus", state.dateStatus(p));
        m.put("ProgramStatus", state.status(user.id, p));
        m.put("Permissions", p.permissions);
        m.put("BookmarkDate", part == null ? null : part.bookmarkDate);
        return m;
    }

    /** {"Percent": 0..100, "Display": "3 of 10 days"}. */
    public static Map<String, Object> progressJson(BackendState state, BackendState.User user, BackendState.Program p) {
        double amount = state.progressAmount(user.id, p);
        String shown = amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
        String goal = p.goal == Math.rint(p.goal) ? String.valueOf((long) p.goal) : String.valueOf(p.goal);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Percent", state.progressPercent(user.id, p));
        m.put("Display", shown + " of " + goal + (p.goalUnit == null ? "" : " " + p.goalUnit));
        return m;
    }
}
