package com.cylarix.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Outcome challenges (seed backend/quick-track.json, key "outcomeAlternatives"): the question and
 * its answers, and the user's answer. An answer that meets the requirements completes the user's
 * participation (so progress shows 100); any other means the alternative challenge is required.
 */
public final class OutcomeAlternativeRoutes implements Routes {

    static final class Outcome {
        String programId;
        String description;
        List<Option> options = new ArrayList<>();
    }

    static final class Option {
        String text;
        boolean requirementsMet;
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/challenges/{challengeId}/alternatives", this::alternatives);
        router.post("api/v3/challenges/{challengeId}/alternatives", this::submit);
    }

    private static Outcome outcome(BackendState state, String programId) {
        List<Outcome> outcomes = state.area("outcome-alternatives", () -> {
            List<Outcome> list = new ArrayList<>();
            JsonElement json = state.extra.get("outcomeAlternatives");
            if (json != null) list.addAll(List.of(BackendServer.GSON.fromJson(json, Outcome[].class)));
            return list;
        });
        return outcomes.stream().filter(o -> o.programId.equals(programId)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No outcome question for challenge: " + programId));
    }

    /** The user's answers, program id → the answer's text. */
    private static Map<String, String> answers(BackendState state, BackendState.User user) {
        Map<String, Map<String, String>> all = state.area("outcome-answers", HashMap::new);
        return all.computeIfAbsent(user.id, k -> new HashMap<>());
    }

    private Object alternatives(Request request) {
        request.user();
        Outcome outcome = outcome(request.state, request.param("challengeId"));
        List<Map<String, Object>> options = new ArrayList<>();
        for (Option o : outcome.options) options.add(Map.of("Text", o.text));
        Map<String, Object> data = new HashMap<>();
        data.put("SelfReportDescription", outcome.description);
        data.put("SelfReportOptions", options);
        return Map.of("data", data);
    }

    /** Body {"Text": the answer picked}; 400 for an answer the question does not offer. */
    private Object submit(Request request) {
        BackendState.User user = request.user();
        String programId = request.param("challengeId");
        Outcome outcome = outcome(request.state, programId);
        BackendState.Participation part = request.state.participation(user.id, programId);
        if (part == null) throw new HttpError(400, "You have not joined this challenge.");
        String text = request.json().has("Text") ? request.json().get("Text").getAsString() : "";
        Option option = outcome.options.stream().filter(o -> o.text.equals(text)).findFirst()
                .orElseThrow(() -> new HttpError(400, "Not an answer to this question: " + text));
        answers(request.state, user).put(programId, option.text);
        if (option.requirementsMet) part.status = "Completed";
        return Map.of("data", Map.of("ChallengeRequirementsNotMet", !option.requirementsMet));
    }
}
