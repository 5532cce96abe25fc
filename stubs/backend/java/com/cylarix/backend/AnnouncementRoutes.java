package com.cylarix.backend;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Announcements (seed backend/announcements.json): each company's carousel images
 * ("HomePageImage") and news flashes ("AnnouncementImage") within their dates, and which users
 * have archived which news flash ("Got it"), kept per user.
 */
public final class AnnouncementRoutes implements Routes {

    public static class Announcement {
        public String announcementId;
        public String entityId;
        public String displayType;
        public String image;
        public String linkDestination = "";
        public String videoUrl;
        public String startDate;
        public String endDate;
        /** Users who had archived it when the seed was taken. */
        public List<String> archivedBy = new ArrayList<>();
    }

    /** The announcements and the archived "userId/announcementId" pairs. */
    static final class Data {
        final List<Announcement> announcements = new ArrayList<>();
        final Set<String> archived = new HashSet<>();
    }

    @Override
    public void register(Router router) {
        router.get("api/v3/announcements", this::announcements);
        router.put("api/v3/announcements", this::archive);
    }

    static Data data(BackendState state) {
        return state.area("announcements", () -> {
            Data d = new Data();
            JsonElement json = state.extra.get("announcements");
            if (json != null) d.announcements.addAll(List.of(BackendServer.GSON.fromJson(json, Announcement[].class)));
            d.announcements.forEach(a -> a.archivedBy.forEach(u -> d.archived.add(u + "/" + a.announcementId)));
            return d;
        });
    }

    /** The user's company's announcements that run today, with isArchived for this user. */
    private Object announcements(Request request) {
        BackendState.User user = request.user();
        Data data = data(request.state);
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> result = new ArrayList<>();
        for (Announcement a : data.announcements) {
            if (!a.entityId.equals(user.entityId)) continue;
            if (a.startDate != null && today.isBefore(LocalDate.parse(a.startDate))) continue;
            if (a.endDate != null && today.isAfter(LocalDate.parse(a.endDate))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("announcementId", a.announcementId);
            m.put("displayType", a.displayType);
            m.put("image", a.image);
            m.put("linkDestination", a.linkDestination);
            m.put("videoUrl", a.videoUrl);
            m.put("hasVideoLink", a.videoUrl != null && !a.videoUrl.isBlank());
            m.put("isArchived", data.archived.contains(user.id + "/" + a.announcementId));
            result.add(m);
        }
        return Map.of("data", result);
    }

    /** Archives one of the user's company's announcements for the user: {"announcementId": ...}. */
    private Object archive(Request request) {
        BackendState.User user = request.user();
        String id = request.json().has("announcementId") ? request.json().get("announcementId").getAsString() : null;
        Data data = data(request.state);
        Announcement found = data.announcements.stream()
                .filter(a -> a.announcementId.equals(id) && a.entityId.equals(user.entityId)).findFirst().orElse(null);
        if (found == null) throw new HttpError(404, "No such announcement: " + id);
        data.archived.add(user.id + "/" + found.announcementId);
        return Map.of("announcementId", found.announcementId, "isArchived", true);
    }
}
