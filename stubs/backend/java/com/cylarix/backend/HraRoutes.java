package com.cylarix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The health risk assessment (seed: backend/hra.json): a user's assessment is started on first
 * load; each page submission keeps its answers and moves the furthest page on; the last step
 * completes it (and the entity's HRA program). Results (health age, biometrics, habits,
 * well-being, conditions) are computed from the answers, with values filled in ahead from the
 * user's profile and biometric screenings.
 */
public final class HraRoutes implements Routes {

    private static final DateTimeFormatter HRA_DATE = DateTimeFormatter.ofPattern("M/d/yyyy");

    /** One user's assessment. */
    static final class Progress {
        String id;
        String userId;
        String status;
        String startedDate;
        String completedDate;
        String currentPageId;
        Set<String> submittedPages = new LinkedHashSet<>();
        Map<String, List<String>> answers = new HashMap<>();
    }

    /** The HRA's state: the definition (from the seed) and every user's assessments, oldest first. */
    static final class Area {
        final JsonArray pages;
        final JsonObject resultTexts;
        final List<Progress> progresses = new ArrayList<>();

        Area(BackendState state) {
            JsonObject assessment = state.extra.get("hraAssessment").getAsJsonObject();
            pages = assessment.getAsJsonArray("pages");
            resultTexts = assessment.getAsJsonObject("results");
            if (state.extra.containsKey("hraSubmissions")) {
                for (JsonElement e : state.extra.get("hraSubmissions").getAsJsonArray()) {
                    JsonObject s = e.getAsJsonObject();
                    Progress p = new Progress();
                    p.id = s.get("id").getAsString();
                    p.userId = s.get("userId").getAsString();
                    p.status = s.get("status").getAsString();
                    p.startedDate = s.get("startedDate").getAsString();
                    p.completedDate = s.has("completedDate") ? s.get("completedDate").getAsString() : null;
                    p.currentPageId = s.get("currentPageId").getAsString();
                    s.getAsJsonArray("submittedPages").forEach(x -> p.submittedPages.add(x.getAsString()));
                    for (Map.Entry<String, JsonElement> a : s.getAsJsonObject("answers").entrySet()) {
                        List<String> values = new ArrayList<>();
                        a.getValue().getAsJsonArray().forEach(x -> values.add(x.getAsString()));
                        p.answers.put(a.getKey(), values);
                    }
                    progresses.add(p);
                }
            }
        }
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/hra", this::assessment);
        router.get("api/v3/hra/submissions", this::submissions);
        router.get("api/v3/hra/results", this::results);
        router.get("api/v3/hra/{progressId}/pages/{pageId}", this::page);
        router.put("api/v3/hra/{progressId}/pages/{pageId}", this::submitPage);
        router.post("api/v3/hra/{progressId}/submit", this::submit);
    }

    private static Area area(Request request) {
        return request.state.area("hra", () -> new Area(request.state));
    }

    // ---- endpoints

    /** The user's newest assessment; one is started when they have none. */
    private Object assessment(Request request) {
        BackendState.User user = request.user();
        Area area = area(request);
        Progress progress = latest(area, user.id);
        if (progress == null) {
            progress = new Progress();
            progress.id = "hra-" + UUID.randomUUID();
            progress.userId = user.id;
            progress.status = "InProgress";
            progress.startedDate = LocalDate.now().toString();
            Map<String, List<String>> answers = effectiveAnswers(request, area, progress);
            progress.currentPageId = visiblePages(area, answers).get(0).get("pageId").getAsString();
            area.progresses.add(progress);
        }
        return Map.of("data", outline(request, area, progress));
    }

