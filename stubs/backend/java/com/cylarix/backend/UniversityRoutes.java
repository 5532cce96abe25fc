package com.cylarix.backend;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The university ([university]): curricula, courses with their pages and questions, each user's
 * place in a course (the page reached, the day it was completed) and the course challenges. A
 * course challenge belongs to a program; it counts the user's courses of it completed between
 * the program's start and end dates. Serves the University tab (api/v3/university), the legacy
 * catalogue (.../courses), one course and completing its pages and the course itself.
 * Seed: backend/university.json (curricula, courses, courseChallenges, courseProgress).
 */
public final class UniversityRoutes implements Routes {

    public static final class Curriculum {
        public String id;
        public String entityId;
        public String name;
        public String color;
        public String icon;
    }

    public static final class Question {
        public String id;
        public String question;
        public List<String> answers = new ArrayList<>();
        public int correctAnswer;
    }

    public static final class Page {
        public String id;
        public String pageImage;
        public String pageVideo;
        public String text;
        public List<Question> questions = new ArrayList<>();
    }

    public static final class Course {
        public String id;
        public String curriculumId;
        public String title;
        public String description;
        public String image;
        public String commitmentText;
        public List<Page> pages = new ArrayList<>();

        int pageIndex(String pageId) {
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i).id.equals(pageId)) return i;
            }
            return -1;
        }
    }

    /** A challenge made of courses: the program it belongs to, its courses and how many it asks for. */
    public static final class CourseChallenge {
        public String programId;
        public List<String> courseIds = new ArrayList<>();
        public int courseCompletionTarget;
    }

    /** A user's place in a course: the page reached and, once completed, the day. */
    public static final class Progress {
        public String userId;
        public String courseId;
        public String currentPageId = "";
        public String completedDate;
    }

    /** The area's state. */
    public static final class University {
        public final List<Curriculum> curricula = new ArrayList<>();
        public final List<Course> courses = new ArrayList<>();
        public final List<CourseChallenge> challenges = new ArrayList<>();
        public final List<Progress> progress = new ArrayList<>();

        public Curriculum curriculum(String id) {
            return curricula.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
        }

        public Progress progress(String userId, String courseId) {
            return progress.stream().filter(p -> p.userId.equals(userId) && p.courseId.equals(courseId)).findFirst().orElse(null);
        }

        synchronized Progress progressForUpdate(String userId, String courseId) {
            Progress p = progress(userId, courseId);
            if (p == null) {
                p = new Progress();
                p.userId = userId;
                p.courseId = courseId;
                progress.add(p);
            }
            return p;
        }
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/university", this::universityV3);
        router.get("api/v3/university/courses", this::coursesAll);
        router.get("api/v3/university/curricula/{curriculumId}/courses/{courseId}", this::course);
        router.post("api/v3/university/pages/complete", this::completePage);
        router.post("api/v3/university/courses/complete", this::completeCourse);
    }

    /** The university state of the stand-in (tests read and change it to set cases up). */
    public static University university(BackendState state) {
        return state.area("university", () -> {
            University u = new University();
            u.curricula.addAll(read(state, "curricula", Curriculum[].class));
            u.courses.addAll(read(state, "courses", Course[].class));
            u.challenges.addAll(read(state, "courseChallenges", CourseChallenge[].class));
            u.progress.addAll(read(state, "courseProgress", Progress[].class));
            return u;
        });
    }

    private static <T> List<T> read(BackendState state, String key, Class<T[]> type) {
        JsonElement json = state.extra.get(key);
        return json == null ? List.of() : List.of(BackendServer.GSON.fromJson(json, type));
    }

    /** The courses of the user's entity (through their curricula). */
    private static List<Course> coursesFor(University u, BackendState.User user) {
        List<Course> result = new ArrayList<>();
        for (Course c : u.courses) {
            Curriculum curriculum = u.curriculum(c.curriculumId);
            if (curriculum != null && user.entityId.equals(curriculum.entityId)) result.add(c);
        }
        return result;
    }

    /** "NotStarted", "InProgress" or "Completed". */
    static String status(Progress p) {
        if (p == null) return "NotStarted";
        if (p.completedDate != null) return "Completed";
        return p.currentPageId == null || p.currentPageId.isEmpty() ? "NotStarted" : "InProgress";
    }

    /** The challenge's courses the user completed while its program ran. */
    static List<String> completedInChallenge(University u, BackendState state, String userId, CourseChallenge ch) {
        BackendState.Program program = state.program(ch.programId);
        List<String> result = new ArrayList<>();
        for (String courseId : ch.courseIds) {
            Progress p = u.progress(userId, courseId);
            if (p == null || p.completedDate == null) continue;
            LocalDate done = LocalDate.parse(p.completedDate);
            if (!done.isBefore(LocalDate.parse(program.startDate)) && !done.isAfter(LocalDate.parse(program.endDate))) {
                result.add(courseId);
            }
        }
        return result;
    }

    private static List<CourseChallenge> challengesFor(University u, BackendState state, BackendState.User user) {
        List<CourseChallenge> result = new ArrayList<>();
        for (CourseChallenge ch : u.challenges) {
            BackendState.Program program = state.program(ch.programId);
            if (program != null && user.entityId.equals(program.ownerId)) result.add(ch);
        }
        return result;
    }

    private Object universityV3(Request request) {
        BackendState.User user = request.user();
        University u = university(request.state);
        List<Map<String, Object>> courses = new ArrayList<>();
        List<String> curriculumIds = new ArrayList<>();
        for (Course c : coursesFor(u, user)) {
            Progress p = u.progress(user.id, c.id);
            String status = status(p);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("title", c.title);
            m.put("description", c.description);
            m.put("status", status);
            m.put("curriculumId", c.curriculumId);
            m.put("commitmentText", c.commitmentText);
            m.put("currentLessonDateRabbitText", "InProgress".equals(status)
                    ? "Page " + (c.pageIndex(p.currentPageId) + 1) + " of " + c.pages.size()
                    : "Completed".equals(status) ? "Completed " + p.completedDate : c.pages.size() + " pages");
            courses.add(m);
            if (!curriculumIds.contains(c.curriculumId)) curriculumIds.add(c.curriculumId);
        }
        List<Map<String, Object>> curricula = new ArrayList<>();
        for (String id : curriculumIds) {
            Curriculum c = u.curriculum(id);
            curricula.add(Map.of("id", c.id, "name", c.name, "color", c.color, "icon", c.icon));
        }
        List<Map<String, Object>> challenges = new ArrayList<>();
        for (CourseChallenge ch : challengesFor(u, request.state, user)) {
            BackendState.Program program = request.state.program(ch.programId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("challenge", Map.of("id", program.id, "name", program.name));
            m.put("courseIds", ch.courseIds);
            m.put("coursesCompleted", completedInChallenge(u, request.state, user.id, ch).size());
            m.put("courseCompletionTarget", ch.courseCompletionTarget);
            challenges.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courses", courses);
        data.put("curricula", curricula);
        data.put("challenges", challenges);
        return Map.of("data", data);
    }

    /** A course as the legacy catalogue and the course screen read it (pages only when asked). */
    private static Map<String, Object> legacyCourse(University u, Course c, Progress p, boolean withPages) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("courseId", c.id);
        m.put("curriculumId", c.curriculumId);
        m.put("curriculumName", u.curriculum(c.curriculumId).name);
        m.put("courseTitle", c.title);
        m.put("courseImage", c.image == null ? "" : c.image);
        m.put("CurrentPageId", p == null || p.currentPageId == null ? "" : p.currentPageId);
        m.put("completed", p != null && p.completedDate != null);
        if (withPages) m.put("pages", c.pages);
        return m;
    }

    private Object coursesAll(Request request) {
        BackendState.User user = request.user();
        University u = university(request.state);
        List<Map<String, Object>> courses = new ArrayList<>();
        for (Course c : coursesFor(u, user)) {
            courses.add(legacyCourse(u, c, u.progress(user.id, c.id), false));
        }
        List<Map<String, Object>> challenges = new ArrayList<>();
        for (CourseChallenge ch : challengesFor(u, request.state, user)) {
            List<String> completed = completedInChallenge(u, request.state, user.id, ch);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", request.state.program(ch.programId).name);
            m.put("courseIds", ch.courseIds);
            m.put("completedCourseIds", completed);
            m.put("coursesCompleted", completed.size());
            m.put("courseCompletionTarget", ch.courseCompletionTarget);
            challenges.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("courses", courses);
        data.put("challenges", challenges);
        return Map.of("data", data);
    }

    /** The user's course with this id in this curriculum; 404 otherwise. */
    private static Course findCourse(University u, BackendState.User user, String curriculumId, String courseId) {
        for (Course c : coursesFor(u, user)) {
            if (c.id.equals(courseId) && c.curriculumId.equals(curriculumId)) return c;
        }
        throw new HttpError(404, "No course " + courseId + " in curriculum " + curriculumId);
    }

    private Object course(Request request) {
        BackendState.User user = request.user();
        University u = university(request.state);
        Course c = findCourse(u, user, request.param("curriculumId"), request.param("courseId"));
        return Map.of("data", legacyCourse(u, c, u.progress(user.id, c.id), true));
    }

    /** Moves the user's place in the course to pageId (the pages before it count as completed). */
    private Object completePage(Request request) {
        BackendState.User user = request.user();
        University u = university(request.state);
        Map<String, String> body = bodyOf(request);
        Course c = findCourse(u, user, body.get("curriculumId"), body.get("courseId"));
        if (c.pageIndex(body.get("pageId")) < 0) throw new HttpError(404, "No page " + body.get("pageId"));
        u.progressForUpdate(user.id, c.id).currentPageId = body.get("pageId");
        return Map.of("success", true);
    }

    /** Completes the course today (a course completed before keeps its day). */
    private Object completeCourse(Request request) {
        BackendState.User user = request.user();
        University u = university(request.state);
        Map<String, String> body = bodyOf(request);
        Course c = findCourse(u, user, body.get("curriculumId"), body.get("courseId"));
        Progress p = u.progressForUpdate(user.id, c.id);
        if (p.completedDate == null) p.completedDate = LocalDate.now().toString();
        return Map.of("success", true);
    }

    private static Map<String, String> bodyOf(Request request) {
        Map<String, String> m = new LinkedHashMap<>();
        request.json().entrySet().forEach(e -> m.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString()));
        return m;
    }
}
