// Part of the back-end stand-in (see BackendServer): the download endpoints of module_download.
package com.nj.baijiayun.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DownloadRoutes {
    private DownloadRoutes() {
    }

    /**
     * api/app/myDownload?course_basis_id=1,2: for each requested course, whether the user may still
     * play it. The store's "api/app/myDownload" maps course ids to 1 (valid) or 0; a course it does
     * not name is valid once bought or signed up for (free), else not the user's.
     */
    static Object myDownload(Request request, Store store) throws BackendServer.Refused {
        String ids = request.param("course_basis_id");
        if (ids == null || ids.trim().isEmpty()) {
            throw new BackendServer.Refused(400, "course_basis_id is required");
        }
        JsonElement known = store.get(request.path);
        JsonObject courses = known != null && known.isJsonObject() ? known.getAsJsonObject() : new JsonObject();
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            JsonElement valid = courses.get(id);
            Map<String, Object> course = new LinkedHashMap<>();
            course.put("course_basis_id", id);
            course.put("is_valid", (valid == null ? CourseRoutes.isPaid(store, Integer.parseInt(id)) : valid.getAsInt() == 1) ? 1 : 0);
            answer.add(course);
        }
        return answer;
    }
}