    private Object page(Request request) {
        BackendState.User user = request.user();
        Area area = area(request);
        Progress progress = progressOf(area, user, request.param("progressId"));
        JsonObject page = page(area, request.param("pageId"));
        Map<String, String> biometric = prefill(request, user.id, "hraBiometrics");
        Map<String, String> profile = prefill(request, user.id, "hraProfiles");
        JsonArray contents = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            String id = q.get("Id").getAsString();
            JsonObject answer = q.getAsJsonObject("Answer");
            JsonArray userAnswer = new JsonArray();
            progress.answers.getOrDefault(id, List.of()).forEach(userAnswer::add);
            answer.add("userAnswer", userAnswer);
            answer.addProperty("biometricAnswer", q.has("biometricField") ? biometric.get(q.get("biometricField").getAsString()) : null);
            answer.addProperty("profileAnswer", q.has("profileField") ? profile.get(q.get("profileField").getAsString()) : null);
            q.remove("biometricField");
            q.remove("profileField");
            contents.add(q);
        }
        JsonObject data = new JsonObject();
        data.add("pageId", page.get("pageId"));
        data.add("name", page.get("name"));
        data.add("info", page.get("info"));
        data.add("contents", contents);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return result;
    }

    /**
     * Keeps a page's answers (an empty answer clears one) and marks it submitted; submitting the
     * furthest page moves the furthest page to the next visible one. Only open assessments, and
     * only pages up to the furthest one, take answers.
     */
    private Object submitPage(Request request) {
        BackendState.User user = request.user();
        Area area = area(request);
        Progress progress = progressOf(area, user, request.param("progressId"));
        if (!"InProgress".equals(progress.status)) throw new HttpError(409, "The assessment is already completed");
        String pageId = request.param("pageId");
        JsonObject page = page(area, pageId);
        if (indexOf(area, pageId) > indexOf(area, progress.currentPageId)) {
            throw new HttpError(409, "Page " + pageId + " has not been reached yet");
        }
        Set<String> questionIds = new LinkedHashSet<>();
        page.getAsJsonArray("questions").forEach(q -> questionIds.add(q.getAsJsonObject().get("Id").getAsString()));
        JsonArray updates = com.google.gson.JsonParser.parseString(request.body == null || request.body.isBlank() ? "[]" : request.body).getAsJsonArray();
        for (JsonElement e : updates) {
            String questionId = e.getAsJsonObject().get("questionId").getAsString();
            if (!questionIds.contains(questionId)) throw new HttpError(400, "Question " + questionId + " is not on page " + pageId);
        }
        for (JsonElement e : updates) {
            JsonObject update = e.getAsJsonObject();
            List<String> values = new ArrayList<>();
            update.getAsJsonArray("answer").forEach(v -> values.add(v.getAsString()));
            if (values.stream().allMatch(String::isBlank)) {
                progress.answers.remove(update.get("questionId").getAsString());
            } else {
                progress.answers.put(update.get("questionId").getAsString(), values);
            }
        }
        progress.submittedPages.add(pageId);
        if (pageId.equals(progress.currentPageId)) {
            JsonObject next = nextVisiblePage(area, pageId, effectiveAnswers(request, area, progress));
            if (next != null) progress.currentPageId = next.get("pageId").getAsString();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("currentPageId", progress.currentPageId);
        return Map.of("data", data);
    }

    /**
     * Completes the assessment once every visible page is submitted and every visible required
     * question answered; the entity's HRA program then counts as completed for the user.
     */
    private Object submit(Request request) {
        BackendState.User user = request.user();
        Area area = area(request);
        Progress progress = progressOf(area, user, request.param("progressId"));
        if (!"InProgress".equals(progress.status)) throw new HttpError(409, "The assessment is already completed");
        Map<String, List<String>> answers = effectiveAnswers(request, area, progress);
        Map<String, List<String>> values = formulaValues(area, answers);
        for (JsonObject page : visiblePages(area, answers)) {
            String pageId = page.get("pageId").getAsString();
            if (!progress.submittedPages.contains(pageId)) throw new HttpError(400, "Page " + pageId + " is not submitted");
            for (JsonElement e : page.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                String id = q.get("Id").getAsString();
                boolean optional = q.get("Features").getAsJsonArray().contains(new com.google.gson.JsonPrimitive("Optional"));
                boolean noAnswer = "NoAnswer".equals(q.getAsJsonObject("Answer").get("answerType").getAsString());
                if (!optional && !noAnswer && visible(q.get("Formulas"), values) && answers.get(id) == null) {
                    throw new HttpError(400, "Question " + id + " has no answer");
                }
            }
        }
        progress.status = "Completed";
        progress.completedDate = LocalDate.now().toString();
        BackendState.PlanYear year = request.state.currentPlanYear(user.entityId);
        for (BackendState.Program p : request.state.programsFor(user)) {
            BackendState.Section s = request.state.section(p.sectionId);
            if (!"Hra".equals(p.programType) || year == null || !s.planYearId.equals(year.id)) continue;
            BackendState.Participation part = request.state.participation(user.id, p.id);
            if (part == null) {
                part = new BackendState.Participation();
                part.userId = user.id;
                part.programId = p.id;
                part.joinDate = progress.startedDate;
                request.state.participations.add(part);
            }
            part.status = "Completed";
        }
        return Map.of("data", Map.of("userAssessmentProgressId", progress.id, "status", progress.status));
    }

    private Object submissions(Request request) {
        BackendState.User user = request.user();
        List<Map<String, Object>> items = new ArrayList<>();
        List<Progress> all = area(request).progresses;
        for (int i = all.size() - 1; i >= 0; i--) {
            Progress p = all.get(i);
            if (!p.userId.equals(user.id)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("userAssessmentProgressId", p.id);
            item.put("status", p.status);
            item.put("completedDate", p.completedDate);
            items.add(item);
        }
        return Map.of("data", Map.of("submissions", Map.of("items", items)));
    }

    /** The newest completed assessment's results, and the user's biometric measurements. */
    private Object results(Request request) {
        BackendState.User user = request.user();
        Area area = area(request);
        Progress completed = null;
        for (Progress p : area.progresses) {
            if (p.userId.equals(user.id) && "Completed".equals(p.status)) completed = p;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userMetrics", null);
        data.put("conditions", null);
        if (completed != null) score(area, effectiveAnswers(request, area, completed), data);
        List<Map<String, Object>> measurements = new ArrayList<>();
        JsonObject screening = screening(request, user.id);
        if (screening != null) {
            for (JsonElement e : screening.getAsJsonArray("measurements")) {
                JsonObject m = e.getAsJsonObject();
                measurements.add(result(m.get("name").getAsString(), "Biometrics", m.get("value").getAsString(),
                        m.get("riskLevel").isJsonNull() ? null : m.get("riskLevel").getAsString(),
                        m.get("overview").getAsString(), List.of(), null, 0));
            }
        }
        data.put("biometricData", Map.of("measurements", measurements));
        return Map.of("data", data);
    }

    // ---- scoring

    /**
     * Health age = actual age, plus: BMI under 18.5 or 25 to 29.9 +2, 30 and over +5; smoking +4
     * and one per ten cigarettes a day; exercise on 0 days +3, 1-2 days +1, 5 or more days -2;
     * sleep under 6 hours +2, over 9 hours +1; stress sometimes +1, often +3; each condition +2.
     * Daily calories: Mifflin-St Jeor resting energy times an activity factor, to the nearest 10.
     */
    private void score(Area area, Map<String, List<String>> a, Map<String, Object> data) {
        LocalDate birth = LocalDate.parse(first(a, "q-birth"), HRA_DATE);
        int age = Period.between(birth, LocalDate.now()).getYears();
        boolean male = "Male".equals(first(a, "q-sex"));
        double heightIn = inches(a.get("q-height"));
        double weightLb = Double.parseDouble(first(a, "q-weight"));
        double bmi = Math.round(703.0 * weightLb / (heightIn * heightIn) * 10) / 10.0;
        boolean smoker = "Yes".equals(first(a, "q-smoke"));
        int cigarettes = smoker && a.containsKey("q-cigs") ? (int) Double.parseDouble(first(a, "q-cigs")) : 0;
        int exercise = Integer.parseInt(first(a, "q-exercise"));
        Double sleep = a.containsKey("q-sleep") ? Double.parseDouble(first(a, "q-sleep")) : null;
        String stress = first(a, "q-stress");
        List<String> conditions = a.getOrDefault("q-conditions", List.of());

        int healthAge = age;
        healthAge += bmi >= 30 ? 5 : (bmi < 18.5 || bmi >= 25) ? 2 : 0;
        healthAge += smoker ? 4 + cigarettes / 10 : 0;
        healthAge += exercise == 0 ? 3 : exercise <= 2 ? 1 : exercise >= 5 ? -2 : 0;
        healthAge += sleep == null ? 0 : sleep < 6 ? 2 : sleep > 9 ? 1 : 0;
        healthAge += "Often".equals(stress) ? 3 : "Sometimes".equals(stress) ? 1 : 0;
        healthAge += 2 * conditions.size();

        double bmr = 10 * weightLb * 0.45359237 + 6.25 * heightIn * 2.54 - 5 * age + (male ? 5 : -161);
        double factor = exercise <= 1 ? 1.2 : exercise <= 3 ? 1.375 : exercise <= 5 ? 1.55 : 1.725;
        int calories = (int) Math.round(bmr * factor / 10) * 10;

        Map<String, Object> metrics = new LinkedHashMap<>();
        metrics.put("age", age);
        metrics.put("ageScore", healthAge);
        metrics.put("calorieRecommendation", calories);

        List<Map<String, Object>> biometrics = new ArrayList<>();
        String bmiText = String.format(Locale.US, "%.1f", bmi);
        biometrics.add(scored(area, "bmi", null, bmiText, bmi >= 30 ? "High" : (bmi < 18.5 || bmi >= 25) ? "Moderate" : "Low"));
        List<Map<String, Object>> habits = new ArrayList<>();
        habits.add(scored(area, "tobacco", null, smoker ? "Smoker" : "Non-smoker", smoker ? "High" : "Low"));
        habits.add(scored(area, "activity", null, exercise + " days a week", exercise >= 5 ? "Low" : exercise >= 3 ? "Moderate" : "High"));
        if (sleep != null) {
            String sleepText = String.format(Locale.US, "%.0f hours", sleep);
            habits.add(scored(area, "sleep", null, sleepText, sleep < 6 ? "High" : (sleep < 7 || sleep > 9) ? "Moderate" : "Low"));
        }
        List<Map<String, Object>> dimensions = new ArrayList<>();
        dimensions.add(scored(area, "stress", null, stress, "Often".equals(stress) ? "High" : "Sometimes".equals(stress) ? "Moderate" : "Low"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (String condition : conditions) found.add(scored(area, "condition", condition, condition, "High"));

        Map<String, Object> groups = new LinkedHashMap<>();
        groups.put("biometrics", biometrics);
        groups.put("habits", habits);
        groups.put("dimensions", dimensions);
        groups.put("conditions", found);
        data.put("userMetrics", metrics);
        data.put("conditions", groups);
    }

    /** A result from its text in the seed ("%s" in its name/overview takes name/value). */
    private static Map<String, Object> scored(Area area, String key, String name, String value, String risk) {
        JsonObject t = area.resultTexts.getAsJsonObject(key);
        List<String> tags = new ArrayList<>();
        t.getAsJsonArray("challengeTags").forEach(x -> tags.add(x.getAsString()));
        String curriculum = t.get("curriculumId").isJsonNull() ? null : t.get("curriculumId").getAsString();
        String overview = "<p>" + String.format(Locale.US, t.get("overview").getAsString(), name == null ? value : name.toLowerCase(Locale.US)) + "</p>";
        return result(String.format(Locale.US, t.get("name").getAsString(), name), t.get("type").getAsString(), value, risk,
                overview, tags, curriculum, t.get("courses").getAsInt());
    }

    private static Map<String, Object> result(String name, String type, String value, String risk, String overview,
                                              List<String> tags, String curriculumId, int courses) {
        Map<String, Object> linkData = new LinkedHashMap<>();
        linkData.put("hasChallenges", !tags.isEmpty());
        linkData.put("challengeTags", tags);
        linkData.put("availableCoursesCount", courses);
        linkData.put("curriculumId", curriculumId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("conditionName", name);
        r.put("conditionType", type);
        r.put("value", value);
        r.put("riskLevel", risk);
        r.put("overview", overview);
        r.put("linkData", linkData);
        return r;
    }

    // ---- answers, formulas and pages

    private static String first(Map<String, List<String>> answers, String questionId) {
        List<String> values = answers.get(questionId);
        if (values == null || values.isEmpty()) throw new HttpError(500, "No answer to " + questionId);
        return values.get(0);
    }

    /** A split length [feet, inches] (or a single number of inches) in inches. */
    private static double inches(List<String> values) {
        if (values == null || values.isEmpty()) throw new HttpError(500, "No height");
        if (values.size() == 1) return Double.parseDouble(values.get(0));
        String in = values.get(1).isBlank() ? "0" : values.get(1);
        return Integer.parseInt(values.get(0).trim()) * 12 + Integer.parseInt(in.trim());
    }

    /** Values filled in ahead for the user from a seed list ("hraProfiles", "hraBiometrics"). */
    private static Map<String, String> prefill(Request request, String userId, String key) {
        Map<String, String> result = new HashMap<>();
        JsonObject entry = key.equals("hraBiometrics") ? screening(request, userId) : entryFor(request, userId, key);
        if (entry != null) {
            entry.entrySet().forEach(e -> {
                if (e.getValue().isJsonPrimitive()) result.put(e.getKey(), e.getValue().getAsString());
            });
        }
        return result;
    }

    private static JsonObject screening(Request request, String userId) {
        return entryFor(request, userId, "hraBiometrics");
    }

    private static JsonObject entryFor(Request request, String userId, String key) {
        if (!request.state.extra.containsKey(key)) return null;
        for (JsonElement e : request.state.extra.get(key).getAsJsonArray()) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Each question's answer as the assessment reads it: the user's, else the value filled in
     * from a biometric screening or the profile.
     */
    private static Map<String, List<String>> effectiveAnswers(Request request, Area area, Progress progress) {
        Map<String, String> biometric = prefill(request, progress.userId, "hraBiometrics");
        Map<String, String> profile = prefill(request, progress.userId, "hraProfiles");
        Map<String, List<String>> result = new HashMap<>();
        for (JsonElement p : area.pages) {
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                String id = q.get("Id").getAsString();
                List<String> own = progress.answers.get(id);
                String filled = q.has("biometricField") ? biometric.get(q.get("biometricField").getAsString())
                        : q.has("profileField") ? profile.get(q.get("profileField").getAsString()) : null;
                if (own != null && !own.isEmpty()) result.put(id, own);
                else if (filled != null) result.put(id, List.of(filled));
            }
        }
        return result;
    }

    /** Answers as formulas compare them: split lengths in inches, several choices joined by ",". */
    private static Map<String, List<String>> formulaValues(Area area, Map<String, List<String>> answers) {
        Map<String, List<String>> result = new HashMap<>();
        for (JsonElement p : area.pages) {
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                String id = q.get("Id").getAsString();
                List<String> values = answers.get(id);
                if (values == null) continue;
                boolean split = "LengthSplit".equals(q.getAsJsonObject("Answer").get("answerType").getAsString());
                result.put(id, List.of(split ? String.valueOf((int) inches(values)) : String.join(",", values)));
            }
        }
        return result;
    }

    /** The first formula that shows or hides decides; without one the question or page shows. */
    private static boolean visible(JsonElement formulas, Map<String, List<String>> answers) {
        if (formulas == null || !formulas.isJsonArray()) return true;
        for (JsonElement f : formulas.getAsJsonArray()) {
            JsonObject formula = f.getAsJsonObject();
            JsonArray expressions = formula.getAsJsonArray("expressions");
            if (expressions == null || expressions.isEmpty()) continue;
            boolean holds = true;
            for (JsonElement x : expressions) holds &= holds(x.getAsJsonObject(), answers);
            String action = formula.get("action").getAsString();
            if ("Show".equals(action)) return holds;
            if ("Hide".equals(action)) return !holds;
        }
        return true;
    }

    private static boolean holds(JsonObject expression, Map<String, List<String>> answers) {
        List<String> values = answers.get(expression.get("questionId").getAsString());
        if (values == null || values.isEmpty()) return false;
        String value = expression.get("value").getAsString();
        switch (expression.get("operator").getAsString()) {
            case "Equals": return values.stream().anyMatch(v -> v.equalsIgnoreCase(value));
            case "NotEquals": return values.stream().noneMatch(v -> v.equalsIgnoreCase(value));
            case "GreaterThan": return values.stream().anyMatch(v -> Double.parseDouble(v) > Double.parseDouble(value));
            case "LessThan": return values.stream().anyMatch(v -> Double.parseDouble(v) < Double.parseDouble(value));
            default: return false;
        }
    }

    private static List<JsonObject> visiblePages(Area area, Map<String, List<String>> answers) {
        Map<String, List<String>> values = formulaValues(area, answers);
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement p : area.pages) {
            if (visible(p.getAsJsonObject().get("formulas"), values)) result.add(p.getAsJsonObject());
        }
        return result;
    }

    private static JsonObject nextVisiblePage(Area area, String pageId, Map<String, List<String>> answers) {
        int index = indexOf(area, pageId);
        for (JsonObject p : visiblePages(area, answers)) {
            if (indexOf(area, p.get("pageId").getAsString()) > index) return p;
        }
        return null;
    }

    private static int indexOf(Area area, String pageId) {
        for (int i = 0; i < area.pages.size(); i++) {
            if (area.pages.get(i).getAsJsonObject().get("pageId").getAsString().equals(pageId)) return i;
        }
        return -1;
    }

    private static JsonObject page(Area area, String pageId) {
        int index = indexOf(area, pageId);
        if (index < 0) throw new HttpError(404, "No HRA page " + pageId);
        return area.pages.get(index).getAsJsonObject();
    }

    private static Progress latest(Area area, String userId) {
        Progress result = null;
        for (Progress p : area.progresses) if (p.userId.equals(userId)) result = p;
        return result;
    }

    private static Progress progressOf(Area area, BackendState.User user, String progressId) {
        for (Progress p : area.progresses) {
            if (p.id.equals(progressId) && p.userId.equals(user.id)) return p;
        }
        throw new HttpError(404, "No assessment " + progressId);
    }

    /** The outline the app navigates by: pages with their formulas, the furthest page, formula answers. */
    private static Map<String, Object> outline(Request request, Area area, Progress progress) {
        Map<String, List<String>> values = formulaValues(area, effectiveAnswers(request, area, progress));
        Set<String> formulaQuestions = new LinkedHashSet<>();
        List<Map<String, Object>> pages = new ArrayList<>();
        for (JsonElement e : area.pages) {
            JsonObject p = e.getAsJsonObject();
            collectFormulaQuestions(p.get("formulas"), formulaQuestions);
            p.getAsJsonArray("questions").forEach(q -> collectFormulaQuestions(q.getAsJsonObject().get("Formulas"), formulaQuestions));
            Map<String, Object> stub = new LinkedHashMap<>();
            stub.put("pageId", p.get("pageId").getAsString());
            stub.put("name", p.get("name").getAsString());
            stub.put("formulas", p.get("formulas"));
            pages.add(stub);
        }
        List<Map<String, Object>> formulaAnswers = new ArrayList<>();
        for (String id : formulaQuestions) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("questionId", id);
            answer.put("answer", values.getOrDefault(id, List.of()));
            formulaAnswers.add(answer);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userAssessmentProgressId", progress.id);
        data.put("userAssessmentStatus", progress.status);
        data.put("currentPageId", progress.currentPageId);
        data.put("pages", pages);
        data.put("formulaAnswers", formulaAnswers);
        return data;
    }

    private static void collectFormulaQuestions(JsonElement formulas, Set<String> into) {
        if (formulas == null || !formulas.isJsonArray()) return;
        for (JsonElement f : formulas.getAsJsonArray()) {
            JsonArray expressions = f.getAsJsonObject().getAsJsonArray("expressions");
            if (expressions != null) expressions.forEach(x -> into.add(x.getAsJsonObject().get("questionId").getAsString()));
        }
    }
}
