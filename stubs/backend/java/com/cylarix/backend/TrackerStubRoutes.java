package com.cylarix.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The tracker catalogue (id, name, type, icon of every tracker). */
public final class TrackerStubRoutes implements Routes {

    @Override
    public void register(Router router) {
        router.get("api/v3/trackers/stubs", this::trackerStubs);
    }

    private Object trackerStubs(Request request) {
        request.user();
        List<Map<String, Object>> result = new ArrayList<>();
        for (BackendState.TrackerStub t : request.state.trackerStubs()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("TrackerId", t.trackerId);
            m.put("TrackerName", t.trackerName);
            m.put("TrackerType", t.trackerType);
            m.put("DisplayIcon", t.displayIcon);
            m.put("ImageCode", t.imageCode);
            result.add(m);
        }
        return Map.of("data", result);
    }
}
